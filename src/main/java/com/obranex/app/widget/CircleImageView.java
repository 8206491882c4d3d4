/*
 * Draws an ImageView's picture clipped to a circle, with an optional ring around it. Every image
 * setter turns the new image into a bitmap and calls updateShader. updateShader builds a clamped
 * BitmapShader and works out the ring and image circles from the view size and border width.
 * updateMatrix then scales and centres the bitmap to cover the inner square, as centre-crop does.
 * onDraw paints the image circle and then the ring. Shader setup is held back until the
 * constructor has read the border attributes, because ImageView's own constructor can set an image
 * first.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obranex.app.R;

public class CircleImageView extends ImageView {

    private static final int DEFAULT_STYLE = 0;

    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    /** 方形图像的有效位图配置 */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /** 纯色图像的位图尺寸 */
    private static final int UNIT_VALUE = 1;

    //inside the border
    private final RectF imageRect = new RectF();
    //the border
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    //图像内部
    private final Paint imagePaint = new Paint();
    //边框
    private final Paint borderPaint = new Paint();

    /** 圆环的颜色,默认为白色 */
    private int borderColor = DEFAULT_BORDER_COLOR;

    /** 圆环的宽度,默认为0 */
    private int borderWidth = 0;

    /** 最终的位图,绘制圆形正方形或者矩形等 */
    private Bitmap bitmap;

    private BitmapShader shader;

    private int bitmapWidth;

    private int bitmapHeight;

    //image的半径
    private float radius;

    //border的半径
    private float borderRadius;

    /**
     * False while the superclass constructor runs; an image it sets in that time only sets
     * pendingSetup, because the final RectF, Matrix and Paint fields are not yet assigned and
     * updateShader would fail on them.
     */
    private boolean initialized;

    private boolean pendingSetup;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_STYLE);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because the override below throws for any type other than
        // CENTER_CROP.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // 边框宽度
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_borderWidth, DEFAULT_STYLE);
        // 边框颜色
        borderColor = a.getColor(R.styleable.CircleImageView_borderColor, DEFAULT_BORDER_COLOR);
        a.recycle();
        // Set only after the border attributes are read, so a deferred setup uses the configured
        // width and colour rather than the defaults.
        initialized = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            //如果drawable就是BitmapDrawable，则直接返回它所包含的Bitmap
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A colour or a drawable with no intrinsic size is drawn into a 1x1 bitmap, and the
            // clamped shader then spreads that one pixel over the whole circle.
            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(UNIT_VALUE, UNIT_VALUE, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    //Sets up the bitmapShader if a bitmap is present
    private void updateShader() {
        //如果创建的时候没有初始化完成，就先不操作，标记为待处理的，稍后再来处理
        if (!initialized) {
            // The constructor sees this flag and runs the setup once it has finished.
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }
        //把bitmap的内容贴到着色器中
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //图像内部
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        //边框
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // The stroke is centred on its path, so the radius is reduced by half the width on each
        // side: in a 200x200 view with border 10, borderRadius is 95 and the ring covers 90 to 100
        // from the centre.
        borderRect.set(0, 0, getWidth(), getHeight());
        borderRadius = Math.min(
                (borderRect.height() - borderWidth) / 2.0f,
                (borderRect.width() - borderWidth) / 2.0f);

        // The image square lies inside the ring: for 200x200 with border 10 it is 10,10 to
        // 190,190, 180 wide, giving radius 90, which meets the inner edge of the ring.
        imageRect.set(borderWidth, borderWidth,
                borderRect.width() - borderWidth,
                borderRect.height() - borderWidth);

        radius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);
        //这里计算着色器的边界矩阵，才是最终显示图像的效果
        updateMatrix();
        //更新边框等内容
        invalidate();
    }

    private void updateMatrix() {
        float scale;
        float dx;
        float dy;

        shaderMatrix.set(null);
        //图像的比例
        float widthRatio = bitmapWidth * imageRect.height();
        float heightRatio = imageRect.width() * bitmapHeight;

        //固定纵向的，横向缩放压缩了
        if (widthRatio > heightRatio) {
            // A relatively wider bitmap is scaled to fill the height and its extra width is
            // cropped: 400x200 into 180x180 gives scale 0.9, width 360, and dx -90.
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            //固定的横向的，纵向缩放压缩了
            scale = imageRect.width() / bitmapWidth;
            dx = 0;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The +0.5 and int cast round positive offsets but truncate negatives toward zero: dx -90
        // becomes (int)-89.5 = -89, plus border 10 gives -79.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // Integer division puts the centre at 100 for a 201-pixel width; the image is drawn first
        // so the ring covers its edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both circles depend on getWidth and getHeight, so every size change rebuilds the
        // geometry.
        updateShader();
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // A colour change alters no geometry, so only the paint is updated and a redraw requested.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // A width change alters both radii and the shader offset, so the whole setup runs again.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from the resource id, since only an id
        // is passed in.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type is refused, and CENTER_CROP needs no action because the constructor
        // already set it and getScaleType always reports it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}

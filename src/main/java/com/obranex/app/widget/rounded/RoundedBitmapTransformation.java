package com.obranex.app.widget.rounded;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Each instance keeps its own corner radius, which it draws with and returns from getId().
 */
public class RoundedBitmapTransformation extends BitmapTransformation {

    private final float radius;

    public RoundedBitmapTransformation(Context context) {
        // Defaults to 4 dp, for example 8 px at density 2.0.
        this(context,4);
    }

    public RoundedBitmapTransformation(Context context, int radius) {
        super(context);
        // radius is given in dp and stored in pixels
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output keeps the source's size and ignores outWidth and outHeight. If pool.get returns
        // null, a new bitmap is allocated instead.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole pixels, so 3.5 px gives a suffix of 4. Radii that round
        // to the same value give equal strings.
        return RoundedBitmapTransformation.class.getName() + Math.round(radius);
    }

}

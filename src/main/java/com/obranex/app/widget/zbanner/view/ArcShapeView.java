/*
 * Fills an arc-shaped band along the bottom edge with a diagonal gradient, from startColor at the
 * top-left to endColor at the bottom-right. Direction 0 draws a dome whose middle rises arcHeight
 * pixels above the bottom. Any other direction draws a band arcHeight high at the sides that dips
 * in the middle. The setters only store values, which appear on the next draw.
 */
package com.obranex.app.widget.zbanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ArcShapeView extends View {
    private Paint paint;
    private Path path;
    private int arcHeight = 0, startColor = Color.WHITE, endColor = Color.WHITE;
    private int direction = 0;

    public ArcShapeView(Context context){
        this(context,null);
    }

    public ArcShapeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ArcShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint= new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    public void setGradientColors(int startColor, int endColor){
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is rebuilt on every draw, so the gradient follows any change in the view's
        // size.
        Shader mShader = new LinearGradient(0, 0, getWidth(), getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP);

        paint.setShader(mShader);
        path.reset();
        if(direction == 0){
            path.moveTo(0, getHeight());
            // A quadratic curve peaks halfway to its control point. Placing the control 2 *
            // arcHeight above the bottom therefore puts the apex exactly arcHeight up, so
            // arcHeight 40 gives a 40 px dome.
            path.quadTo(getWidth()/2, getHeight() - 2* arcHeight, getWidth(), getHeight()  );
            canvas.drawPath(path, paint);
        }else{
            path.moveTo(0, getHeight());
            path.lineTo(0, getHeight() - arcHeight);
            // The control point on the bottom edge pulls the middle down to arcHeight / 2: with
            // arcHeight 40, the sides stand 40 px high and the centre 20 px. The filled path
            // closes back to its start.
            path.quadTo(getWidth()/2, getHeight(), getWidth(), getHeight()  - arcHeight);
            path.lineTo(getWidth(), getHeight());
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}

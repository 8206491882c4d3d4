/*
 * Draws a 270-degree stroked arc whose start angle follows the uptime clock. onDraw schedules the
 * next frame while the view is shown, so the arc spins without an animator.
 */
package com.obranex.app.widget.quickadpter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An endless spinner: an arc that turns while the view is shown.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF999999);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the round caps and the stroke's outer edge inside
        // the padding box.
        float inset = paint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        // At an uptime of 1250 ms, the start angle is 250 × 360 / 1000 = 90 degrees.
        canvas.drawArc(bounds, start, 270, false, paint);
        // Redraws stop once the view or an ancestor is hidden, and resume only when onDraw runs
        // again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Clips the image's drawing to a rounded rectangle by drawing a white rounded rect into an
 * offscreen layer and compositing the image over it with SRC_IN, so only pixels inside the rounded
 * shape remain. bounds is refreshed on every layout and radius comes from the space_6 dimension
 * unless setRectAdius replaces it.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obranex.app.R;

/**
 * ImageView with round corners
 */
public class RoundCornerImageView extends ImageView {
    /**
     * View-local drawing area set in onLayout; empty until the first layout pass.
     */
    private final RectF bounds = new RectF();
    private float radius = 3.0f;
    private final Paint maskPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination, the rounded rect, has already
        // been drawn.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        radius *= metrics.density;
        // The final radius is the pixel offset of space_6, replacing the density-scaled value
        // computed above.
        radius = getResources().getDimensionPixelOffset(R.dimen.space_6);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        // This layer is composited with maskPaint on restore, so the image drawn by super.draw
        // survives only over the rounded rect.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth(), h = getHeight();
        bounds.set(0, 0, w, h);
    }

    /**
     * Radius is in pixels; invalidate redraws the view with the new corners.
     */
    public void setRectAdius(float radius){
        this.radius = radius;
        invalidate();
    }
}

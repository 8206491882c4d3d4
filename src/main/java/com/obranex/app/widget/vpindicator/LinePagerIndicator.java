/*
 * Draws one filled round rectangle whose ends are interpolated between the current and the next
 * title's bounds as the pager scrolls. onPositionDataProvide supplies the bounds, and left and
 * right pick the ends by mode. onPageScrolled computes lineRect and the colour, then invalidates;
 * onDraw only paints that rectangle. Selection and scroll-state events are ignored, so the
 * position comes from scroll events alone.
 */
package com.obranex.app.widget.vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the current title that slides with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title without its padding. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the set width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * When this is empty, onPageScrolled never sets the paint colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<RectF> titleBounds = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * One colour per page, repeated when there are fewer colours than pages.
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<RectF> titleBounds) {
        // Kept by reference, so the navigator's later refills of the same list are seen here.
        this.titleBounds = titleBounds;
    }

    private float left(RectF r) {
        if (mode == MODE_EXACTLY) return r.centerX() - lineWidth / 2;
        // Trims on each side the same amount that ColorTransitionPagerTitleView uses as its
        // horizontal padding.
        if (mode == MODE_WRAP_CONTENT) return r.left + UIUtil.dip2px(getContext(), 10);
        return r.left;
    }

    private float right(RectF r) {
        if (mode == MODE_EXACTLY) return r.centerX() + lineWidth / 2;
        if (mode == MODE_WRAP_CONTENT) return r.right - UIUtil.dip2px(getContext(), 10);
        return r.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty()) return;
        // Both indexes are clamped to the last title, so on the last page the line stays under
        // that title rather than reading past the list.
        RectF current = titleBounds.get(Math.min(position, titleBounds.size() - 1));
        RectF next = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1));
        // With current ends at 0 and 100, next ends at 100 and 180, and an offset of 0.5, the line
        // runs from 50 to 140.
        float l = left(current) + (left(next) - left(current)) * positionOffset;
        float r = right(current) + (right(next) - right(current)) * positionOffset;
        // The line's bottom sits yOffset above the view's bottom, and its top is lineHeight
        // higher.
        lineRect.set(l, getHeight() - lineHeight - yOffset, r, getHeight() - yOffset);
        if (!colors.isEmpty()) {
            // The colour switches per page, chosen by position modulo the colour count; it is not
            // blended during a swipe.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}

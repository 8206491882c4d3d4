/*
 * Draws five stars from one shared Path, each in the empty colour and then, clipped from the left,
 * in the fill colour for the part of the mark that reaches it. setStarMark keeps the mark in range
 * and rounds it, and onTouchEvent maps the finger's x to a mark and calls setStarMark, so touch
 * and code follow the same rounding. Sizes come from fixed dp values plus padding.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5. With integer marks a mark is rounded up to whole stars;
 * otherwise it keeps one decimal and the last star is filled in part. When clickable, touching
 * the bar sets the mark under the finger.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private final int starSize;
    private final int starSpacing;
    private float starMark;
    private boolean integerMark;
    private boolean clickAble = true;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with screen density; at density 2 a star is 32 px wide and a gap 8 px, as in
        // the examples below.
        starSize = (int) (16 * density);
        starSpacing = (int) (4 * density);
        fillPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(0xFFDDDDDD);
        // Ten points alternate between outer radius starSize/2 and inner radius starSize/5, 36
        // degrees apart, starting straight up; y is subtracted because screen y grows downwards.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? starSize / 2f : starSize / 5f;
            float x = starSize / 2f + (float) (r * Math.cos(angle)), y = starSize / 2f - (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }

    /**
     * Affects only marks set afterwards; the current mark is not rounded again.
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    /**
     * Kept within 0 to 5, then rounded up to a whole star (integer marks) or to one decimal.
     */
    public void setStarMark(float mark) {
        float clamped = Math.max(0, Math.min(mark, STAR_COUNT));
        // E.g. 3.24 becomes 4 with integer marks and 3.2 otherwise; -1 becomes 0 and 7 becomes 5.
        starMark = integerMark ? (float) Math.ceil(clamped) : Math.round(clamped * 10) / 10f;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants five stars and four gaps plus padding, 5 * 32 + 4 * 8 = 192 px at density 2, and
        // one star tall; resolveSize lets the parent shrink it.
        setMeasuredDimension(resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawPath(star, emptyPaint);
            // Each star takes the part of the mark above its index: with 3.2, stars 0 to 2 fill
            // fully, star 3 fills 0.2 of its width, star 4 none.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // The clip is undone by restore, so it does not reach the next star.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(star, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With clicks off, the bar reacts like a plain View.
        if (!clickAble) return super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // At density 2, x = 50 px gives index 50 / 40 = 1 and inStar (50 - 40) / 32 ≈ 0.31, so
            // mark 1.31, stored as 1.3 or, with integer marks, 2.
            int index = (int) (x / (starSize + starSpacing));
            // In the gap after a star inStar passes 1 and is capped, so the mark is the next whole
            // number; past the last star setStarMark caps it at 5.
            float inStar = Math.min(1, (x - index * (starSize + starSpacing)) / starSize);
            setStarMark(x <= 0 ? 0 : index + Math.max(inStar, 0));
            // performClick only on release, so click listeners and accessibility see one click per
            // gesture.
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}

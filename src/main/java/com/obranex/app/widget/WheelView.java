/*
 * State is a selected index plus a drag offset in pixels; onDraw places every row relative to the
 * centre from these two, and onTouchEvent grows the offset while dragging and, on release, folds
 * it into the index through setSeletion, which also zeroes the offset. Rows are 40 dp and the
 * wanted height is five rows, so the middle row sits at the centre.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: five rows show, the middle one is the selection. Dragging turns the
 * wheel and it settles on the nearest row; tapping a row above or below selects that row.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /** Pixels the wheel is dragged away from the selected row; positive moves to later rows. */
    private float dragOffset;
    /**
     * downY is where the gesture started, to tell a tap from a drag; lastY is the previous event's
     * y, for the per-move delta.
     */
    private float downY, lastY;
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the wheel, and
        // the selection is clamped to the new size.
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        setSeletion(selectedIndex);
    }

    /**
     * Selects the row, kept within the items.
     */
    public void setSeletion(int index) {
        // With no items the upper bound is -1 and the result is 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // ascent is negative, so this offset moves the baseline down to centre the text on y.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            // E.g. itemHeight 80, selected 2, offset 0: row 3 sits 80 px below the centre, row 1
            // 80 px above.
            float y = centerY + (i - selectedIndex) * itemHeight - dragOffset;
            // Rows more than a row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            // The highlight follows whichever row is within half a row of the centre while
            // dragging, not only the stored index.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(center ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(items.get(i), getWidth() / 2f, y + textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Stops a scrolling parent from taking the gesture once it starts on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the offset grow and brings later rows to the centre;
                // with 10 rows, selected 2 and 80 px rows the clamp below keeps it within -160 to
                // 560.
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                // The wheel stops at its first and last rows.
                dragOffset = Math.max(-selectedIndex * itemHeight,
                        Math.min(dragOffset, (items.size() - 1 - selectedIndex) * itemHeight));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rows;
                // Moving less than a quarter row (20 px for 80 px rows) is a tap: at y 250 in a
                // 400 px view, (250 - 200) / 80 rounds to 1, the next row.
                if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    // A tap: the row under the finger.
                    rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    // The drag settles on the nearest row: an offset of 130 px is 1.625 rows and
                    // rounds to 2.
                    rows = Math.round(dragOffset / itemHeight);
                }
                // setSeletion clamps the target and zeroes the offset; CANCEL settles the same way
                // as UP.
                setSeletion(selectedIndex + rows);
                return true;
        }
        return super.onTouchEvent(event);
    }
}

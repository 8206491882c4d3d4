/*
 * Draws a 1px line in the divider_gray colour under each attached row except the last, inside the
 * gap that getItemOffsets reserves below every item.
 */
package com.obranex.app.widget.industry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obranex.app.R;

/**
 * 列表的分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider thickness in raw pixels; it is used for both the reserved gap and the drawn
     * rectangle.
     */
    private int dividerHeight = 1;
    private Paint dividerPaint;

    public ListDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.divider_gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves the 1px gap, including the last one, so the gap under the last row
        // stays even though nothing is drawn there.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        // The line spans the width inside the list's left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        int bottom;
        //-1的目的是在最后一个不需要绘制
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            bottom = child.getBottom();
            final int top = bottom;
            bottom = bottom + dividerHeight;
            // For a child whose bottom is 120, the line fills y 120 to 121.
            c.drawRect(left, top, right, bottom, dividerPaint);
        }

    }
}

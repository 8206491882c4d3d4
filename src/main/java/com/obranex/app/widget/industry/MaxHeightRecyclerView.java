/*
 * A RecyclerView whose measured height grows with its item count, capped at maxHeight. It measures
 * the first attached child with unlimited height and scales that height by the adapter's item
 * count; until any child exists, it falls back to normal measuring.
 */
package com.obranex.app.widget.industry;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppUtils;

/**
 * 限制高度的recyclerview，最高 maxHeight
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * In raw pixels when the one-argument constructor is used; the XML constructor replaces it
     * with 400dp converted to pixels.
     */
    private int maxHeight = 400;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With no children laid out yet, normal measuring is used. Otherwise the height is
        // getAdapter().getItemCount() times (first child height + padding + margins), capped at maxHeight.
        // For example, 5 × (48+4+4) = 280 stays 280, and 10 × 56 = 560 becomes 400.
        int count = getChildCount();
        if (count > 0) {

            View first = getChildAt(0);
            // The cast requires the child to carry RecyclerView.LayoutParams, which supply the
            // margins used below.
            ViewGroup.MarginLayoutParams margin = (RecyclerView.LayoutParams) first.getLayoutParams();
            // An UNSPECIFIED height spec lets the child report its natural height, not one limited
            // by this view's own spec.
            first.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));//通知孩子测量，这一步很重要
            setMeasuredDimension(
                    widthSpec,
                    Math.min(
                            getAdapter().getItemCount() *
                                    (first.getMeasuredHeight()
                                            + getPaddingTop()
                                            + getPaddingBottom()
                                            + margin.topMargin
                                            + margin.bottomMargin), maxHeight
                    )
            );


        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Converts 400dp to pixels for this display, so the cap is density-independent when the
        // view is inflated from XML.
        maxHeight = AppUtils.dp2px(context, 400);
    }
}

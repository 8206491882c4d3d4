/*
 * Shrinks banner pages as they move away from the centre. Height shrinks with the page's position,
 * and width shrinks with the page's pixel offset from the pager's visible centre.
 */
package com.obranex.app.widget.zbanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private static final float SPACING_FACTOR = 0.05f; // 横向间距因子，此值越大间距越大
    private static final float MIN_SCALE = 0.8f; // 最小缩放
    private ViewPager viewPager;

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        // 纵向缩放比例
        float scaleFactor = (1 - MIN_SCALE) * (Float.compare(position, 0f) < 0 ? +1 : -1);
        // Either sign gives scale = 1 - 0.2 * |position|, so position -1 gives 0.8 and 0.5 gives
        // 0.9.
        final float scale = 1 - Math.abs(scaleFactor * position);
        // 横向缩放比例，随页面中心偏离ViewPager中心而减小
        float length = 1 - Math.abs((view.getLeft() - viewPager.getScrollX() + view.getMeasuredWidth() / 2
                - viewPager.getMeasuredWidth() / 2) * SPACING_FACTOR / viewPager.getMeasuredWidth());
        // length falls by 0.05 for each pager width of offset between the page centre and the
        // pager centre. For a pager 1000 px wide with the page centre 1000 px to the right, length
        // is 0.95. Both scales are applied only while length stays positive.
        if (length > 0) {
            view.setScaleX(length);
            view.setScaleY(scale);
        }
    }
}

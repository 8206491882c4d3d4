/*
 * Hosts a horizontal LinearLayout of title views, with the adapter's indicator stacked on top in
 * the same FrameLayout. init rebuilds both from the adapter. onLayout records where each title
 * ended up and hands those bounds to the indicator. The onPage methods take a pager's callbacks,
 * update title states and forward to the indicator. scrollPosition and scrollOffset keep the last
 * scroll so a relayout can redraw the indicator in place.
 */
package com.obranex.app.widget.vpindicator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with an indicator drawn over it. In adjust mode the titles share the width by
 * their weights; otherwise each takes its own width.
 */
public class CommonNavigator extends FrameLayout {

    private IndicatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<RectF> titleBounds = new ArrayList<>();
    private int currentIndex;
    private int scrollPosition;
    private float scrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Read only by init, so it must be set before setAdapter to take effect.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        init();
    }

    /**
     * Builds the titles and the indicator afresh from the adapter.
     */
    void init() {
        removeAllViews();
        titles.clear();
        if (adapter == null) return;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode, the container fills the width and the titles split it by weight from a
        // zero base width. Otherwise, the container wraps its titles.
        addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(getContext(), i))
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Title views must be Views, since they are cast here.
            titleContainer.addView((View) title, lp);
            // currentIndex is kept across rebuilds, so the previously selected title stays
            // selected.
            if (i == currentIndex) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        indicator = adapter.getIndicator(getContext());
        // Added last, so it draws above the titles. An indicator that is not a View still gets
        // scroll events but is not shown by this layout.
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The same list object is cleared and refilled on each layout, and LinePagerIndicator
        // keeps a reference to it.
        titleBounds.clear();
        if (titleContainer == null) return;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            titleBounds.add(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds);
            // Replays the last scroll so the indicator lines up with the new bounds; the pixel
            // offset is passed as 0.
            indicator.onPageScrolled(scrollPosition, scrollOffset, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        int count = titles.size();
        if (position >= 0 && position < count) {
            // Between pages, title position leaves and position + 1 enters by the same fraction.
            // At position 1 with offset 0.3, title 1 is 30% toward normal and title 2 is 30%
            // toward selected. At rest, the page is selected outright.
            if (positionOffset > 0 && position + 1 < count) {
                titles.get(position).onLeave(position, count, positionOffset);
                titles.get(position + 1).onEnter(position + 1, count, positionOffset);
            } else if (positionOffset == 0) {
                select(position);
            }
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) indicator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    private void select(int position) {
        currentIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) titles.get(i).onSelected(i, count);
            else titles.get(i).onDeselected(i, count);
        }
    }
}

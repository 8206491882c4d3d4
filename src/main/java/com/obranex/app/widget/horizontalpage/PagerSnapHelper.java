/*
 * Snaps a horizontal RecyclerView to page boundaries, using the scroll offset and extent its
 * layout manager reports and taking the extent as the page width. attachToRecyclerView must come
 * first. setupSnap then installs a fling listener that picks the next or previous page, and a
 * scroll listener that rounds to the nearest page once scrolling stops.
 */
package com.obranex.app.widget.horizontalpage;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a RecyclerView with a HorizontalPageLayoutManager stop on whole pages: a fling moves one
 * page in its direction, and a drag that ends between pages settles on the nearest one.
 */
public class PagerSnapHelper {

    private RecyclerView recyclerView;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    /**
     * Starts snapping; call after the layout manager is set.
     */
    public void setupSnap() {
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int width = pageWidth();
                if (width <= 0) return false;
                // Forward goes to the page after the one starting at or before the offset;
                // backward goes to the page before the one starting at or after it. With width
                // 1000 and offset 1400, forward gives 2 and backward gives (1400 + 999) / 1000 - 1
                // = 1.
                int page = velocityX > 0 ? offset() / width + 1 : (offset() + width - 1) / width - 1;
                smoothScrollToPage(page);
                // Returning true consumes the fling, so only the snap scroll runs.
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int width = pageWidth();
                // A remainder of zero means the list is already aligned. This also stops the
                // cycle, because the snap scroll itself ends idle on a boundary.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && width > 0 && offset() % width != 0) {
                    // An offset of 1600 with width 1000 rounds to page 2.
                    smoothScrollToPage(Math.round(offset() / (float) width));
                }
            }
        });
    }

    public void enable() {
        setupSnap();
    }

    /**
     * Shows the page at once.
     */
    public void scrollToPosition(int page) {
        // Scrolls by the difference from the current offset, and the layout manager clamps it to
        // the valid range.
        recyclerView.scrollBy(page * pageWidth() - offset(), 0);
    }

    public void scrollToPage(int page) {
        scrollToPosition(page);
    }

    private void smoothScrollToPage(int page) {
        recyclerView.smoothScrollBy(page * pageWidth() - offset(), 0);
    }

    private int offset() {
        return recyclerView.computeHorizontalScrollOffset();
    }

    private int pageWidth() {
        return recyclerView.computeHorizontalScrollExtent();
    }
}

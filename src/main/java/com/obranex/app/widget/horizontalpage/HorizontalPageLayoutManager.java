/*
 * A RecyclerView layout that treats the list as pages of rows by columns items, each page one
 * content width wide. offsetX is the only scroll state. fill() lays out just the items that
 * overlap the visible width at that offset. scrollHorizontallyBy, scrollToPosition and
 * onLayoutChildren each keep offsetX within 0 to maxOffset before filling or requesting layout.
 * The scroll computations report offsetX and the page width, which is what PagerSnapHelper reads.
 */
package com.obranex.app.widget.horizontalpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out in pages of rows x columns, filled row by row, with the pages side by side; the
 * list scrolls horizontally. Each item gets an equal share of the page's width and height.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // Sizes of zero or less become 1, so the page math never divides by zero.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageCount() {
        int perPage = rows * columns;
        // Ceiling division: 10 items at 2 by 4 (8 per page) gives (10 + 7) / 8 = 2 pages.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int maxOffset() {
        // Left edge of the last page; 3 pages of 1000 px give 2000.
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            // Reset so the next data set starts on the first page.
            offsetX = 0;
            return;
        }
        // Clamped because the item count or the width may have shrunk since the last layout.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    /**
     * Lays out the items of the pages that show at the current offset.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every fill scraps all views and adds back only the visible ones.
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        // Integer division leaves any remainder pixels unused at the right of each page.
        int itemWidth = width / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int perPage = rows * columns;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage, index = i % perPage;
            // With 2 rows by 4 columns, a 1000 px page, no padding and offsetX 1000, item 9 is
            // page 1, index 1: left = 1000 + 250 - 1000 = 250.
            int left = getPaddingLeft() + page * width + (index % columns) * itemWidth - offsetX;
            // Items wholly to the left of or past the visible width are never created.
            if (left + itemWidth <= 0 || left >= getWidth()) continue;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
        // Views scrapped but not shown again go back to the pool.
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            // Iterates over a copy, because recycling a view takes its holder out of the scrap
            // list.
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamped, so at either end the amount returned is less than dx, which tells RecyclerView
        // that the edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    /**
     * Scrolls to the page that holds the position.
     */
    @Override
    public void scrollToPosition(int position) {
        // Start of the page that holds the position: position 17 at 8 per page is page 2.
        // requestLayout then refills at that offset through onLayoutChildren.
        offsetX = Math.min(position / (rows * columns) * pageWidth(), maxOffset());
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Range, offset and extent are all in pixels, so the extent is the page width the snap
        // helper divides by.
        return getPageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}

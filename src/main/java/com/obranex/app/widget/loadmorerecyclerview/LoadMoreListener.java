/*
 * Watches a RecyclerView's scroll state. Each time scrolling comes to rest, it checks whether the
 * last attached child is the adapter's last item, and if so calls the onLoadNextPage hook, which
 * subclasses override to fetch more.
 */
package com.obranex.app.widget.loadmorerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage with the list when a scroll comes to rest with the list's last row (the
 * footer, once there is one) on screen. The screen decides from the footer's state whether to ask.
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        // With 20 rows plus a footer, itemCount is 21, so loading fires when the last child sits
        // at position 20. An empty list has already returned above and never loads.
        if (recyclerView.getChildAdapterPosition(lastChild) >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * Does nothing here; the argument is the RecyclerView itself.
     */
    public void onLoadNextPage(View view) {
    }
}

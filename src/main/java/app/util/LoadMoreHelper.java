/*
 * Each call looks the adapter up from the RecyclerView again, so nothing is cached here. All calls
 * expect a non-null RecyclerView. For any other adapter type they quietly do nothing, and
 * getLoadMoreState then answers Normal.
 */
package app.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView.FooterState;

/**
 * Reads and sets the load-more footer of a list whose adapter is a LoadMoreAdapter. The footer is
 * added the first time a state is set while the list holds at least minCount rows, so a list that
 * fits on one page gets none; after that it only changes state.
 */
public class LoadMoreHelper {

    public static void setLoadMoreState(Activity activity, RecyclerView recyclerView, int minCount,
                                        FooterState state, View.OnClickListener errorListener) {
        // Passing null leaves the footer's end text as it was.
        setLoadMoreStateWithEndText(activity, recyclerView, minCount, state, errorListener, null);
    }

    /**
     * endText, when not null, replaces the footer's end text (shown in state TheEnd).
     */
    public static void setLoadMoreStateWithEndText(Activity activity, RecyclerView recyclerView, int minCount,
                                                   FooterState state, View.OnClickListener errorListener, String endText) {
        // A finishing activity is skipped because the new footer view would be created with it as
        // its context.
        if (activity == null || activity.isFinishing() || !(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
            return;
        }
        LoadMoreAdapter adapter = (LoadMoreAdapter) recyclerView.getAdapter();
        LoadMoreFooterView footer = (LoadMoreFooterView) adapter.getFooterView();
        if (footer == null) {
            // Counts the wrapped adapter's rows. E.g. with minCount 10 and 8 rows, no footer is
            // added and the requested state is dropped; at 10 rows the footer is created.
            if (adapter.getInnerAdapter().getItemCount() < minCount) {
                return;
            }
            footer = new LoadMoreFooterView(activity);
            adapter.setFooterView(footer);
        }
        footer.setState(state);
        // The click listener is set only for the error state, so a listener from an earlier error
        // stays attached in the other states.
        if (state == FooterState.NetWorkError) {
            footer.setOnClickListener(errorListener);
        }
        if (endText != null) {
            footer.setmEndText(endText);
        }
    }

    /** The footer's state; Normal while the list has no footer. */
    public static FooterState getLoadMoreState(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
            View footer = ((LoadMoreAdapter) recyclerView.getAdapter()).getFooterView();
            // The instanceof test also covers a footer of another view type, which counts as
            // Normal.
            if (footer instanceof LoadMoreFooterView) {
                return ((LoadMoreFooterView) footer).getState();
            }
        }
        return FooterState.Normal;
    }

    public static void addHeaderView(RecyclerView recyclerView, View header) {
        if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) recyclerView.getAdapter()).addHeaderView(header);
        }
    }
}

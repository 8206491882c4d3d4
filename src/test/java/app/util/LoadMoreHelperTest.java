/*
 * Builds a real RecyclerView in a Robolectric activity and pages a 23-row list through
 * LoadMoreHelper's footer states. loadPage stands in for the server's answer: it adds the next
 * slice of rows and sets the footer to TheEnd or Normal. The scroll listener asks for another page
 * only when the footer is in neither Loading nor TheEnd. scrollToEnd moves to the last position
 * and reports an idle scroll, and the tests count how many pages were asked for.
 */
package app.util;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreConfig;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreListener;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView.FooterState;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list screen as the app's list screens build one: its adapter wrapped in a LoadMoreAdapter, a
 * LoadMoreListener that asks for the next page unless the footer says Loading or TheEnd, and each
 * answer setting the footer to TheEnd on a short page, Normal on a full one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreHelperTest {

    /**
     * With the pages of 10 that the asserts expect, the rows come as 0–9, 10–19, then a short page
     * of 20–22 that ends the paging.
     */
    private static final int SERVER_ROWS = 23;

    private Activity activity;
    private RecyclerView recyclerView;
    private SerializableQuickAdapter<String> adapter;
    private final LoadMoreConfig config = new LoadMoreConfig();
    /**
     * Counts every call of loadPage, the one from setUp included.
     */
    private int requests;

    private final LoadMoreListener listener = new LoadMoreListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            FooterState state = LoadMoreHelper.getLoadMoreState(recyclerView);
            // This guard is what stops paging: once the footer says TheEnd, further idle scrolls
            // return here without a request.
            if (state == FooterState.Loading || state == FooterState.TheEnd) {
                return;
            }
            // Loading is set before loadPage, so a scroll event arriving during the load is turned
            // away by the guard above.
            LoadMoreHelper.setLoadMoreState(activity, recyclerView, config.pageSize, FooterState.Loading, null);
            loadPage();
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SerializableQuickAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(QuickViewHolder holder, String item) {
                holder.getTextView(android.R.id.text1).setText(item);
            }
        };
        // The data adapter is wrapped, so recyclerView.getAdapter() is the LoadMoreAdapter while
        // adapter.getItemCount() counts the rows alone.
        recyclerView.setAdapter(new LoadMoreAdapter(adapter));
        recyclerView.addOnScrollListener(listener);
        // A list a few rows high, so a page does not fit on the screen.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The first page comes before any scroll, so every test starts with requests at 1 and the
        // footer at Normal.
        loadPage();
    }

    /** The server's answer to the next page, handled as the list screens handle it. */
    private void loadPage() {
        requests++;
        List<String> page = new ArrayList<>();
        // The slice runs from the current count up to min(23, count + pageSize); at count 20 and a
        // page size of 10 that is rows 20, 21 and 22.
        for (int i = adapter.getItemCount(); i < Math.min(SERVER_ROWS, adapter.getItemCount() + config.pageSize); i++) {
            page.add("row " + i);
        }
        adapter.addAll(page);
        // A short page, including an empty one, sets TheEnd; had the server held exactly 20 rows,
        // the third request would bring 0 rows and end the paging there.
        if (config.pageSize > page.size()) {
            LoadMoreHelper.setLoadMoreStateWithEndText(activity, recyclerView, page.size(), FooterState.TheEnd, null, "end");
        } else {
            LoadMoreHelper.setLoadMoreState(activity, recyclerView, config.pageSize, FooterState.Normal, null);
        }
    }

    private void scrollToEnd() {
        // The first idle lets the list lay out the rows just added, and the second lays it out at
        // the new position before the idle scroll is reported.
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // What the list reports when a fling or drag comes to rest.
        listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        assertEquals(1, requests);
        assertEquals(FooterState.Normal, LoadMoreHelper.getLoadMoreState(recyclerView));

        scrollToEnd();
        assertEquals(2, requests);
        assertEquals(20, adapter.getItemCount());

        scrollToEnd();
        assertEquals(3, requests);
        assertEquals(SERVER_ROWS, adapter.getItemCount());
        assertEquals(FooterState.TheEnd, LoadMoreHelper.getLoadMoreState(recyclerView));

        // Two more scrolls after TheEnd must cause no request, so both counts stay where they
        // were.
        scrollToEnd();
        scrollToEnd();
        assertEquals(3, requests);
        assertEquals(SERVER_ROWS, adapter.getItemCount());
    }

    @Test
    public void noPageIsAskedForBeforeTheListIsScrolledToItsEnd() {
        // The list is 300 px high and holds 10 rows, so the last row is off screen, and an idle
        // scroll here must not ask for a page.
        shadowOf(Looper.getMainLooper()).idle();
        listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, requests);
    }
}

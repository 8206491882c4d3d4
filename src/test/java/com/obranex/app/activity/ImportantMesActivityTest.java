package com.obranex.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.LoadMoreHelper;

import static org.junit.Assert.assertEquals;

/** The important messages of the user's industries, paged by time until the end footer. */
@RunWith(RobolectricTestRunner.class)
public class ImportantMesActivityTest {

    /** Lays the list out tall enough to show its last row, then lets a scroll come to rest. */
    static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        list.smoothScrollBy(0, 1);
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int items(RecyclerView list) {
        return ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    @Test
    public void pagesToTheEnd() {
        BoundUser.login();
        ImportantMesActivity screen = Robolectric.buildActivity(ImportantMesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        TestServer.await(() -> items(list) > 0);
        // The seed holds 25 messages of the user's industries: pages of 10, 10 and 5.
        assertEquals(10, items(list));
        assertEquals(LoadMoreFooterView.FooterState.Normal, LoadMoreHelper.getLoadMoreState(list));
        scrollToEnd(list);
        TestServer.await(() -> items(list) == 20);
        scrollToEnd(list);
        TestServer.await(() -> items(list) == 25);
        assertEquals(LoadMoreFooterView.FooterState.TheEnd, LoadMoreHelper.getLoadMoreState(list));
        scrollToEnd(list);
        TestServer.advance(500);
        assertEquals(25, items(list));
        assertEquals("新能源汽车", ((TextView) rowAt(list, 24).findViewById(R.id.industry)).getText().toString());
    }
}

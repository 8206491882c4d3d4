/*
 * Checks that ImportantMesActivity loads the bound user's important messages one page at a time as
 * the list is scrolled to its end, until the load-more footer reaches TheEnd. The package-visible
 * helpers scrollToEnd, rowAt and items let other tests drive a LoadMoreAdapter list the same way.
 * messagesOfMyIndustries recounts the expected total from the server's records, so the final
 * assertion follows whatever data the server holds rather than a fixed number.
 */
package com.obranex.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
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
import static org.junit.Assert.assertTrue;

/** The important messages of the user's industries, paged by time until the end footer. */
@RunWith(RobolectricTestRunner.class)
public class ImportantMesActivityTest {

    /** Scrolls the list to its last row (the footer, once there is one) and lets the scroll come to rest. */
    static void scrollToEnd(RecyclerView list) {
        // Jumps to the footer first; the one-pixel smooth scroll then runs the animated scroll
        // path, and 1000 ms of simulated time lets it finish.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.advance(100);
        list.smoothScrollBy(0, 1);
        // the scroll runs on animation frames: let them pass so it comes to rest
        TestServer.advance(1000);
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // An exact 1080 by 40000 measure gives room to lay out many rows at once;
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, and reading
        // itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int items(RecyclerView list) {
        // Counts only the inner adapter's items and leaves out the footer row that the
        // LoadMoreAdapter adds.
        return ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The messages of the bound user's running subscriptions, as the server has them now. */
    private static int messagesOfMyIndustries() {
        java.util.Set<Integer> mine = new java.util.HashSet<>();
        // Dates in yyyy-MM-dd form compare as strings in date order, so a subscription that ends
        // today still counts as running.
        String today = java.time.LocalDate.now().toString();
        for (JsonElement u : TestServer.get().records("users")) {
            // Only the user record with this phone contributes industries.
            if ("13800000001".equals(u.getAsJsonObject().get("user_phone").getAsString())) {
                for (JsonElement sub : u.getAsJsonObject().getAsJsonArray("subscriptions")) {
                    if (sub.getAsJsonObject().get("end_time").getAsString().compareTo(today) >= 0) {
                        mine.add(sub.getAsJsonObject().get("industry_id").getAsInt());
                    }
                }
            }
        }
        int n = 0;
        for (JsonElement m : TestServer.get().records("important_messages")) {
            // A message tagged with several of the user's industries counts once, because the loop
            // breaks after the first match.
            for (JsonElement id : m.getAsJsonObject().getAsJsonArray("industry_id")) {
                if (mine.contains(id.getAsInt())) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void pagesToTheEnd() {
        BoundUser.login();
        ImportantMesActivity screen = Robolectric.buildActivity(ImportantMesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page arrives asynchronously, so the test waits until it is bound before
        // counting.
        TestServer.await(() -> items(list) > 0);
        // Pages of 10 (the seed alone gives 25: 10, 10 and 5), the end footer after the last.
        int total = messagesOfMyIndustries();
        // More than 20 means at least three pages, so the loop below has to fetch beyond the
        // second page.
        assertTrue(total > 20);
        assertEquals(10, items(list));
        assertEquals(LoadMoreFooterView.FooterState.Normal, LoadMoreHelper.getLoadMoreState(list));
        scrollToEnd(list);
        TestServer.await(() -> items(list) == 20);
        // Each pass waits for more items or for TheEnd, so the loop cannot hang when a scroll
        // brings nothing new; with 25 messages the count goes 10, 20, 25.
        while (LoadMoreHelper.getLoadMoreState(list) != LoadMoreFooterView.FooterState.TheEnd) {
            int before = items(list);
            scrollToEnd(list);
            TestServer.await(() -> items(list) > before || LoadMoreHelper.getLoadMoreState(list) == LoadMoreFooterView.FooterState.TheEnd);
        }
        assertEquals(total, items(list));
        // Scrolling again after TheEnd must not request another page, so the count stays at the
        // total.
        scrollToEnd(list);
        TestServer.advance(500);
        assertEquals(total, items(list));
        // The last row, once laid out, must carry a non-empty industry label.
        assertTrue(((TextView) rowAt(list, total - 1).findViewById(R.id.industry)).getText().length() > 0);
    }
}

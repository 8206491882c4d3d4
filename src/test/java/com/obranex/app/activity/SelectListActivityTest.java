/*
 * Opens SelectListActivity for industry 1 with a name and an author in the intent. It pages the
 * featured days by scrolling to the end until the footer reports TheEnd, then follows a day's last
 * row into SelectCateAllListActivity. items, rowAt and scrollToEnd are shared from
 * ImportantMesActivityTest. nextStarted pops the next intent recorded on the application, so each
 * click is followed by exactly one read.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.widget.LinerLayoutContainer;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.LoadMoreHelper;

import static com.obranex.app.activity.ImportantMesActivityTest.items;
import static com.obranex.app.activity.ImportantMesActivityTest.rowAt;
import static com.obranex.app.activity.ImportantMesActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An industry's featured list: days paged by three to the end, and one day's articles in full. */
@RunWith(RobolectricTestRunner.class)
public class SelectListActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so a second read after one click gets
     * null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void featuredListPagesToItsEndAndOpensADay() {
        BoundUser.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectListActivity.class)
                .putExtra("industry_id", 1).putExtra("industry_name", "新能源汽车").putExtra("author", "研究员");
        SelectListActivity screen = Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page loads asynchronously, so the case waits for any item before asserting the
        // page size of 3.
        TestServer.await(() -> items(list) > 0);
        // The seed has eight days of industry 1: pages of 3, 3 and 2.
        assertEquals(3, items(list));
        // Each scroll to the end asks for one more page; the awaited totals of 6 and then 8
        // confirm that pages append and do not replace.
        scrollToEnd(list);
        TestServer.await(() -> items(list) == 6);
        scrollToEnd(list);
        TestServer.await(() -> items(list) == 8);
        // The last page holds 2 rows, fewer than 3, after which the footer state must be TheEnd.
        assertEquals(LoadMoreFooterView.FooterState.TheEnd, LoadMoreHelper.getLoadMoreState(list));

        View first = rowAt(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tips).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.title)).getText().toString().startsWith("【12月14日精选】"));
        assertTrue(((TextView) first.findViewById(R.id.title)).getText().toString().endsWith("等6篇文章"));
        // An article opens in the web page; "more" opens the whole day.
        LinerLayoutContainer day = first.findViewById(R.id.ll_container);
        day.getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The container's last child is the row that opens the whole day.
        day.getChildAt(day.getChildCount() - 1).performClick();
        Intent more = nextStarted();
        // getIntExtra falls back to 0, so matching 301 also proves that the extra was set.
        assertEquals(301, more.getIntExtra("list_id", 0));

        SelectCateAllListActivity all = Robolectric.buildActivity(SelectCateAllListActivity.class, more).setup().get();
        RecyclerView articles = all.findViewById(R.id.recyclerview);
        // Top row, summary, the day's six articles, bottom row.
        TestServer.await(() -> items(articles) == 9);
        assertEquals("【12月14日精选】新能源汽车精选1：龙头季报点评...等6篇文章",
                ((TextView) rowAt(articles, 1).findViewById(R.id.title)).getText().toString());
        // Row 2 is the first article, just after the top row and the summary.
        rowAt(articles, 2).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The author from the first screen's intent travels through both screens to the web page.
        assertEquals("研究员", web.getStringExtra("author"));
    }
}

/*
 * Drives the app from its launcher intent through the ad screen to MainActivity for a returning
 * user with a bound phone, then walks from screen to screen by clicking views and following each
 * activity that gets started. follow pops started intents in the order they were started.
 * TestServer.await polls a condition and TestServer.advance moves its clock. rows and laidOut read
 * adapter data and force a layout pass, because Robolectric does not lay out or draw on its own.
 * Each test must call startToMain first, since it seeds the login, the version code and the player
 * binding before the launcher is created.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obranex.app.R;
import com.obranex.app.BoundUser;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.Search;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.StarBar;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.BaseQuickAdapter;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.employ.MarketFragment;
import app.util.AppInfoUtil;
import app.util.LoadMoreHelper;
import app.util.PreferenceStore;

import static com.obranex.app.activity.ImportantMesActivityTest.items;
import static com.obranex.app.activity.ImportantMesActivityTest.rowAt;
import static com.obranex.app.activity.ImportantMesActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher, a returning user with a bound phone: an industry's remarks (one refused
 * without a rating, one added, then deleted), a search that matches and one that does not; and a
 * featured list, opened from the Market tab, paged to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsFromTheStartTest {

    /**
     * One application object serves the whole test, so its shadow's queue of started activities
     * holds every start from every screen, in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the oldest start not yet read, so calls must match the order in which screens start
     * others. If nothing was started, the intent is null and getComponent throws. Building from
     * that intent passes its extras to the new activity.
     */
    private Activity follow(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Unwraps LoadMoreAdapter to the inner quick adapter's data list. The result counts data items
     * only, not header or footer rows.
     */
    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter()).getData();
    }

    /**
     * A 1080 by 6000 exact measure and layout makes the RecyclerView bind enough rows for
     * findViewById and getChildCount to see them. It returns the list so it can be chained inside
     * an await condition.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Returns null until a MarketFragment with a created view exists, which lets it serve as an
     * await condition. Fragment instances without a view are skipped.
     */
    private static MarketFragment market(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment && f.getView() != null) {
                return (MarketFragment) f;
            }
        }
        return null;
    }

    /** The launcher, its ad, then the main screen, for the seed's bound user returning. */
    private MainActivity startToMain() throws Exception {
        // The server is obtained before the launcher or any screen makes a request.
        TestServer.get();
        Login login = new Login();
        login.setUser_phone("13800000001");
        login.setUser_wechat_openid("wx-openid-bound");
        // Keeps a login that has both a phone and an openid, so the app sees a bound, returning
        // user.
        BoundUser.keep(login);
        // Seeds the stored app_version_code with the installed build's own code, as if this same
        // build had run before.
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Registers this service's binder for PlayService, so a bindService call for that
        // component connects to this instance instead of getting no binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));

        // The launcher activity is resolved from the package's launch intent, not named here, so
        // the test starts where a user would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Each advance moves the clock far enough for the current screen's delayed start of the
        // next one to fire before follow reads the queue.
        TestServer.advance(2000);
        follow(AdActivity.class);
        TestServer.advance(4500);
        return (MainActivity) follow(MainActivity.class);
    }

    @Test
    public void remarksAndSearchFromTheStart() throws Exception {
        // startToMain runs first: it seeds the login, the version code and the player binding
        // before the launcher is created.
        MainActivity main = startToMain();

        // Employ tab: a category, its first industry, the industry's remarks.
        RecyclerView employ = main.findViewById(R.id.recyclerview);
        // The list is laid out again on every poll, so rows that arrive later get bound. The click
        // needs at least one child in bottom_all.
        TestServer.await(() -> laidOut(employ).findViewById(R.id.bottom_all) != null
                && ((LinearLayout) employ.findViewById(R.id.bottom_all)).getChildCount() > 0);
        ((LinearLayout) employ.findViewById(R.id.bottom_all)).getChildAt(0).performClick();
        IndustryCateDetailActivity cate = (IndustryCateDetailActivity) follow(IndustryCateDetailActivity.class);
        RecyclerView industries = cate.findViewById(R.id.recyclerview);
        // Polls until at least one industry row has been bound.
        TestServer.await(() -> laidOut(industries).getChildCount() > 0);
        industries.getChildAt(0).findViewById(R.id.rl).performClick();
        IndustryDetailActivity detail = (IndustryDetailActivity) follow(IndustryDetailActivity.class);
        // The scroll view becoming visible is what marks the detail as loaded.
        TestServer.await(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.wonderful_write_eva).performClick();
        IndustryRemarkActivity remarks = (IndustryRemarkActivity) follow(IndustryRemarkActivity.class);
        RecyclerView remarkList = remarks.findViewById(R.id.recyclerView);
        // Waits for more than one row, then records that count so the add and the delete can each
        // be checked as exactly one row.
        TestServer.await(() -> rows(remarkList).size() > 1);
        int shown = rows(remarkList).size();
        View header = rowAt(remarkList, 0);
        ((EditText) header.findViewById(R.id.edt_remark)).setText("从启动页来的点评");
        ((StarBar) header.findViewById(R.id.starBar)).setStarMark(0);
        // With zero stars the submit is refused: only the toast appears, and the row count stays
        // at shown.
        header.findViewById(R.id.submit_remark).performClick();
        assertEquals("请先评分哦", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, rows(remarkList).size());
        ((StarBar) header.findViewById(R.id.starBar)).setStarMark(5);
        // With five stars the same text is accepted and the list grows by exactly one row.
        header.findViewById(R.id.submit_remark).performClick();
        TestServer.await(() -> rows(remarkList).size() == shown + 1);
        // The new remark is expected at row 1, right after the row holding the editor; deleting it
        // brings the count back to shown.
        rowAt(remarkList, 1).findViewById(R.id.delete).performClick();
        TestServer.await(() -> rows(remarkList).size() == shown);
        remarks.onBackPressed();
        detail.finish();
        cate.finish();

        // Search from the Employ tab.
        laidOut(employ).findViewById(R.id.search).performClick();
        // Only the search screen is followed, because closing the earlier screens starts nothing
        // new.
        SearchActivity search = (SearchActivity) follow(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.et_search)).setText("半导体");
        search.findViewById(R.id.iv_search).performClick();
        // A matching term is shown as mixed rows: a Boolean as the first item, and a
        // Search.InfoListBean as the last.
        TestServer.await(() -> rows(results).get(0) instanceof Boolean);
        assertTrue(rows(results).get(rows(results).size() - 1) instanceof Search.InfoListBean);
        ((EditText) search.findViewById(R.id.et_search)).setText("查无此词");
        search.findViewById(R.id.iv_search).performClick();
        // A term with no match leaves exactly two items, the second being a String.
        TestServer.await(() -> rows(results).size() == 2);
        assertTrue(rows(results).get(1) instanceof String);
        search.finish();
    }

    @Test
    public void aFeaturedListFromTheStart() throws Exception {
        MainActivity main = startToMain();
        // Market tab: an industry's featured articles, paged to the end.
        main.findViewById(R.id.radio_button_home).performClick();
        // The fragment's view is created only after the tab switch has been processed, so this
        // waits for it.
        TestServer.await(() -> market(main) != null);
        MarketFragment market = market(main);
        ViewPager pager = market.getView().findViewById(R.id.viewpager);
        // the pager makes its pages (one per industry the user has) once its scroll to the first
        // page is over, which a drawn frame would tell it (Robolectric draws none)
        TestServer.await(() -> {
            // Each poll moves the clock 500 ms, lets the scroller finish with computeScroll, then
            // measures and lays out the pager at 1080 by 1800.
            TestServer.advance(500);
            pager.computeScroll();
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1800);
            return pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0;
        });
        // Uses the first page the pager made.
        pager.getChildAt(0).findViewById(R.id.good_article).performClick();
        SelectListActivity featured = (SelectListActivity) follow(SelectListActivity.class);
        RecyclerView days = featured.findViewById(R.id.recyclerview);
        // The first page of the featured list holds three items.
        TestServer.await(() -> items(days) == 3);
        // Each pass scrolls to the end to ask for the next page, then waits until the item count
        // grows or the footer reports TheEnd. The loop stops only at TheEnd.
        while (LoadMoreHelper.getLoadMoreState(days) != LoadMoreFooterView.FooterState.TheEnd) {
            int before = items(days);
            scrollToEnd(days);
            TestServer.await(() -> items(days) > before || LoadMoreHelper.getLoadMoreState(days) == LoadMoreFooterView.FooterState.TheEnd);
        }
        // More than three items shows that at least one further page was appended.
        assertTrue(items(days) > 3);
    }
}

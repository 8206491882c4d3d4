/*
 * Drives SearchActivity under Robolectric against the test server, with the seed user logged in
 * and the industry catalogue fetched and stored in UserInfoManager before each test, as the splash
 * screen stores it. The tests read the list adapter's data through rows, where the kinds of
 * objects tell the state: an IndustryCate then an Integer before any search, a Boolean first once
 * results arrive, one Search.InfoListBean per matching report, and a String row when nothing
 * matched. laidOut measures and lays out a list at a fixed 1080 by 8000 pixels so its rows exist
 * and can be inspected; search types a keyword, clicks the search icon and waits for results.
 * Saved history is read back through PreferenceStore.
 */
package com.obranex.app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.bean.Search;
import com.obranex.app.widget.ExpandTextView;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activity.UserInfoManager;
import app.net.RetrofitClient2;
import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: hot industries and history first, then results for a keyword that matches and one that does not. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void start() {
        // Each test starts logged in as the seed user.
        BoundUser.login();
        // The catalogue the splash keeps (StartActivity.showIndustryObject).
        UserInfoManager.getInstance().setIndustryCategories(RetrofitClient2.getInstance().createApi()
                .getFesConfig("13800000001").blockingFirst().getData().getIndustry_list());
    }

    /**
     * Exact measure specs plus a layout pass at 1080 by 8000 pixels make the RecyclerView bind and
     * attach its rows; the large height lets the rows the tests look for all fit at once, so
     * getChildAt reaches them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * The screen's adapter is a LoadMoreAdapter wrapping a BaseQuickAdapter; this returns the
     * inner adapter's data, a list of mixed row types.
     */
    private static List<?> rows(SearchActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        return ((BaseQuickAdapter<?, ?>) ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter()).getData();
    }

    /**
     * Results count as arrived once the first row is a Boolean, which is what the result list
     * starts with.
     */
    private static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.iv_search).performClick();
        TestServer.await(() -> rows(screen).get(0) instanceof Boolean);
    }

    /**
     * Collects the text of every TextView depth-first, in layout order, into out and returns that
     * same list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Counts rows by isInstance, so subclasses count too and null rows never do.
     */
    private static int count(List<?> rows, Class<?> type) {
        int n = 0;
        for (Object row : rows) {
            n += type.isInstance(row) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void searchesByAKeywordThatMatchesAndOneThatDoesNot() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Before a search: the first category's industries, then the (empty) history.
        assertTrue(rows(screen).get(0) instanceof IndustryCate);
        // The second row is the Integer 1; assertEquals boxes the int, so a row of another numeric
        // type would not match.
        assertEquals(1, rows(screen).get(1));
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerview));
        // A fresh test has no saved keywords, so the history list is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.history_list).getVisibility());

        search(screen, "新能源");
        List<?> found = rows(screen);
        assertTrue(count(found, Search.InfoListBean.class) > 0);
        // No String row means the nothing-found fallback is absent.
        assertEquals(0, count(found, String.class));
        for (Object row : found) {
            if (row instanceof Search.InfoListBean) {
                assertEquals("新能源汽车", ((Search.InfoListBean) row).getIndustry_name());
            }
        }
        laidOut(screen.findViewById(R.id.recyclerview));
        // Child 0 is the header row holding the matched industries' own RecyclerView, which must
        // itself be laid out before its texts can be read.
        RecyclerView matched = ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.hot_recyclerview);
        assertTrue(texts(laidOut(matched), new ArrayList<String>()).contains("新能源汽车"));

        search(screen, "没有这个词");
        List<?> none = rows(screen);
        assertEquals(0, count(none, Search.InfoListBean.class));
        // Nothing found: the hot industries are offered instead.
        assertEquals(1, count(none, String.class));

        ((EditText) screen.findViewById(R.id.et_search)).setText("  ");
        screen.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("没有这个词", "新能源"),
                PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getSearchHistory(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aSearchedKeywordShowsInTheHistoryNextTime() {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(first, "白酒");
        search(first, "半导体");
        // 白酒 is searched twice; history must keep one copy and move it to the front.
        search(first, "白酒");
        first.finish();

        // A new screen reads the history saved by the previous one.
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = laidOut(next.findViewById(R.id.recyclerview));
        View history = list.getChildAt(1).findViewById(R.id.history_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Latest first, each keyword once.
        assertEquals(Arrays.asList("白酒", "半导体"), texts(history, new ArrayList<String>()));
        // A tag searches its keyword again.
        ((ViewGroup) history).getChildAt(1).performClick();
        TestServer.await(() -> rows(next).get(0) instanceof Boolean);
        assertEquals("半导体", ((EditText) next.findViewById(R.id.et_search)).getText().toString());
    }

    /** A report excerpt longer than three lines folds, and its row draws the arrow that opens it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLongExcerptFoldsUnderAnArrow() {
        // Native graphics mode makes row.draw put real pixels into the bitmap, which the ink count
        // below depends on.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(screen, "新能源");
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerview));
        View row = list.getChildAt(1);
        ExpandTextView excerpt = row.findViewById(R.id.ep_content);
        StringBuilder text = new StringBuilder();
        // Twenty copies of a 21-character sentence give 420 characters, far more than three lines
        // of the excerpt.
        for (int i = 0; i < 20; i++) {
            text.append("新能源汽车板块政策解读：关键数据环比改善。");
        }
        excerpt.setContent(text.toString(), text.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(excerpt.getIsFold());
        // With the text hidden, what is left inside the excerpt is the arrow.
        excerpt.getChildAt(0).setVisibility(View.INVISIBLE);
        laidOut(list);
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // The excerpt's top-left pixel is taken as the background; more than 20 pixels that differ
        // from it within the excerpt's bounds count as the arrow being drawn.
        int background = drawn.getPixel(excerpt.getLeft(), excerpt.getTop());
        int inked = 0;
        for (int y = excerpt.getTop(); y < excerpt.getBottom(); y++) {
            for (int x = excerpt.getLeft(); x < excerpt.getRight(); x++) {
                inked += drawn.getPixel(x, y) != background ? 1 : 0;
            }
        }
        assertTrue(inked > 20);
    }

    /** A word in reports but in no industry's name: the reports, and 暂无匹配行业 for the industries. */
    @Test
    public void aWordInNoIndustrysNameMatchesNoIndustry() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(screen, "风险");
        assertTrue(count(rows(screen), Search.InfoListBean.class) > 0);
        View header = laidOut(screen.findViewById(R.id.recyclerview)).getChildAt(0);
        // The header shows the none view and hides the industry list when no industry name
        // contains the keyword, even though reports matched.
        assertEquals(View.VISIBLE, header.findViewById(R.id.none).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.hot_recyclerview).getVisibility());
    }
}

/*
 * Exercises the points screen (total, sign-in week, task rows) and the points history that loads
 * older rows as the user scrolls, all against the test server. Each test signs in first, then
 * builds its activity, and waits with TestServer.await because loads finish asynchronously.
 * Results are checked both on screen and in the server's records, which are read through
 * MineScreens. The referrer test depends on the toast answers, which ShadowToast.reset clears
 * before each attempt.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Dot;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.util.DateUtil;
import app.util.LoadMoreHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The points screen (total, sign-in list, tasks) and the points history, for the seed's bound user. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    /**
     * Phone whose points, records and user entry are read from the server; it has to be the
     * signed-in user's phone for the totals to match.
     */
    private static final String PHONE = "13800000001";

    /**
     * The row must already be bound as a child view, so callers lay the list out first.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) MineScreens.row(list, position).findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows its total and its list (sign row first). */
    static void awaitLoaded(MySecretaryDotActivity screen, RecyclerView list) {
        // Each poll lays the list out again, because rows only exist as child views after layout.
        // The wait needs a non-empty total, more than one item, and a total view on row 0, which
        // makes sure the sign row is bound there.
        TestServer.await(() -> {
            MineScreens.layOut(list);
            TextView total = screen.findViewById(R.id.all_dot_value);
            return total != null && total.getText().length() > 0 && MineScreens.items(list) > 1
                    && MineScreens.row(list, 0).findViewById(R.id.total) != null;
        });
    }

    @Test
    public void totalSignInListAndTasks() {
        BoundUser.login();
        MySecretaryDotActivity screen = Robolectric.buildActivity(MySecretaryDotActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        awaitLoaded(screen, list);

        // Opening the screen signs in for today; the total shown is the server's, after that.
        String today = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        assertTrue(MineScreens.dots(PHONE).stream().anyMatch(d -> "sign".equals(d.get("kind").getAsString())
                && today.equals(DateUtil.formatDate(d.get("create_time").getAsLong(), "yyyy-MM-dd"))));
        // The shown total must equal the server's total after sign-in, so a value drawn before
        // signing in would not match.
        assertEquals(String.valueOf(MineScreens.serverTotal(PHONE)),
                ((TextView) screen.findViewById(R.id.all_dot_value)).getText().toString());

        assertTrue(text(list, 0, R.id.total).startsWith("连续签到"));
        ViewGroup week = MineScreens.row(list, 0).findViewById(R.id.sign_parent);
        // The sign row holds exactly seven day cells; their joined date labels must include 今日 and
        // also serve as the failure message.
        assertEquals(7, week.getChildCount());
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < week.getChildCount(); i++) {
            days.append(((TextView) week.getChildAt(i).findViewById(R.id.date)).getText()).append(' ');
        }
        assertTrue(days.toString(), days.toString().contains("今日"));

        assertEquals("每日任务", text(list, 1, R.id.style));
        assertEquals("收听一期情报", text(list, 2, R.id.task_title));
        StringBuilder titles = new StringBuilder();
        // Starting at 1 skips the sign row, and rows without a task_title, such as the 每日任务
        // header, are skipped too.
        for (int i = 1; i < MineScreens.items(list); i++) {
            TextView title = MineScreens.row(list, i).findViewById(R.id.task_title);
            if (title != null) {
                titles.append(title.getText()).append(' ');
            }
        }
        assertTrue(titles.toString(), titles.toString().contains("完善个人信息") && titles.toString().contains("推荐给朋友"));
    }

    /** Lays the list out and lets a scroll come to rest, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        MineScreens.layOut(list);
        // A one-pixel smooth scroll is enough to set off the end-of-list check once layOut has
        // made the last row a child view.
        list.smoothScrollBy(0, 1);
    }

    @Test
    public void historyPagesByTheLastRowsCreateTime() {
        BoundUser.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretaryDotDetailActivity.class)
                .putExtra("detail_style", 0);
        SecretaryDotDetailActivity screen = Robolectric.buildActivity(SecretaryDotDetailActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        TestServer.await(() -> MineScreens.items(list) > 0);
        // The first page must hold ten rows, with the footer still in the Normal state.
        assertEquals(10, MineScreens.items(list));
        assertEquals(LoadMoreFooterView.FooterState.Normal, LoadMoreHelper.getLoadMoreState(list));

        List<JsonObject> expected = MineScreens.dots(PHONE);
        // Sorted newest first by create_time, the order the screen is expected to show.
        expected.sort(Comparator.comparingLong((JsonObject d) -> d.get("create_time").getAsLong()).reversed());
        // Loads one page per pass until the footer reaches TheEnd. Each wait ends when the row
        // count grows or the end is reached, so an empty last page still stops the loop.
        while (LoadMoreHelper.getLoadMoreState(list) != LoadMoreFooterView.FooterState.TheEnd) {
            int before = MineScreens.items(list);
            scrollToEnd(list);
            TestServer.await(() -> MineScreens.items(list) > before
                    || LoadMoreHelper.getLoadMoreState(list) == LoadMoreFooterView.FooterState.TheEnd);
        }
        // Every page starts just after the last row held: together they are the whole history,
        // newest first, with no row twice and none left out.
        List<Long> shown = new ArrayList<>();
        // Reads the adapter's data instead of child views, since only laid-out rows exist as
        // views.
        for (Object row : screen.adapter.getData()) {
            shown.add(((Dot) row).getCreate_time());
        }
        List<Long> all = new ArrayList<>();
        for (JsonObject dot : expected) {
            all.add(dot.get("create_time").getAsLong());
        }
        // Comparing the full lists of create_time values catches duplicated rows, missing rows and
        // wrong order in one check.
        assertEquals(all, shown);
        assertEquals(expected.get(0).get("description").getAsString(), text(list, 0, R.id.title));
        // Row dates are shown to the minute, formatted as yyyy-MM-dd HH:mm from the same
        // millisecond value.
        assertEquals(DateUtil.formatDate(all.get(0), "yyyy-MM-dd HH:mm"), text(list, 0, R.id.date));
    }

    @Test
    public void theScreensBannerShowsWithTheSignInWeek() {
        BoundUser.login();
        MySecretaryDotActivity screen = Robolectric.buildActivity(MySecretaryDotActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        awaitLoaded(screen, list);
        // The banner in the sign row can appear after the list loads, so its visibility is
        // awaited; the wait itself is the check.
        TestServer.await(() -> MineScreens.row(list, 0).findViewById(R.id.banner).getVisibility() == View.VISIBLE);
    }

    /** Types a number into the 推荐人 dialog of the task 推荐给朋友 and sends it; returns the dialog. */
    private static Dialog nameReferrer(RecyclerView list, String phone) {
        // Clicks the button of every row titled 推荐给朋友. The latest dialog is read straight after,
        // so the click must show the dialog without waiting.
        for (int i = 1; i < MineScreens.items(list); i++) {
            TextView title = MineScreens.row(list, i).findViewById(R.id.task_title);
            if (title != null && "推荐给朋友".equals(title.getText().toString())) {
                MineScreens.row(list, i).findViewById(R.id.button).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clearing toasts first lets the wait below tell this attempt's answer from an earlier
        // toast.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.etInviteFriend)).setText(phone);
        dialog.findViewById(R.id.ibtnInvite).performClick();
        // The wait ends either when the dialog closes (the number was accepted) or when any toast
        // appears (the number was refused).
        TestServer.await(() -> !dialog.isShowing() || ShadowToast.getTextOfLatestToast() != null);
        return dialog;
    }

    /** A referrer is another user, named once, and naming one earns the task's points. */
    @Test
    public void aReferrerIsNamedOnceAndEarnsTheTasksPoints() {
        BoundUser.login();
        MySecretaryDotActivity screen = Robolectric.buildActivity(MySecretaryDotActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        awaitLoaded(screen, list);
        // The total is read before any naming, so the +50 below counts only the accepted referral.
        int before = MineScreens.serverTotal(PHONE);
        // Naming oneself and naming an unknown number are both refused with a toast and must leave
        // no referrer set; otherwise the later valid naming would be answered with 您已填写过推荐人.
        nameReferrer(list, PHONE);
        assertEquals("不能填写自己的手机号", ShadowToast.getTextOfLatestToast());
        nameReferrer(list, "13911112222");
        assertEquals("推荐人不存在", ShadowToast.getTextOfLatestToast());

        // A closed dialog means the server accepted the number; the user record then holds the
        // referrer, and the total grows by exactly 50.
        assertTrue(!nameReferrer(list, "13800000003").isShowing());
        assertEquals("13800000003", MineScreens.serverUser(PHONE).get("referrer").getAsString());
        assertEquals(before + 50, MineScreens.serverTotal(PHONE));
        // A second naming is refused even for another existing user, because a referrer can be set
        // only once.
        nameReferrer(list, "13800000002");
        assertEquals("您已填写过推荐人", ShadowToast.getTextOfLatestToast());
    }
}

package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.RetrofitClient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report detail of seed report 1001 (新能源汽车, 2026-12-13), against the server stand-in. The
 * moderation controls (reply, delete a reply) show for a white user: the seed's editor
 * (13800000002, wx-openid-editor).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    private static final String AUDIO = "https://media.example/fes/audio/1001.mp3";
    private org.robolectric.android.controller.ActivityController<InfoDetailActivity> controller;
    private InfoDetailActivity detail;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.get();
        MainActivityTest.bind("13800000002", "wx-openid-editor", "wx-unionid-editor");
        MainActivityTest.startPlayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
                .putExtra("industry_name", "新能源汽车").putExtra("industry_id", 1)
                .putExtra("sale_state", "在售").putExtra("sale", 123).putExtra("date", "2026-12-13")
                .putExtra("end_time", "2027-12-31").putExtra("author", "李明")
                .putExtra("audio_url", AUDIO).putExtra("info_id", "1001");
        controller = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup();
        detail = controller.get();
        list = detail.findViewById(R.id.recyclerView);
        TestServer.await(() -> row("希望多讲讲上游材料。") != null);
    }

    /** The row of the comment with this text, scrolled into view; null if there is none. */
    private View row(String comment) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView eva = child.findViewById(R.id.eva);
                if (eva != null && comment.equals(eva.getText().toString())) {
                    return child;
                }
            }
        }
        return null;
    }

    private String officialReply(String comment) {
        TextView reply = row(comment).findViewById(R.id.offical_eva);
        return reply.getVisibility() == View.VISIBLE ? reply.getText().toString() : "";
    }

    private void reply(String comment, String text) {
        View row = row(comment);
        row.findViewById(R.id.eva).performClick();
        ((EditText) row.findViewById(R.id.et_reply)).setText(text);
        row.findViewById(R.id.reply).performClick();
    }

    @Test
    public void anEmptyReplyIsRefused() {
        reply("希望多讲讲上游材料。", "   ");
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", officialReply("希望多讲讲上游材料。"));
    }

    /** The job: a reply is posted and shows under the comment; deleting it takes it away again. */
    @Test
    public void replyThenDeleteTheReply() {
        reply("希望多讲讲上游材料。", "下期会专门讲电池材料。");
        TestServer.await(() -> "下期会专门讲电池材料。".equals(officialReply("希望多讲讲上游材料。")));

        row("希望多讲讲上游材料。").findViewById(R.id.offical_eva).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete).performClick();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", officialReply("希望多讲讲上游材料。"));
    }

    /** A comment written on the remark screen shows in the list once that screen returns. */
    @Test
    public void aCommentAddedShowsInTheList() {
        detail.findViewById(R.id.customer).performClick();
        Intent remark = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("1001", remark.getStringExtra("info_id"));
        // What the remark screen sends before it returns.
        RetrofitClient2.getInstance().createApi()
                .submitInfoComment("1001", "13800000002", "电池材料那段很有用。", 8).blockingFirst();
        shadowOf(detail).receiveResult(remark, 1, new Intent().putExtra("remark", 4));
        TestServer.await(() -> row("电池材料那段很有用。") != null);
        assertNotNull(row("希望多讲讲上游材料。"));
    }

    @Test
    public void thePlayButtonPlaysAndPausesTheReport() {
        PlayService player = app.timer.PlayerContext.getInstance().getPlayService();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(AUDIO, player.getCurrentMusic().getUrl());
        detail.findViewById(R.id.play).performClick();
        assertTrue(player.isPaused());
    }

    /** A closed report no longer follows the player: a later playback leaves its times alone. */
    @Test
    public void aClosedReportNoLongerFollowsThePlayer() {
        PlayService player = app.timer.PlayerContext.getInstance().getPlayService();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = detail.findViewById(R.id.total_time);
        String shown = total.getText().toString();
        controller.pause().stop().destroy();
        player.setCurrentMusic(MainActivityTest.music(AUDIO));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(shown, total.getText().toString());
    }

    /** The title bar's icons: share opens the share sheet, the second one tells of the reward. */
    @Test
    public void theTitleBarSharesTheReport() {
        View share = detail.findViewById(R.id.header_right_icon);
        assertTrue(share.isShown());
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.obranex.app.widget.ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View reward = detail.findViewById(R.id.header_right_second_icon);
        assertTrue(reward.isShown());
        reward.performClick();
        assertEquals("转情报 得奖励\n新人成单您得奖金", ShadowToast.getTextOfLatestToast());
    }

    /** Picking 2026-12-11 in the history calendar shows that report's comments and keeps the rating row at its place. */
    @Test
    public void pickingAnotherDayOfTheHistoryKeepsTheRatingRow() {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.history).performClick();
        // The latest dialog is the loading one of the month's records; the calendar is shown before it.
        Dialog calendar = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.obranex.app.widget.CalendarDialog).reduce((a, b) -> b).get();
        TextView month = calendar.findViewById(R.id.tv_calendar_show);
        while (!"2026年12月".equals(month.getText().toString())) {
            calendar.findViewById(R.id.calendar_previous).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // December 2026 starts on a Tuesday: the 11th is the Friday (column 5) of the grid's second week row.
        View days = calendar.findViewById(R.id.calendarView);
        float x = days.getWidth() * 5.5f / 7, y = days.getHeight() * 2.5f / 7;
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        calendar.findViewById(R.id.sure).performClick();
        TestServer.await(() -> row("语音播报很方便，通勤路上听。") != null);
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_star));
        assertNotNull(detail.findViewById(R.id.wonderful_write_eva));
    }

    /** A subscriber opens a report of a daily industry (新能源汽车) from the Market tab and reads when it is updated. */
    @Test
    public void aDailyIndustrysReportFromTheMarketTabSaysWhenItIsUpdated() {
        MineScreens.signIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = MainActivityTest.marketPages(MainActivityTest.openMarketTab(main));
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.industry_info).performClick();
        InfoDetailActivity report = MineScreens.follow(main, InfoDetailActivity.class).get();
        TestServer.await(() -> report.findViewById(R.id.tips) != null);
        assertEquals("每天晚8点更新", ((TextView) report.findViewById(R.id.tips)).getText().toString());
    }
}

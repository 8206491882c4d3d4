/*
 * Checks the reward page under Robolectric against the test server, in share mode, in recommend
 * mode and for a user without industries. signIn logs a seed user in by giving UMShareAPI a WeChat
 * account and clicking the login screen's WeChat button, then waits until UserInfoManager holds
 * that user's phone. open then builds RewardActivity in the chosen mode and waits until the invite
 * figures and the winners' marquee have loaded, so each test calls signIn before open. tearDown
 * clears the WeChat account so it does not carry into later tests.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.widget.WheelView;
import com.obranex.app.widget.dialog.ComboDialog;
import com.obranex.app.widget.dialog.InviteDialog;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.activity.UserInfoManager;
import app.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward page: invite figures, the winners' marquee, the industry wheel, sharing, rules, invite dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /** Signs a seed user in through the login screen with their WeChat account, as the app's start does. */
    public static void signIn(String openid, String phone) {
        // The test server is reached through TestServer.get() before the login screen sends any
        // request.
        TestServer.get();
        UMShareAPI.setWeixinAccount(LoginActivityTest.wechat(openid, "", ""));
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ll_wechat_login).performClick();
        // The wait ends only once the logged-in Login holds this exact phone, so the openid must
        // belong to the seed user with that phone.
        TestServer.await(() -> phone.equals(UserInfoManager.getInstance().getLogin().getUser_phone()));
    }

    /** Opens the page the way the Mine tab does: recommend mode or share mode. */
    static RewardActivity open(boolean recommend) {
        // REWARD_KEY selects the mode: true opens the recommend page, false the share page.
        Intent intent = new Intent().setClassName("com.obranex.app", RewardActivity.class.getName())
                .putExtra(RewardActivity.REWARD_KEY, recommend);
        RewardActivity page = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        // Both the figures and the marquee fill in from the server after setup; the page counts as
        // loaded once tvAllPeople holds a Spanned and the marquee has at least one child, so
        // reading either earlier would race the load.
        TestServer.await(() -> ((TextView) page.findViewById(R.id.tvAllPeople)).getText() instanceof android.text.Spanned && ((SimpleMarqueeView<?>) page.findViewById(R.id.simpleMarqueeView2)).getChildCount() > 0);
        return page;
    }

    /**
     * Casts the found view to TextView, so an id of any other kind of view throws
     * ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // Clears the WeChat account set by signIn so the next test starts without one.
        UMShareAPI.setWeixinAccount(null);
    }

    @Test
    public void sharePageShowsFiguresMarqueeAndWheel() {
        signIn("wx-openid-bound", "13800000001");
        RewardActivity page = open(false);
        assertEquals("分享有奖", text(page, R.id.header_title));
        // 8 invited, 3 of them hired, 10 + 10 + 20 yuan earned
        assertEquals("40.0元", text(page, R.id.tvAllBonus));
        assertEquals("8人", text(page, R.id.tvAllPeople));
        assertEquals("3人", text(page, R.id.tvAllPeopleSuc));
        SimpleMarqueeView<?> marquee = page.findViewById(R.id.simpleMarqueeView2);
        // Three marquee children, the first beginning with 恭喜, and flipping show the winners'
        // lines were loaded and the marquee started.
        assertEquals(3, marquee.getChildCount());
        assertTrue(((TextView) marquee.getChildAt(0)).getText().toString().startsWith("恭喜"));
        assertTrue(marquee.isFlipping());

        // The wheel lists the active industries (the third subscription has ended); sure takes its row.
        TestServer.await(() -> !text(page, R.id.tvRewardIndustry).equals("请选择行业"));
        String first = text(page, R.id.tvRewardIndustry);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rewardSelectIndustry).getVisibility());
        page.findViewById(R.id.rewardSelectIndustry).performClick();
        // The wheel dialog is the latest dialog shown; findView reaches the WheelView inside it.
        ComboDialog<?> wheelDialog = (ComboDialog<?>) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) wheelDialog.findView(R.id.wheel_view_wv);
        assertEquals(0, wheel.getSeletedIndex());
        // Choosing row 1 and pressing sure closes the dialog and puts the second industry on the
        // label; this needs the user to have at least two active industries.
        wheel.setSeletion(1);
        wheelDialog.findView(R.id.sure).performClick();
        assertTrue(!wheelDialog.isShowing());
        String second = text(page, R.id.tvRewardIndustry);
        assertTrue(!second.equals(first));
        page.findViewById(R.id.rewardSelectIndustry).performClick();
        wheelDialog = (ComboDialog<?>) ShadowDialog.getLatestDialog();
        wheel = (WheelView) wheelDialog.findView(R.id.wheel_view_wv);
        // Reopened, the wheel starts at the chosen row 1 rather than at 0, so the choice is kept
        // between openings.
        assertEquals(1, wheel.getSeletedIndex());
        // Cancel goes back to the first industry, on the label as in what is shared.
        wheelDialog.findView(R.id.cancel).performClick();
        assertEquals(first, text(page, R.id.tvRewardIndustry));

        // Sharing goes to the share stand-in, where WeChat is not installed.
        page.findViewById(R.id.llWXFriend).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The rules page and the withdrawal entry.
        page.findViewById(R.id.llRewardShare).performClick();
        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("分享有奖赚钱攻略", rules.getStringExtra("titleText"));
        // The rules page loads AppConfig.shareUrlFor(false), the share-mode URL, with its guide
        // title.
        assertEquals(AppConfig.shareUrlFor(false), rules.getStringExtra("webUrl"));
        page.findViewById(R.id.rewardBonus).performClick();
        assertEquals(WithDrawActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendPageHidesTheIndustryAndCopiesTheLink() {
        signIn("wx-openid-bound", "13800000001");
        RewardActivity page = open(true);
        assertEquals("推荐有奖", text(page, R.id.header_title));
        // Recommend mode hides the industry selector entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, page.findViewById(R.id.rewardSelectIndustry).getVisibility());
        page.findViewById(R.id.llCopyLink).performClick();
        // The main looper is idled before the clipboard is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text is the reward link with the signed-in user's phone as its user_phone
        // value.
        assertEquals("http://webapp.reward.example/app_web/get_bonus.html?user_phone=13800000001",
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutIndustriesIsOfferedToBuyOne() {
        signIn("wx-openid-friend", "13800000003");
        RewardActivity page = open(false);
        // This user has no invites, so the count reads 0人.
        assertEquals("0人", text(page, R.id.tvAllPeople));
        page.findViewById(R.id.llWXFriend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no industry to share, the WeChat share shows an InviteDialog with its no-industry
        // panel; its buy button closes the dialog and finishes the page.
        assertTrue(dialog instanceof InviteDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, ((InviteDialog) dialog).getView(R.id.parentInviteNOCAIMI).getVisibility());
        ((InviteDialog) dialog).getView(R.id.ibtnInviteNoCAIMIToBuy).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(page.isFinishing());
    }
}

/*
 * Robolectric tests of the Mine tab of MainActivity. openMineTab logs in, switches to the tab and
 * waits until the points shown equal the server's total for the user. The first two tests check
 * the profile, version and the screens each entry opens. The journey test drives several screens
 * in order against the same server: a profile task raising the points by 100, the points history
 * paged from 10 to 20 rows, a renewal ending at an unpaid order, feedback refused without text
 * then sent with an image, and the user agreement.
 */
package app.employ;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.activity.CompleteUserInfoActivity;
import com.obranex.app.activity.FeedBackActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MineScreens;
import com.obranex.app.activity.MySecretaryActivity;
import com.obranex.app.activity.MySecretaryDotActivity;
import com.obranex.app.activity.SecretaryDotDetailActivity;
import com.obranex.app.activity.WebViewActivity;
import com.obranex.app.widget.InstantBuyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.PreferenceStore;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen, for the seed's bound user (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static final String PHONE = "13800000001";
    private static final String AGREEMENT = "https://webapp.newsapp.example/app_web/user_agreement.html";

    /**
     * Set by openMineTab, and read by nextScreen and the journey.
     */
    private MainActivity main;

    private MineFragment openMineTab() {
        BoundUser.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_button_mine).performClick();
        TestServer.advance(0);
        // The fragment is found by the tag that MainActivity gives it, its class name.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        // Waits until the dot value shows the server's total for the user, so the tab has had its
        // answer.
        TestServer.await(() -> text(mine, R.id.dot_value).equals(String.valueOf(MineScreens.serverTotal(PHONE))));
        return mine;
    }

    private static String text(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when no screen has been started since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void clickSpan(TextView view, int at) {
        ((Spanned) view.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void showsProfileVersionAndPoints() {
        // The server offers 2.3.0 (202300), which the main screen's update check keeps; the app is 202010.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putInt("line_version_code", 202300);
        MineFragment mine = openMineTab();
        assertEquals("张三", text(mine, R.id.nickName));
        assertEquals("金融@某某资本", text(mine, R.id.info));
        assertEquals("(v" + AppInfoUtil.getVersionName(main) + ")", text(mine, R.id.version_code));
        assertEquals("立即更新", text(mine, R.id.update));
        assertFalse(text(mine, R.id.coupon_value).isEmpty());
    }

    @Test
    public void entriesOpenTheirScreens() {
        MineFragment mine = openMineTab();
        // Both the points entry and sign-in open the points screen.
        mine.getView().findViewById(R.id.ll_my_dot).performClick();
        assertEquals(MySecretaryDotActivity.class.getName(), nextScreen());
        mine.getView().findViewById(R.id.sign_in).performClick();
        assertEquals(MySecretaryDotActivity.class.getName(), nextScreen());
        mine.getView().findViewById(R.id.rl_head).performClick();
        assertEquals(CompleteUserInfoActivity.class.getName(), nextScreen());
        mine.getView().findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextScreen());
        mine.getView().findViewById(R.id.about_secret).performClick();
        // The about entry opens a web screen whose "webUrl" extra is AppConfig.aboutUrl.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConfig.aboutUrl, about.getStringExtra("webUrl"));
        clickSpan(mine.getView().findViewById(R.id.tvUserPrivacyProtocol), 8);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("titleText"));
    }

    /**
     * A whole journey from the Mine tab: its points, a task completed (the profile) raising the
     * total, the points history paged, a subscription renewed up to the payment, feedback sent (one
     * without text refused) and the user agreement opened.
     */
    @Test
    public void journeyFromTheMineTab() {
        ApiServer server = TestServer.get();
        MineFragment mine = openMineTab();

        // Points screen, then the profile task; back on the points screen the total has risen.
        mine.getView().findViewById(R.id.ll_my_dot).performClick();
        // The controller is kept so the points screen can be paused and resumed later.
        ActivityController<MySecretaryDotActivity> pointsScreen = MineScreens.follow(main, MySecretaryDotActivity.class);
        MySecretaryDotActivity points = pointsScreen.get();
        RecyclerView tasks = points.findViewById(R.id.recycler_view);
        // The list is laid out again on every check, so rows created since the last check become
        // children.
        TestServer.await(() -> {
            MineScreens.layOut(tasks);
            TextView total = points.findViewById(R.id.all_dot_value);
            return total != null && total.getText().length() > 0 && MineScreens.items(tasks) > 5;
        });
        // The total before the task. It is parsed as an integer, so a non-numeric text fails here.
        int before = Integer.parseInt(((TextView) points.findViewById(R.id.all_dot_value)).getText().toString());
        View profileTask = null;
        // The loop keeps the last row whose title is the profile task.
        for (int i = 0; i < MineScreens.items(tasks); i++) {
            TextView title = MineScreens.row(tasks, i).findViewById(R.id.task_title);
            if (title != null && "完善个人信息".contentEquals(title.getText())) {
                profileTask = MineScreens.row(tasks, i);
            }
        }
        profileTask.findViewById(R.id.button).performClick();
        CompleteUserInfoActivity profile = MineScreens.follow(points, CompleteUserInfoActivity.class).get();
        ((EditText) profile.findViewById(R.id.complete_profession)).setText("首席分析师");
        profile.findViewById(R.id.save_info).performClick();
        // The profile screen finishing marks the end of the save.
        TestServer.await(profile::isFinishing);
        // Pausing and resuming the points screen comes before the check, which expects the total
        // to be exactly 100 higher.
        pointsScreen.pause().resume();
        TestServer.await(() -> ((TextView) points.findViewById(R.id.all_dot_value)).getText().toString()
                .equals(String.valueOf(before + 100)));

        // The history, newest first: the task just done, then a second page.
        points.findViewById(R.id.header_right_title).performClick();
        SecretaryDotDetailActivity history = MineScreens.follow(points, SecretaryDotDetailActivity.class).get();
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        // The first page of the history has 10 rows, and the task just done comes first.
        TestServer.await(() -> MineScreens.items(rows) == 10);
        assertEquals("完善个人信息", ((TextView) MineScreens.row(rows, 0).findViewById(R.id.title)).getText().toString());
        MineScreens.layOut(rows);
        // Scrolling by one pixel after layout is enough for the list to ask for the next page,
        // which brings the count to 20.
        rows.smoothScrollBy(0, 1);
        TestServer.await(() -> MineScreens.items(rows) == 20);

        // Subscriptions from the Market tab: the expired one renewed up to the (unpaid) payment.
        PackageInfo alipay = new PackageInfo();
        // Registering this package makes the payment app look installed on the Robolectric package
        // manager.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        main.findViewById(R.id.radio_button_home).performClick();
        TestServer.advance(0);
        main.getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName()).getView()
                .findViewById(R.id.customer_service).performClick();
        MySecretaryActivity subscriptions = MineScreens.follow(main, MySecretaryActivity.class).get();
        ViewPager pager = subscriptions.findViewById(R.id.vp_content);
        TestServer.await(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
        // Page 0 of the subscriptions pager is the list of current subscriptions.
        RecyclerView subscribed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        View liquor = null;
        for (int i = 0; i < MineScreens.items(subscribed); i++) {
            if ("白酒".contentEquals(((TextView) MineScreens.row(subscribed, i).findViewById(R.id.name)).getText())) {
                liquor = MineScreens.row(subscribed, i);
            }
        }
        liquor.findViewById(R.id.renew).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof InstantBuyDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        // One payment option is chosen before pay is pressed. The order is left unpaid, and both
        // the toast and the server's status for the user's last order show it.
        buy.findViewById(R.id.zhifu_pay).performClick();
        buy.findViewById(R.id.pay).performClick();
        TestServer.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", server.orderStatus(server.lastOrderId(PHONE)));

        // Feedback with two tags and an image; without text it is refused first.
        main.findViewById(R.id.radio_button_mine).performClick();
        mine.getView().findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = MineScreens.follow(main, FeedBackActivity.class).get();
        ViewGroup tags = feedback.findViewById(R.id.feedback_list);
        tags.getChildAt(0).performClick();
        tags.getChildAt(5).performClick();
        // With no text the save is refused with a toast, checked at once, and nothing is sent.
        feedback.findViewById(R.id.save_info).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("希望增加更多行业");
        // Storage permissions are granted up front, so tapping the image slot starts the picker
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ViewGroup) feedback.findViewById(R.id.warpLinearLayout)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // The picker's result carries a 40 x 30 bitmap in "data", delivered as RESULT_OK to the
        // request just captured.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        int sent = server.records("feedback").size();
        feedback.findViewById(R.id.save_info).performClick();
        TestServer.await(feedback::isFinishing);
        // Exactly one feedback record is added by the save.
        assertEquals(sent + 1, server.records("feedback").size());

        // The user agreement.
        clickSpan(mine.getView().findViewById(R.id.tvUserPrivacyProtocol), 1);
        WebViewActivity agreement = MineScreens.follow(main, WebViewActivity.class).get();
        // The web view's last loaded URL must be the agreement address, and the header shows its
        // title.
        assertEquals(AGREEMENT, shadowOf(agreement.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.header_title)).getText().toString());
    }
}

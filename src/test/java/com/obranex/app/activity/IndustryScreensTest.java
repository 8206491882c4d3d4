/*
 * Exercises the screens reached from the Employ tab: a category list, a group listing, an
 * industry's detail with its services, comments, purchase, trial and share, the video player, and
 * quick hire. Tests chain screens by clicking a row, taking the intent that the click started from
 * the application's shadow, and building the next activity from it, so each step checks the extras
 * the previous screen passed on. Every test starts logged in through BoundUser. Detail tests wait
 * in openDetail until the asynchronous loads have shown their views, and expected counts are read
 * back from TestServer records.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.SecondGroup;
import com.obranex.app.widget.CollapsedTextView;
import com.obranex.app.widget.ServiceDialog;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import app.activity.UserInfoManager;
import app.net.ApiService;
import app.net.RetrofitClient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the Employ tab opens: a category list, a group, an industry's detail and the video. */
@RunWith(RobolectricTestRunner.class)
public class IndustryScreensTest {

    /**
     * Registered with ShadowMediaPlayer in the video test, so a player given this URL gets the
     * fake media info instead of a network load.
     */
    private static final String VIDEO = "https://video.example/fes/ind-1-intro.mp4";

    @Before
    public void login() {
        // Runs before every test; the trial test then replaces this login with a new user's.
        BoundUser.login();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A RecyclerView has no children until it is measured and laid out; an exact 1080 by 4000 size
     * leaves room for the rows that getChildAt reads.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void categoryListShowsTheGroupsIndustriesAndOpensOne() {
        MainActivity main = app.employ.EmployFragmentTest.openEmployTab();
        ((LinearLayout) app.employ.EmployFragmentTest.employList(main).findViewById(R.id.bottom_all)).getChildAt(0).performClick();
        Intent intent = nextStarted();
        IndustryCateDetailActivity cate = Robolectric.buildActivity(IndustryCateDetailActivity.class, intent).setup().get();
        RecyclerView list = laidOut((RecyclerView) cate.findViewById(R.id.recyclerview));
        // The group travels as a Serializable extra, and its name is the category list's subject.
        assertEquals("热门行业", ((SecondGroup) intent.getSerializableExtra("second_group")).getGroup_name());
        assertEquals("新能源汽车", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Tapping the first row's rl area opens that industry's detail; id 1 comes as an int
        // extra, and the default of 0 would mean it was missing.
        list.getChildAt(0).findViewById(R.id.rl).performClick();
        Intent detail = nextStarted();
        assertEquals(IndustryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("industry_id", 0));
    }

    @Test
    public void groupScreenListsCategoriesWithTheirIndustries() {
        MainActivity main = app.employ.EmployFragmentTest.openEmployTab();
        ((LinearLayout) app.employ.EmployFragmentTest.employList(main).findViewById(R.id.top_4)).getChildAt(0).performClick();
        FatherSonIndustryActivity group = Robolectric.buildActivity(FatherSonIndustryActivity.class, nextStarted()).setup().get();
        LinearLayout rows = group.findViewById(R.id.ll);
        // "按领域": 宏观经济 (industries 1, 2, 4) then 消费行业 (3, 5, 6), each under its header.
        assertEquals(8, rows.getChildCount());
        assertEquals("宏观经济", ((TextView) rows.getChildAt(0).findViewById(R.id.industry_name)).getText().toString());
        assertEquals("消费行业", ((TextView) rows.getChildAt(4).findViewById(R.id.industry_name)).getText().toString());
        // Child 4 is the second header and opens a category list, while child 1 is the first
        // industry under the first header and opens the detail of industry 1.
        rows.getChildAt(4).performClick();
        Intent cate = nextStarted();
        assertEquals(IndustryCateDetailActivity.class.getName(), cate.getComponent().getClassName());
        rows.getChildAt(1).performClick();
        assertEquals(1, nextStarted().getIntExtra("industry_id", 0));
    }

    /** Opens an industry's detail once it is bound; for industry 1 also its services and comments. */
    private static IndustryDetailActivity openDetail(int industryId) {
        // The detail takes only the industry id, so it loads everything else itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndustryDetailActivity.class);
        intent.putExtra("industry_id", industryId);
        final IndustryDetailActivity detail = Robolectric.buildActivity(IndustryDetailActivity.class, intent).setup().get();
        // Because && binds tighter than ||, every industry waits for the scroll view, and only
        // industry 1 also waits for its services section and for the comments pager to get an
        // adapter.
        TestServer.await(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE
                && (industryId != 1 || detail.findViewById(R.id.ll_add_service).getVisibility() == View.VISIBLE
                && ((ViewPager) detail.findViewById(R.id.remark_vp)).getAdapter() != null));
        return detail;
    }

    /** The button of the n-th service row (the section's title comes first). */
    private static View serviceButton(IndustryDetailActivity detail, int n) {
        // Adding one skips the section's title child, so n of 0 is the first service.
        return ((LinearLayout) detail.findViewById(R.id.ll_add_service)).getChildAt(n + 1).findViewById(R.id.button);
    }

    @Test
    public void industryDetailShowsDescriptionServicesAndComments() {
        IndustryDetailActivity detail = openDetail(1);
        assertEquals("新能源汽车", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertTrue(((CollapsedTextView) detail.findViewById(R.id.content)).getText().toString().startsWith("新能源汽车行业每日情报"));
        LinearLayout services = detail.findViewById(R.id.ll_add_service);
        // The section's title, then the industry's two services of the seed.
        assertEquals(3, services.getChildCount());
        // Child 2 is the second service, which serviceButton(detail, 1) reaches in the points
        // test.
        assertEquals("研究员答疑", ((TextView) services.getChildAt(2).findViewById(R.id.title)).getText().toString());
        int comments = 0;
        for (com.google.gson.JsonElement c : TestServer.get().records("industry_comments")) {
            // The comments of industry 1 are counted from the records, and the pager must have one
            // page per comment.
            comments += c.getAsJsonObject().get("industry_id").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(comments, ((ViewPager) detail.findViewById(R.id.remark_vp)).getAdapter().getCount());
        // Sorting again (the error view's retry) reloads the same industry.
        ((TextView) detail.findViewById(R.id.name)).setText("");
        detail.onRefresh();
        TestServer.await(() -> "新能源汽车".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void industryDetailBuysAServiceWithPoints() {
        final IndustryDetailActivity detail = openDetail(1);
        // 研究员答疑 is priced in points: the points dialog opens, and paying confirms the order.
        serviceButton(detail, 1).performClick();
        // The points dialog appears only after an asynchronous step, so the test waits for it; the
        // toast after paying comes once the server has confirmed the order.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ServiceDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void industryDetailCashServiceNeedsTheWechatClient() {
        final IndustryDetailActivity detail = openDetail(1);
        // The first service opens the same dialog at once; paying it ends at the pay_tips toast
        // without any wait, because the client step that would pay cannot run.
        serviceButton(detail, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_tips), ShadowToast.getTextOfLatestToast());
    }

    /** A WeChat user new to the server who binds a phone, logged in as the app keeps it (a trial is once a user). */
    private static void signInNewUser(String openid, String phone) {
        // The calls depend on one another in order: getUserInfo registers the openid, the image
        // check issues a captcha, sendVerificationCode uses that captcha to get an SMS code, and
        // bindMobile uses that code; blockingFirst keeps the order, and the Login that bindMobile
        // returns becomes the app's login.
        ApiService api = RetrofitClient2.getInstance().createApi();
        api.getUserInfo(openid, "", "", "", "", "", "").blockingFirst();
        api.getImgVerification(openid, phone).blockingFirst();
        api.sendVerificationCode("", openid, phone, TestServer.get().lastCaptcha(openid)).blockingFirst();
        UserInfoManager.getInstance().setLogin(api.bindMobile(phone, TestServer.get().lastSmsCode(phone), "", openid, "").blockingFirst().getData());
    }

    @Test
    public void industryDetailTrialTakenReturnsToTheMainScreen() throws Exception {
        // A new openid and phone, so this user has not yet used the one trial a user gets.
        signInNewUser("wx-openid-trialtest", "13977770004");
        final IndustryDetailActivity detail = openDetail(4);
        TextView pay = detail.findViewById(R.id.pay);
        // For this user, industry 4's pay button offers the trial.
        assertEquals("立即体验", pay.getText().toString());
        pay.performClick();
        // Confirming the trial makes the detail finish and start MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestServer.await(detail::isFinishing);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // One main screen: this brings the running one back, where the posted event lands.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                detail.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
        // The server gave the new user a subscription of industry 4 (the trial).
        int trials = 0;
        // Counts the records with the new phone whose serialized subscriptions mention industry 4,
        // and exactly one is expected.
        for (com.google.gson.JsonElement user : TestServer.get().records("users")) {
            if ("13977770004".equals(user.getAsJsonObject().get("user_phone").getAsString())) {
                trials += user.getAsJsonObject().get("subscriptions").toString().contains("\"industry_id\":4") ? 1 : 0;
            }
        }
        assertEquals(1, trials);
    }

    @Test
    public void videoPlaysOnceItsSurfaceIsReady() {
        // MediaInfo takes a 60000 ms duration and a 50 ms preparation delay, so the 100 ms
        // advanced later is enough to finish preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 50));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("info", new VideoData(VIDEO, ""));
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface_view);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the test calls surfaceCreated on every
        // registered callback, and that is what starts loading the video.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The video is still preparing, so the spinner shows; after 100 ms the 50 ms delay has
        // passed, the player plays and the spinner hides.
        assertEquals(View.VISIBLE, video.findViewById(R.id.loading_progress).getVisibility());
        TestServer.advance(100);
        assertTrue(video.player.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void videoThatCannotLoadShowsTheError() {
        String bad = "https://video.example/fes/missing.mp4";
        // With addException, setting this data source throws the IOException instead of preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("not found"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("info", new VideoData(bad, ""));
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        // No time is advanced, so the failure must show at once, with the error text visible and
        // nothing playing.
        assertFalse(video.player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.error_text).getVisibility());
    }

    /** Quick hire from the Employ tab: the industries list sits beside the categories, and a tap fills the cart. */
    @Test
    public void quickHirePutsAnIndustryInTheCart() {
        MainActivity main = app.employ.EmployFragmentTest.openEmployTab();
        app.employ.EmployFragmentTest.employList(main).findViewById(R.id.quick_employ).performClick();
        Intent intent = nextStarted();
        assertEquals(AddIndustryActivity.class.getName(), intent.getComponent().getClassName());
        AddIndustryActivity add = Robolectric.buildActivity(AddIndustryActivity.class, intent).setup().get();
        // Lets the industry lists load before the window is laid out.
        TestServer.advance(100);
        View window = add.getWindow().getDecorView();
        // The whole decor view is measured and laid out, so recycler2 has child rows to click.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        ((RecyclerView) add.findViewById(R.id.recycler2)).getChildAt(0).performClick();
        // Checks the cart through the activity's static cartAdapter: one tap puts one industry in
        // it.
        assertEquals(1, AddIndustryActivity.cartAdapter.getData().size());
    }

    /** The detail's title bar shows the share icon; without WeChat the share stops at its tip. */
    @Test
    public void industryDetailSharesFromTheTitleBar() {
        IndustryDetailActivity detail = openDetail(1);
        View share = detail.findViewById(R.id.header_right_icon);
        // isShown is true only if the icon and all its ancestors are visible.
        assertTrue(share.isShown());
        share.performClick();
        // No WeChat client is present in the Robolectric environment, so sharing ends at this tip.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}

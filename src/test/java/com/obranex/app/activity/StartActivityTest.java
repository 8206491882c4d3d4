/*
 * Launches the app as the launcher would, through the manifest's launch intent. It checks where
 * StartActivity moves on to, which depends on the stored version code, whether a start banner
 * arrives in time and whether the login is bound. Time moves only through TestServer.advance. next
 * reads and removes the next started intent. follow also builds that activity, so a case can walk
 * guide, login, bind phone and main in turn. setUp resets the login to an empty one and binds a
 * real PlayService, which the splash binds to.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;
import com.obranex.app.service.PlayService;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.activity.UserInfoManager;
import app.util.AppInfoUtil;
import app.util.PreferenceStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: started from the manifest's launcher, it moves on to guide, ad, login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        UserInfoManager.getInstance().setLogin(new Login());
        // Robolectric binds services to nothing by itself: bind the splash to a real PlayService
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Robolectric returns this binder to any bindService call for the PlayService component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
    }

    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken from the launch intent, so the case follows whatever the
        // manifest declares as launcher.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, which the timing case uses to prove nothing has
        // happened yet.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private void sameVersionAsLastRun() {
        // Storing the current version code makes the splash treat this run as not new, skipping
        // the guide.
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app));
    }

    @Test
    public void launcherMovesOnWhenTheSplashTimeIsUp() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof StartActivity);
        TestServer.advance(1000);
        // Nothing starts within 1000 ms; by 6500 ms in total the guide has started and the splash
        // is finishing.
        assertNull(next());
        TestServer.advance(5500);
        assertEquals(".activity.GuideActivity", next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newVersionOpensTheGuideAndRemembersTheVersion() throws Exception {
        // A stored version 100 below the current one counts as new. The splash then opens the
        // guide and writes the current version back.
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app) - 100);
        launch();
        TestServer.advance(2000);
        assertEquals(".activity.GuideActivity", next());
        assertEquals(AppInfoUtil.getVersionCode(app), PreferenceStore.getInstance(app).getInt("app_version_code", 0));
        // the banner that came is kept for the next start's ad
        assertEquals(TestServer.get().baseUrl().replace("provider/api/", "files/img/fes/cover-2027.png"), PreferenceStore.getInstance(app).getStartAd().getImg_url());
    }

    @Test
    public void bannerOpensTheAd() throws Exception {
        sameVersionAsLastRun();
        launch();
        TestServer.advance(2000);
        assertEquals(".activity.AdActivity", next());
    }

    @Test
    public void noBannerInTimeOpensLoginOrMainByTheAccount() throws Exception {
        sameVersionAsLastRun();
        // the server's answers do not come within the splash time
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        try {
            // The io scheduler is a TestScheduler that is never advanced, so no server answer
            // arrives. After 6500 ms the account alone decides.
            launch();
            TestServer.advance(6500);
            assertEquals(".activity.LoginActivity", next());

            Login bound = new Login();
            bound.setUser_wechat_openid("wx-openid-bound");
            // A login with a WeChat openid counts as bound and leads to MainActivity instead of
            // LoginActivity.
            UserInfoManager.getInstance().setLogin(bound);
            launch();
            TestServer.advance(6500);
            assertEquals(".activity.MainActivity", next());
        } finally {
            // Setting the handler to null restores the default io scheduler for later cases.
            RxJavaPlugins.setIoSchedulerHandler(null);
            TestServer.get();
        }
    }

    private Activity follow(String expected) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The expected screen is asserted before the activity is built from the same intent.
        assertEquals(expected, intent.getComponent().getShortClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestServer.await(() -> true);
    }

    @Test
    public void newUserReachesMainThenASecondStartShowsTheAd() throws Exception {
        ApiServer server = TestServer.get();
        UMShareAPI.setWeixinAccount(LoginActivityTest.wechat("wx-openid-journey", "新用户", "成都"));
        try {
            launch();
            TestServer.advance(2000);
            Activity guide = follow(".activity.GuideActivity");
            click(guide, R.id.btn_jump);
            Activity login = follow(".activity.LoginActivity");
            click(login, R.id.ll_wechat_login);
            Activity bind = follow(".activity.BindPhoneActivity");
            type(bind, R.id.edt_username, "13911112222");
            click(bind, R.id.tv_getCode);
            // The image captcha comes from the server's record for this openid and is typed before
            // the second code request.
            type(bind, R.id.edt_image_code, server.lastCaptcha("wx-openid-journey"));
            click(bind, R.id.tv_getCode);
            String code = server.lastSmsCode("13911112222");
            // Always types a code that differs from the real one: 111111 if the real code is
            // 000000, otherwise 000000.
            type(bind, R.id.edt_vcode, code.equals("000000") ? "111111" : "000000");
            click(bind, R.id.btn_band);
            assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
            // A wrong code starts no activity.
            assertNull(shadowOf(app).getNextStartedActivity());
            type(bind, R.id.edt_vcode, code);
            click(bind, R.id.btn_band);
            assertEquals(".activity.MainActivity", next());

            // The second launch has the stored version and a bound user, so it opens the ad. After
            // 4500 ms more, the ad moves on to MainActivity.
            launch();
            TestServer.advance(2000);
            follow(".activity.AdActivity");
            TestServer.advance(4500);
            assertEquals(".activity.MainActivity", next());
        } finally {
            UMShareAPI.setWeixinAccount(null);
        }
    }
}

package com.obranex.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.UserInfoManager;
import app.util.AppInfoUtil;
import app.util.PreferenceStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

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
    }

    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private void sameVersionAsLastRun() {
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app));
    }

    @Test
    public void launcherMovesOnWhenTheSplashTimeIsUp() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof StartActivity);
        TestServer.advance(1000);
        assertNull(next());
        TestServer.advance(5500);
        assertEquals(".activity.GuideActivity", next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newVersionOpensTheGuideAndRemembersTheVersion() throws Exception {
        PreferenceStore.getInstance(app).putInt("app_version_code", AppInfoUtil.getVersionCode(app) - 100);
        launch();
        TestServer.advance(2000);
        assertEquals(".activity.GuideActivity", next());
        assertEquals(AppInfoUtil.getVersionCode(app), PreferenceStore.getInstance(app).getInt("app_version_code", 0));
        // the banner that came is kept for the next start's ad
        assertEquals("https://img.example/fes/cover-2027.png", PreferenceStore.getInstance(app).getStartAd().getImg_url());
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
            launch();
            TestServer.advance(6500);
            assertEquals(".activity.LoginActivity", next());

            Login bound = new Login();
            bound.setUser_wechat_openid("wx-openid-bound");
            UserInfoManager.getInstance().setLogin(bound);
            launch();
            TestServer.advance(6500);
            assertEquals(".activity.MainActivity", next());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            TestServer.get();
        }
    }
}

/*
 * Checks the start-ad screen with the app's clock driven by hand. setUp stores a login and a
 * banner in preferences; each test builds the screen, advances the clock through
 * TestServer.advance and pops the next started activity. Whether the login or the main screen
 * follows depends on whether the stored login carries a WeChat openid.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.UserInfoManager;
import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start ad: a countdown on the skip button, skip, a tap to the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Before
    public void setUp() {
        // A blank login sends the screen on to the login screen; skipAndTap swaps in one with an
        // openid to reach the main screen.
        UserInfoManager.getInstance().setLogin(new Login());
        Banner banner = new Banner();
        banner.setImg_url(TestServer.get().baseUrl().replace("provider/api/", "files/img/fes/cover-2027.png"));
        banner.setTo_url("https://webapp.example/fes/cover.html");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putStartAd(banner);
    }

    /**
     * Each call pops one started activity; null means nothing has been started since the last pop.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void countdownThenLogin() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        TextView time = ad.findViewById(R.id.tv_time);
        // One second in, the label shows 2 and nothing has been started. A further 3.5 s (4.5 s in
        // all) lets the countdown run out and start the next screen.
        TestServer.advance(1000);
        assertEquals("跳过 2", time.getText().toString());
        assertNull(next());
        TestServer.advance(3500);
        assertEquals(".activity.LoginActivity", next().getComponent().getShortClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipAndTap() {
        Login bound = new Login();
        bound.setUser_wechat_openid("wx-openid-bound");
        UserInfoManager.getInstance().setLogin(bound);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ad.findViewById(R.id.tv_time).performClick();
        assertEquals(".activity.MainActivity", next().getComponent().getShortClassName());
        assertTrue(ad.isFinishing());
        // Five more seconds outlast the countdown, so a null pop here shows that skipping
        // cancelled it.
        TestServer.advance(5000);
        assertNull(next()); // the countdown was stopped

        ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // On a second screen, tapping the ad image opens the web screen with the banner's to_url
        // under the "webUrl" extra.
        ad.findViewById(R.id.ad).performClick();
        Intent web = next();
        assertEquals(".activity.WebViewActivity", web.getComponent().getShortClassName());
        assertEquals("https://webapp.example/fes/cover.html", web.getStringExtra("webUrl"));
        TestServer.advance(5000);
        assertNull(next());
    }

    /** Back during the countdown leaves the ad; the timer must not open a screen afterwards. */
    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        org.robolectric.android.controller.ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        ad.get().onBackPressed();
        // The screen is paused, stopped and destroyed after back; advancing past the countdown
        // must then start nothing.
        ad.pause().stop().destroy();
        TestServer.advance(5000);
        assertNull(next());
    }

    @Test
    public void noStoredAdGoesStraightOn() {
        // With no banner stored, the screen moves on at once, with no clock advance needed.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putStartAd(null);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals(".activity.LoginActivity", next().getComponent().getShortClassName());
        assertTrue(ad.isFinishing());
    }
}

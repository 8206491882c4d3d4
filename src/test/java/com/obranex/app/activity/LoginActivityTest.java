/*
 * Tests WeChat sign-in by handing UMShareAPI an account map, or none, and checking which screen
 * LoginActivity starts and what login is kept. setUp starts each test signed out with an empty
 * Login. tearDown clears the account, so the failure test, which sets none, sees no account left
 * over from another test.
 */
package com.obranex.app.activity;

import android.content.Intent;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.activity.UserInfoManager;
import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with WeChat: the account goes to the server, the user it answers is kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // The server is obtained before any sign-in request.
        TestServer.get();
        UserInfoManager.getInstance().setLogin(new Login());
    }

    @After
    public void tearDown() {
        // Without this reset, the account from one test would stay set for the next.
        UMShareAPI.setWeixinAccount(null);
    }

    /**
     * Builds the map that stands in for the WeChat account, using the keys the login reads. The
     * unionid comes from the openid, so "wx-openid-bound" becomes "wx-unionid-bound". The gender
     * value is the one that newAccountGoesOnToPhoneBinding expects to be kept as sex 1.
     */
    static Map<String, String> wechat(String openid, String name, String city) {
        Map<String, String> account = new HashMap<>();
        account.put("openid", openid);
        account.put("unionid", openid.replace("openid", "unionid"));
        account.put("name", name);
        account.put("iconurl", "");
        account.put("gender", "男");
        account.put("city", city);
        return account;
    }

    /**
     * The condition holds at once, so no particular state is awaited; each test then reads what
     * the click has left behind.
     */
    private LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_wechat_login).performClick();
        TestServer.await(() -> true);
        return login;
    }

    @Test
    public void newAccountGoesOnToPhoneBinding() {
        // This openid has no phone on the server, so sign-in goes on to phone binding and marks it
        // with from_login.
        UMShareAPI.setWeixinAccount(wechat("wx-openid-logintest", "赵六", "广州"));
        LoginActivity login = signIn();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(".activity.BindPhoneActivity", next.getComponent().getShortClassName());
        assertTrue(next.getBooleanExtra("from_login", false));
        assertTrue(login.isFinishing());
        Login user = UserInfoManager.getInstance().getLogin();
        assertEquals("wx-openid-logintest", user.getUser_wechat_openid());
        assertEquals("赵六", user.getUser_wechat_nickname());
        assertEquals(1, user.getUser_wechat_sex());
        assertEquals("", user.getUser_phone());
        // The login is kept in PreferenceStore as well as in UserInfoManager.
        assertEquals("wx-openid-logintest", PreferenceStore.getInstance(login).getLogin().getUser_wechat_openid());
    }

    @Test
    public void accountWithAPhoneGoesToMain() {
        // This openid matches the seed's bound user, so the phone in the kept login comes from the
        // server's answer.
        UMShareAPI.setWeixinAccount(wechat("wx-openid-bound", "张三", "上海"));
        LoginActivity login = signIn();
        assertEquals(".activity.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals("13800000001", UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Test
    public void failedSignInStaysHere() {
        // No account is set, so sign-in fails: a toast appears, no screen starts, and WeChat stays
        // unbound.
        LoginActivity login = signIn();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信登录失败"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(UserInfoManager.getInstance().isWechatBound());
    }
}

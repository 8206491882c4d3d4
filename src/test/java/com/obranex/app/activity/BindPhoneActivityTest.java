package com.obranex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.activity.UserInfoManager;
import app.api.impl.LoginRemote;
import app.util.PreferenceStore;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone binding after a WeChat login: image captcha, SMS code, bind, then the user's info. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Static, so it keeps counting across tests in the JVM and gives each test a fresh openid and
     * phone. The first test gets suffix 1 and a phone ending in 1001, the second 1002.
     */
    private static int users;
    private ApiServer server;
    private String openid;
    private String phone;
    private BindPhoneActivity screen;

    @Before
    public void setUp() {
        server = TestServer.get();
        users++;
        openid = "wx-openid-bindtest-" + users;
        phone = "1390000" + (1000 + users);
        // a WeChat account new to the server, as the login screen leaves it
        Login login = new LoginRemote().login(openid, "wx-unionid-bindtest-" + users, "王五",
                "", "1", "深圳").blockingFirst().getData();
        // The login call above blocks on this thread until the server answers. Its data, the
        // account the server just created without a phone, becomes the app's current login.
        UserInfoManager.getInstance().setLogin(login);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("from_login", true);
        screen = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // A condition that is already true makes await idle the main looper exactly once and
        // return, which delivers the reply the server gave in line.
        TestServer.await(() -> true);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Phone, captcha and SMS code, as a person reads them off the picture and the phone. */
    private String requestSmsCode() {
        type(R.id.edt_username, phone);
        // The first tap, made without an image code, shows the captcha panel and picture instead
        // of sending an SMS.
        click(R.id.tv_getCode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_image_code).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.image_code)).getDrawable());
        // The captcha is looked up by openid, while the SMS code returned below is looked up by
        // phone.
        type(R.id.edt_image_code, server.lastCaptcha(openid));
        click(R.id.tv_getCode);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        TextView getCode = screen.findViewById(R.id.tv_getCode);
        // Once the code is sent, the button is disabled and counts down in seconds.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));
        return server.lastSmsCode(phone);
    }

    @Test
    public void captchaSmsCodeBindAndUserInfo() {
        assertEquals("王五", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
        type(R.id.edt_vcode, requestSmsCode());
        click(R.id.btn_band);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Login user = UserInfoManager.getInstance().getLogin();
        assertEquals(phone, user.getUser_phone());
        assertEquals(openid, user.getUser_wechat_openid());
        // Both the in-memory login and the login saved in preferences must carry the bound phone.
        assertEquals(phone, PreferenceStore.getInstance(screen).getLogin().getUser_phone());
        assertEquals(".activity.MainActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeKeepsTheUserHere() {
        String code = requestSmsCode();
        // Picks a six-digit code sure to differ from the real one: 000000, unless that is the real
        // code, in which case 111111.
        type(R.id.edt_vcode, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_band);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The phone is still empty: a refused bind leaves the login unchanged.
        assertTrue(UserInfoManager.getInstance().getLogin().getUser_phone().isEmpty());
    }

    /** From login the bar skips binding; opened from another screen it shows back, which leaves. */
    @Test
    public void openedFromAScreenItShowsBack() {
        // Opened with from_login, the screen hides the back icon.
        assertFalse(screen.findViewById(R.id.header_left_icon).isShown());
        // From login the bar's right part skips binding for now and opens the main screen.
        TextView skip = screen.findViewById(R.id.header_right_title);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(".activity.MainActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        // Without the from_login extra, the bar shows back and hides the skip title.
        BindPhoneActivity other = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)).setup().get();
        View back = other.findViewById(R.id.header_left_icon);
        assertTrue(back.isShown());
        assertFalse(other.findViewById(R.id.header_right_title).isShown());
        back.performClick();
        assertTrue(other.isFinishing());
    }
}

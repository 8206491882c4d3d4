/*
 * Drives GuideActivity under Robolectric and checks where its guide pages lead. Each test puts a
 * Login into the UserInfoManager singleton before building the activity, so the guide decides its
 * exit from that login. After a button click, next() reads the activity the click started from the
 * application's shadow, and the test asserts that the guide finished itself.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obranex.app.R;
import com.obranex.app.bean.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.activity.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide pages of a new version: three pages with dots, skip or start leads on. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        // A fresh, empty Login for every test, so no account from an earlier test carries over;
        // the skip test replaces it before building the activity.
        UserInfoManager.getInstance().setLogin(new Login());
    }

    private String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short class name is relative to the app package, so LoginActivity reads as
        // ".activity.LoginActivity"; if nothing was started, the intent is null and this throws.
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void pagesThenStartLeadsToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        View skip = guide.findViewById(R.id.btn_jump);
        View start = guide.findViewById(R.id.btn_start);
        // The pager and the dot strip must agree, one dot per page; on the first page skip shows
        // and start is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.viewpager_tag_viewgroup)).getChildCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages, where start replaces skip; going back to 1
        // brings skip back, so the swap follows the current page both ways.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        pager.setCurrentItem(2);

        // With the empty login from setUp, start leads to the login screen.
        start.performClick();
        assertEquals(".activity.LoginActivity", next());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void skipWithABoundAccountLeadsToMain() {
        Login bound = new Login();
        // The only change from the empty login is a WeChat openid, and with it skipping leads to
        // the main screen instead.
        bound.setUser_wechat_openid("wx-openid-bound");
        UserInfoManager.getInstance().setLogin(bound);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_jump).performClick();
        assertEquals(".activity.MainActivity", next());
        assertTrue(guide.isFinishing());
    }
}

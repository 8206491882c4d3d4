/*
 * Fills the profile form of a seed user, taps save, and compares three things: the server's user
 * record, the in-memory login and the login saved in preferences. The points total read through
 * MineScreens before and after each save shows that the profile task pays once only.
 */
package com.obranex.app.activity;

import android.widget.EditText;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.activity.UserInfoManager;
import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Completing the profile of the seed user with none (13800000003): the server keeps it, the app's
 * login takes it, and the profile task's points come once only.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserInfoActivityTest {

    private static final String PHONE = "13800000003";

    /**
     * Builds a fresh screen each time, types the three fields and taps save; the caller then
     * awaits the result or checks the toast.
     */
    private static CompleteUserInfoActivity fill(String industry, String company, String profession) {
        CompleteUserInfoActivity screen = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.complete_industry)).setText(industry);
        ((EditText) screen.findViewById(R.id.complete_company)).setText(company);
        ((EditText) screen.findViewById(R.id.complete_profession)).setText(profession);
        screen.findViewById(R.id.save_info).performClick();
        return screen;
    }

    @Test
    public void profileIsSavedAndItsTaskRaisesThePointsOnce() {
        MineScreens.signIn(PHONE);
        int before = MineScreens.serverTotal(PHONE);

        // A blank company is refused on the spot: the screen stays open and nothing reaches the
        // server.
        CompleteUserInfoActivity incomplete = fill("医疗", "", "医生");
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertFalse(incomplete.isFinishing());

        CompleteUserInfoActivity screen = fill("医疗", "某某医院", "医生");
        // The screen finishes only after the server has accepted the save.
        TestServer.await(screen::isFinishing);
        assertEquals("某某医院", MineScreens.serverUser(PHONE).get("user_company").getAsString());
        assertEquals("医生", MineScreens.serverUser(PHONE).get("user_profession").getAsString());
        Login kept = UserInfoManager.getInstance().getLogin();
        assertEquals("医疗", kept.getUser_industry());
        assertEquals("某某医院", PreferenceStore.getInstance(screen).getLogin().getUser_company());
        // The first complete profile earns 100 points, so the total is before + 100.
        assertEquals(before + 100, MineScreens.serverTotal(PHONE));
        assertEquals("获得100秘点", ShadowToast.getTextOfLatestToast());

        // Saving again changes the profile but the task is done: no more points.
        CompleteUserInfoActivity again = fill("医疗", "另一家医院", "主任");
        TestServer.await(again::isFinishing);
        assertEquals("另一家医院", MineScreens.serverUser(PHONE).get("user_company").getAsString());
        // Still before + 100 after the second save, even though the company changed.
        assertEquals(before + 100, MineScreens.serverTotal(PHONE));
    }
}

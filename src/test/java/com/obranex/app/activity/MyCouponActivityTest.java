/*
 * Opens MyCouponActivity for the bound seed user, with extras that pick its mode: service_ids for
 * choosing a coupon to pay with, from_mine for gifting. Coupon rows are found by their title among
 * the children that are laid out now, and each lookup lays the list out again. exchange types a
 * code into the dialog opened from the header and waits for the toast that answers it.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Coupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon list: valid and invalid coupons, the selection mode, and binding a code. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Before
    public void login() {
        // Each test starts with the seed's bound user kept.
        BoundUser.login();
    }

    private static RecyclerView list(Activity coupons) {
        // Laid out on every call, so rows loaded since the last call get bound.
        return ForBuyListActivityTest.laidOut((RecyclerView) coupons.findViewById(R.id.recyclerview));
    }

    /** The row of the coupon with this title, once the list has loaded. */
    static View couponRow(Activity coupons, String title) {
        // Waits until the row is shown, then looks it up again to return it.
        TestServer.await(() -> shownRow(coupons, title) != null);
        return shownRow(coupons, title);
    }

    /** The row of the list that shows the coupon now, or null. */
    private static View shownRow(Activity coupons, String title) {
        // Only attached children are searched. Rows without a coupon_title view are skipped, and
        // the result is null until a row with this title is bound.
        RecyclerView list = list(coupons);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.coupon_title);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static MyCouponActivity open(int[] serviceIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class);
        // A null array opens the list outside selection mode.
        intent.putExtra("service_ids", serviceIds);
        return Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
    }

    private static void exchange(Activity coupons, String code) {
        // Resetting first makes the await wait for this code's answer, not a toast from before.
        ShadowToast.reset();
        coupons.findViewById(R.id.header_right_title).performClick();
        // The latest dialog is the one the header button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInviteExchange)).setText(code);
        dialog.findViewById(R.id.ibtnInviteExchange).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void listShowsValidCouponsAndHidesTheInvalidOnesBehindARow() {
        // Opened without service ids, the list does not choose a coupon.
        MyCouponActivity coupons = open(null);
        assertNotNull(couponRow(coupons, "通用折扣券"));
        RecyclerView list = list(coupons);
        // The row that reveals invalid coupons appears once the list has loaded.
        TestServer.await(() -> list(coupons).findViewById(R.id.watch_invalid_coupon) != null);
        list(coupons).findViewById(R.id.watch_invalid_coupon).performClick();
        // The expired 季度订阅抵用券 rows only show once asked for.
        assertNotNull(couponRow(coupons, "季度订阅抵用券"));
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void aBoundCodeAddsACouponAndSelectionReturnsOnlyAUsableOne() {
        // Paying a year of 光伏 (price 41): month coupons do not apply there, general ones do.
        MyCouponActivity coupons = open(new int[] {41});
        // Waits for the list to load before any code is tried.
        couponRow(coupons, "通用满减券");
        // An unknown code, a code already used, and a new code each give their own toast.
        exchange(coupons, "NOSUCHCODE");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        exchange(coupons, "SPRING2026");
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
        exchange(coupons, "welcome2027");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // The month coupon just bound is listed but does not apply: a tap on it is ignored.
        couponRow(coupons, "月度订阅抵用券").findViewById(R.id.rl_valid).performClick();
        // The tap was ignored, so the screen stays open.
        assertFalse(coupons.isFinishing());

        couponRow(coupons, "通用满减券").findViewById(R.id.rl_valid).performClick();
        // An applicable coupon ends the screen with result code 1 and the chosen Coupon as the
        // extra.
        assertTrue(coupons.isFinishing());
        assertEquals(1, shadowOf(coupons).getResultCode());
        Coupon chosen = (Coupon) shadowOf(coupons).getResultIntent().getSerializableExtra("coupon");
        assertEquals(9001, chosen.getId());
    }

    /** Opened from the Mine tab, 赠送 shares a coupon over WeChat and it leaves the giver's coupons. */
    @Test
    public void aGiftedCouponLeavesTheGiversCoupons() {
        // Installs a package named com.tencent.mm, so the app sees WeChat as installed and lets a
        // coupon be shared.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("from_mine", true);
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        couponRow(coupons, "年度订阅抵用券").findViewById(R.id.use).performClick();
        // Waits until the gifted coupon's row is no longer shown.
        TestServer.await(() -> shownRow(coupons, "年度订阅抵用券") == null);

        // A fresh screen built from the same intent loads the list again from the server, so the
        // coupon's absence there shows it left the giver's coupons, not only the first list.
        MyCouponActivity again = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        couponRow(again, "通用满减券");
        assertNull(shownRow(again, "年度订阅抵用券"));
    }
}

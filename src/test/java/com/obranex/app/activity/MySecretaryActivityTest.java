/*
 * Drives the subscription screen against the shared test server: it waits for the pager, reads
 * rows from the first page's list, then renews an expired subscription through the buy dialog
 * until an unpaid order exists. rowOf and text read row views by id. The order of steps matters:
 * login comes before the activity is built, and the coupon click comes before the payment clicks,
 * because all of them act on the same open dialog.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.widget.InstantBuyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ApiServer;

import app.employ.SecretaryFragment;
import app.util.PreferenceStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bound user's subscriptions: the list, and renewing an expired one up to the payment. */
@RunWith(RobolectricTestRunner.class)
public class MySecretaryActivityTest {

    /**
     * Phone whose orders are read from the server; the order assertions only hold if it is the
     * signed-in user's phone.
     */
    private static final String PHONE = "13800000001";

    /** The row of the first page (查看情报) that shows the named industry. */
    static View rowOf(RecyclerView list, String name) {
        // Scans every item position in turn; the first row whose name view matches exactly is
        // returned, so duplicate names resolve to the earliest row.
        for (int i = 0; i < MineScreens.items(list); i++) {
            View row = MineScreens.row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // Throwing here instead of returning null makes a missing seed row fail with a clear
        // message rather than a NullPointerException later.
        throw new AssertionError("no row " + name);
    }

    /**
     * A missing id gives a NullPointerException, and a view that isn't a TextView gives a
     * ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listAndRenewAnExpiredOneUpToThePayment() {
        ApiServer server = TestServer.get();
        BoundUser.login();
        // Registers an installed package with the shadow package manager before the activity is
        // built, so any installed-app check during setup or in the dialog already sees it.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        MySecretaryActivity screen = Robolectric.buildActivity(MySecretaryActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_content);
        // The pager is hidden or has no adapter until loading ends; waiting for both keeps the
        // getCount and getItem calls off a null adapter.
        TestServer.await(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The fragment's view is used at once, so the fragment must already be attached and have
        // created its view.
        SecretaryFragment first = (SecretaryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = first.getView().findViewById(R.id.recyclerview);

        // Seed: 新能源汽车 to 2099-06-30 (more than five days left), 白酒 ended 2026-10-31.
        View car = rowOf(list, "新能源汽车");
        // Dates show with dots after the 有效期至 prefix: 2099-06-30 becomes 2099.06.30.
        assertEquals("有效期至2099.06.30", text(car, R.id.time));
        assertEquals("查看", text(car, R.id.renew));
        View liquor = rowOf(list, "白酒");
        assertEquals("已到期", text(liquor, R.id.time));
        assertEquals("续期", text(liquor, R.id.renew));

        // Clicking 续期 on the expired row opens the buy dialog asynchronously, hence the wait until
        // it is the latest dialog.
        liquor.findViewById(R.id.renew).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof InstantBuyDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) buy.findViewById(R.id.pay)).getText().toString().startsWith("确认支付"));
        // The coupon row asks for the coupons of the chosen plan: 白酒's year, service 31.
        buy.findViewById(R.id.rl_select_coupon).performClick();
        // getNextStartedActivity consumes the intent, so a second call would return the next
        // started one or null.
        Intent coupons = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertArrayEquals(new int[]{31}, coupons.getIntArrayExtra("service_ids"));

        // The last order id is read before paying, so the comparison proves a new order was
        // created rather than an old one read again.
        String before = server.lastOrderId(PHONE);
        buy.findViewById(R.id.zhifu_pay).performClick();
        buy.findViewById(R.id.pay).performClick();
        TestServer.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        String order = server.lastOrderId(PHONE);
        assertTrue(!order.equals(before));
        assertEquals("unpaid", server.orderStatus(order));
        // The empty default only comes back if nothing was stored, and in that case the assertion
        // fails.
        assertEquals(order, PreferenceStore.getInstance(screen).getString("order_id", ""));
    }
}

package com.obranex.app.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceStore;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a coupon (for oneself or as a gift), by WeChat, Alipay or points, and binding a code. */
@RunWith(RobolectricTestRunner.class)
public class BuyCouponActivityTest {

    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void login() {
        BoundUser.login();
        server = TestServer.get();
    }

    private static BuyCouponActivity open() {
        BuyCouponActivity buy = Robolectric.buildActivity(BuyCouponActivity.class).setup().get();
        // The bottom bar stays hidden until the list has loaded, so its visibility is the sign
        // that the server has replied.
        TestServer.await(() -> buy.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        return buy;
    }

    private static String text(BuyCouponActivity buy, int id) {
        return ((TextView) buy.findViewById(id)).getText().toString();
    }

    /**
     * Counts the server's coupon records owned by the seed phone with the given title. Tests
     * compare before and after, so coupons bought by other tests do not matter.
     */
    private int coupons(String title) {
        int n = 0;
        for (com.google.gson.JsonElement c : server.records("coupons")) {
            if (PHONE.equals(c.getAsJsonObject().get("owner").getAsString())
                    && title.equals(c.getAsJsonObject().get("title").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theCouponsOnSaleShowWithThePriceOfTheChosenWayToPay() {
        BuyCouponActivity buy = open();
        assertEquals("年度订阅抵用券", text(buy, R.id.year_name));
        assertEquals("月度订阅抵用券", text(buy, R.id.month_name));
        // With the default coupon and way to pay, the price shows as 90 with a yuan sign. Choosing
        // the month coupon and paying by points turns it into 1800 points.
        assertEquals("￥90", text(buy, R.id.money));
        buy.findViewById(R.id.rl_month).performClick();
        buy.findViewById(R.id.ll_midian).performClick();
        assertEquals("1800", text(buy, R.id.money));
        // 500 points do not buy a 1800-point coupon.
        buy.findViewById(R.id.buy).performClick();
        // The refusal comes from the server's answer, so the test waits for any toast to appear.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("秘点不足", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void withoutWechatTheUserIsToldSo() {
        BuyCouponActivity buy = open();
        // WeChat is the default way to pay and is not installed, so buy only shows the pay_tips
        // toast.
        buy.findViewById(R.id.buy).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayOrderStaysUnpaidUntilPaidAndThenTheCouponIsThere() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        int before = coupons("季度订阅抵用券");
        BuyCouponActivity buy = open();
        buy.findViewById(R.id.rl_season).performClick();
        buy.findViewById(R.id.ll_zhifubao).performClick();
        buy.findViewById(R.id.buy).performClick();
        // The order request was answered in line; advancing 100 ms runs its result, which was
        // posted to the main looper.
        TestServer.advance(100);
        String order = server.lastOrderId(PHONE);
        assertEquals("unpaid", server.orderStatus(order));
        // The pay result screen reads this kept order id later.
        assertEquals(order, PreferenceStore.getInstance(buy).getString("coupon_order_id", ""));
        assertFalse(buy.isFinishing());
        // The coupon count is unchanged while the order is unpaid.
        assertEquals(before, coupons("季度订阅抵用券"));

        // The payment provider's notice (the test's own call), then the pay result screen checks
        // the kept order id and the coupon screen closes.
        server.markOrderPaid(order);
        // The pay result screen is built only after the server holds the order as paid, so its
        // check of the kept id finds it paid.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // 0 is the WeChat SDK's success code.
        paid.errCode = 0;
        result.onResp(paid);
        // The coupon screen finishes only after the result screen has confirmed the order with the
        // server.
        TestServer.await(buy::isFinishing);
        assertEquals(before + 1, coupons("季度订阅抵用券"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        BuyCouponActivity buy = open();
        // The bar's right title opens the exchange-code dialog.
        buy.findViewById(R.id.header_right_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ibtnInviteExchange).performClick();
        // An empty code is refused on the spot with a prompt, before any request is sent.
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etInviteExchange)).setText("NOSUCHCODE");
        dialog.findViewById(R.id.ibtnInviteExchange).performClick();
        TestServer.await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses the code, the dialog stays open so the user can try again.
        assertTrue(dialog.isShowing());
        assertFalse(buy.isFinishing());
    }
}

/*
 * Checks WXPayEntryActivity's handling of a WeChat pay result against the test server. placeOrder
 * creates a real order through RetrofitClient2 and keeps its out_trade_no under order_id in
 * preferences. answer feeds the activity a PayResp with an error code and steps the server. The
 * tests check which screen starts, the toast, and that the kept order id is cleared in every case.
 */
package com.obranex.app.wxapi;

import android.content.Intent;

import com.obranex.app.BoundUser;
import com.obranex.app.TestServer;
import com.obranex.app.activity.MainActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.RetrofitClient2;
import app.util.PreferenceStore;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat pay result: the order kept in preferences is looked up, and only a paid one goes on. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private ApiServer server;

    @Before
    public void login() {
        BoundUser.login();
        server = TestServer.get();
    }

    /** A WeChat order for a year of 餐饮连锁, as the app places it before handing over to WeChat. */
    private String placeOrder() {
        String body = "{\"user_phone\":\"13800000001\",\"coupon_id\":0,"
                + "\"user_subscribe\":[{\"industry_id\":6,\"service_id\":61}]}";
        // blockingFirst waits for the prepay reply, so the order id exists before preferences
        // store it.
        String order = RetrofitClient2.getInstance().createApi()
                .getPrepayId(RequestBody.create(MediaType.parse("application/json"), body))
                .blockingFirst().getData().getOut_trade_no();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("order_id", order);
        return order;
    }

    private static WXPayEntryActivity answer(int errCode) {
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // In the WeChat SDK, 0 means success and -2 that the user cancelled; these are the two
        // codes the tests send.
        resp.errCode = errCode;
        result.onResp(resp);
        // Steps the test server so the order lookup started by onResp is answered before the
        // caller asserts.
        TestServer.advance(100);
        return result;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String kept() {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getString("order_id", "");
    }

    @Test
    public void aPaidOrderGoesBackToTheMainScreen() {
        // Marked paid on the server first, so the lookup finds it paid and the activity goes on to
        // MainActivity.
        server.markOrderPaid(placeOrder());
        WXPayEntryActivity result = answer(0);
        assertTrue(result.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", kept());
    }

    @Test
    public void anOrderTheServerHasNotSeenPaidGoesNowhere() {
        String order = placeOrder();
        answer(0);
        assertNull(nextStarted());
        // The order stays unpaid on the server and no screen opens, yet the kept id is still
        // cleared.
        assertEquals("unpaid", server.orderStatus(order));
        assertEquals("", kept());
    }

    @Test
    public void aCancelledPaymentForgetsTheOrder() {
        placeOrder();
        WXPayEntryActivity result = answer(-2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertNull(nextStarted());
        assertEquals("", kept());
    }
}

package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonElement;
import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.JumpData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An extra service: its page, its price, and an order up to the payment step. */
@RunWith(RobolectricTestRunner.class)
public class AddServiceActivityTest {

    private static final String PHONE = "13800000001";
    private static final String REPORT = "https://webapp.example/fes/extra/S101.html";
    /**
     * Set in login() from TestServer.get(), so the server is up before any screen sends its first
     * request.
     */
    private ApiServer server;

    @Before
    public void login() {
        BoundUser.login();
        server = TestServer.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page of a banner; its "look" asks the server what the link sells and opens that. */
    private static JumpData lookAtService() {
        Banner banner = new Banner();
        banner.setTo_url(REPORT);
        banner.setClick_type("web");
        banner.setClick_url(REPORT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddServiceActivity.class);
        intent.putExtra("banner", banner);
        intent.putExtra("style", 1);
        AddServiceActivity page = Robolectric.buildActivity(AddServiceActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.look).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pay).getVisibility());
        page.findViewById(R.id.look).performClick();
        // The look request is answered in line, but its result waits on the main looper. await
        // idles the looper until some screen has been started, without popping it.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // This pops that same intent, so later pops see only later starts.
        return (JumpData) nextStarted().getSerializableExtra("jump_data");
    }

    /** The service page as an industry's detail opens it: with the industry and what it sells. */
    private static AddServiceActivity servicePage(JumpData jumpData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddServiceActivity.class);
        intent.putExtra("web_url", REPORT);
        intent.putExtra("industry_id", 1);
        intent.putExtra("jump_data", jumpData);
        return Robolectric.buildActivity(AddServiceActivity.class, intent).setup().get();
    }

    /**
     * Finds the seed user by phone in the server's users records and checks whether the JSON text
     * of its services array contains the id. Returns false when no user has that phone.
     */
    private boolean owns(String serviceId) {
        for (JsonElement user : server.records("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("user_phone").getAsString())) {
                return user.getAsJsonObject().getAsJsonArray("services").toString().contains(serviceId);
            }
        }
        return false;
    }

    @Test
    public void aServiceIsOrderedUpToThePaymentStep() {
        JumpData jumpData = lookAtService();
        // The server answers the report link with service S101, which servicePage then passes on
        // in the JumpData.
        assertEquals("S101", jumpData.getExtra_service_id());
        AddServiceActivity page = servicePage(jumpData);
        page.findViewById(R.id.pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // WeChat first: there is no WeChat here, and the app says so.
        dialog.findViewById(R.id.pay).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_tips), ShadowToast.getTextOfLatestToast());

        // Alipay: the order is placed and handed to Alipay, which answers unpaid.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Robolectric's package manager now reports Alipay as installed, which is what lets the
        // app take the Alipay path instead of showing the missing-app toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // The last order id is read before paying, so a different id afterwards proves that a new
        // order was placed.
        String before = server.lastOrderId(PHONE);
        // Choose Alipay in the dialog first, then press the dialog's pay button.
        dialog.findViewById(R.id.zhifu_pay).performClick();
        dialog.findViewById(R.id.pay).performClick();
        // The dialog closing marks the point where the app has handled Alipay's answer.
        TestServer.await(() -> !dialog.isShowing());
        String order = server.lastOrderId(PHONE);
        assertNotEquals(before, order);
        assertEquals("unpaid", server.orderStatus(order));
        // The order stayed unpaid, so the service must not appear among the user's services.
        assertFalse(owns("S101"));
    }
}

/*
 * Tests buying industries, from picking them into a cart on the add screen to settling on the
 * settlement screen. The settlement screen is built from an industry_list extra. Its recycler
 * holds one row per industry, then two more rows, the last carrying the coupon choice and the
 * WeChat and Alipay choices. The amount on the pay button is recomputed as rows are removed, plans
 * are switched or a coupon comes back from the coupon screen. Paying then stops at the missing
 * app, leaves an unpaid order, or, when a coupon covers everything, places a paid order and
 * subscribes the user; the server's records confirm orders and subscriptions.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obranex.app.BoundUser;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.industry.ShopCarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.activity.UserInfoManager;
import app.net.RetrofitClient2;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart of industries to buy: adding and removing, the amount with a coupon, and the ways to pay. */
@RunWith(RobolectricTestRunner.class)
public class ForBuyListActivityTest {

    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void login() {
        BoundUser.login();
        server = TestServer.get();
    }

    /**
     * Pops the next started activity; left package-visible for other tests in the package.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Robolectric does not lay out a RecyclerView by itself, so without this call it has no child
     * views. Measuring it exactly 1080 by 6000 pixels makes it bind enough rows for getChildAt and
     * findViewHolderForAdapterPosition to find them.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Only the id is set; the names and plans shown later come from the server.
     */
    private static Industry industry(int id) {
        Industry industry = new Industry();
        industry.setId(id);
        return industry;
    }

    private static ForBuyListActivity openCart(int... ids) {
        ArrayList<Industry> list = new ArrayList<>();
        for (int id : ids) {
            list.add(industry(id));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForBuyListActivity.class);
        intent.putExtra("industry_list", list);
        ForBuyListActivity cart = Robolectric.buildActivity(ForBuyListActivity.class, intent).setup().get();
        // Waits until the server's answer has built the list: one row per industry plus two, so 4
        // rows for two industries.
        TestServer.await(() -> list(cart).getAdapter().getItemCount() >= ids.length + 2);
        return cart;
    }

    /**
     * The list is laid out again on every call, so rows changed since the last call are bound.
     */
    private static RecyclerView list(Activity cart) {
        return laidOut((RecyclerView) cart.findViewById(R.id.recyclerview));
    }

    private static String amount(Activity cart) {
        return ((TextView) cart.findViewById(R.id.pay)).getText().toString();
    }

    /** The last row of the list: coupon choice and the WeChat / Alipay rows. */
    private static View payRow(Activity cart) {
        RecyclerView list = list(cart);
        // Index itemCount - 1 is the pay row; its holder exists only because the list has just
        // been laid out.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /**
     * True when the seed user's server record lists a subscription with this industry id.
     */
    private boolean subscribed(int industryId) {
        for (JsonElement user : server.records("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("user_phone").getAsString())) {
                for (JsonElement s : user.getAsJsonObject().getAsJsonArray("subscriptions")) {
                    if (s.getAsJsonObject().get("industry_id").getAsInt() == industryId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void twoIndustriesPutInTheCartThenOneTakenOut() {
        // The add screen reads its categories from UserInfoManager, so the categories are fetched
        // from the server's config and stored there first.
        UserInfoManager.getInstance().setIndustryCategories(RetrofitClient2.getInstance().createApi()
                .getFesConfig(PHONE).blockingFirst().getData().getIndustry_list());
        AddIndustryActivity add = Robolectric.buildActivity(AddIndustryActivity.class).setup().get();
        // Runs the screen's posted work, so its list is filled before it is laid out.
        TestServer.advance(100);
        RecyclerView industries = laidOut((RecyclerView) add.findViewById(R.id.recycler2));
        industries.getChildAt(0).performClick();
        industries.getChildAt(1).performClick();
        ShopCarView car = add.findViewById(R.id.car_mainfl);
        // cartAdapter is static on AddIndustryActivity and is read here directly.
        assertEquals(2, AddIndustryActivity.cartAdapter.getData().size());
        assertEquals("2", car.badgeText.getText().toString());

        // The cart's delete takes the first one out again.
        RecyclerView cartList = laidOut((RecyclerView) add.findViewById(R.id.car_recyclerview));
        // The second entry's name is read before the delete, since the delete moves it to first
        // place.
        String kept = AddIndustryActivity.cartAdapter.getData().get(1).getName();
        cartList.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, AddIndustryActivity.cartAdapter.getData().size());
        assertEquals(kept, car.industryNameText.getText().toString());

        add.findViewById(R.id.buy).performClick();
        Intent settle = nextStarted();
        assertEquals(ForBuyListActivity.class.getName(), settle.getComponent().getClassName());
        // Only the industry left in the cart is passed on.
        assertEquals(1, ((ArrayList<?>) settle.getSerializableExtra("industry_list")).size());
    }

    @Test
    public void removingARowTakesItsPriceOffTheAmount() {
        ForBuyListActivity cart = openCart(4, 5);
        // Each industry starts on its first plan: 光伏 258 a year, 医美 168 a year.
        assertEquals("¥ 426.00 去支付", amount(cart));
        // Both rows start on their first plan: 258 + 168 = 426. Deleting the first row leaves 医美
        // at 168.
        list(cart).getChildAt(0).findViewById(R.id.delete).performClick();
        // One industry row plus the two extra rows.
        assertEquals(3, list(cart).getAdapter().getItemCount());
        assertEquals("医美", ((TextView) list(cart).getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("¥ 168.00 去支付", amount(cart));
    }

    @Test
    public void aCouponChosenInTheCouponListComesOffTheAmount() {
        ForBuyListActivity cart = openCart(4, 5);
        payRow(cart).findViewById(R.id.rl_select_coupon).performClick();
        Intent choose = nextStarted();
        assertEquals(MyCouponActivity.class.getName(), choose.getComponent().getClassName());
        // The coupon screen is built from the very intent the cart started, as the real start
        // would build it.
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, choose).setup().get();
        // 通用满减券 (30 yuan off anything), id 9001.
        View row = MyCouponActivityTest.couponRow(coupons, "通用满减券");
        row.findViewById(R.id.rl_valid).performClick();
        // Result code 1 is what the coupon screen sets on a choice; the test hands it back to the
        // cart unchanged.
        assertEquals(1, shadowOf(coupons).getResultCode());
        shadowOf(cart).receiveResult(choose, 1, shadowOf(coupons).getResultIntent());
        // 426 - 30 = 396, and the pay row shows the 30 taken off.
        assertEquals("¥ 396.00 去支付", amount(cart));
        assertEquals("-30.00元", ((TextView) payRow(cart).findViewById(R.id.coupon)).getText().toString());
    }

    @Test
    public void withoutWechatTheUserIsToldSoAndNoOrderIsMade() {
        ForBuyListActivity cart = openCart(5);
        // No order may be made, so the last order id must stay the same.
        String before = server.lastOrderId(PHONE);
        cart.findViewById(R.id.pay).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.lastOrderId(PHONE));
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysUnpaidAndTheIndustryNotBought() {
        installAlipay();
        ForBuyListActivity cart = openCart(5);
        payRow(cart).findViewById(R.id.ll_zhifubao).performClick();
        cart.findViewById(R.id.pay).performClick();
        // Alipay's answer reaches the screen through the main looper; the first toast ends the
        // wait.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", server.orderStatus(server.lastOrderId(PHONE)));
        assertFalse(subscribed(5));
        // An unpaid order starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void aCouponCoveringThePricePlacesAFreeOrder() {
        ForBuyListActivity cart = openCart(4);
        // Switching the industry with id 4 to its month plan sets the amount to 32.
        list(cart).getChildAt(0).findViewById(R.id.rl_month).performClick();
        assertEquals("¥ 32.00 去支付", amount(cart));
        payRow(cart).findViewById(R.id.rl_select_coupon).performClick();
        Intent choose = nextStarted();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, choose).setup().get();
        // 月度免费体验券, id 9002: a month of any industry.
        MyCouponActivityTest.couponRow(coupons, "月度免费体验券").findViewById(R.id.rl_valid).performClick();
        shadowOf(cart).receiveResult(choose, 1, shadowOf(coupons).getResultIntent());
        // The free-month coupon covers the whole 32, leaving 0.
        assertEquals("¥ 0.00 去支付", amount(cart));

        cart.findViewById(R.id.pay).performClick();
        // With nothing to pay, the order is placed without any payment app, and the main screen
        // opens once the server answers.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("paid", server.orderStatus(server.lastOrderId(PHONE)));
        assertTrue(subscribed(4));
    }
}

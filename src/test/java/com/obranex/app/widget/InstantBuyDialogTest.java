/*
 * Shows InstantBuyDialog in a bare activity for an industry with one yearly price of 100 under
 * service id 7, with a coupon status of one year coupon. It captures the Industry the dialog hands
 * to onPayClick. Each test applies a coupon or none, reads the pay and coupon labels, then clicks
 * pay to check the coupon id and amount passed on.
 */
package com.obranex.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Price;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The amount the buy dialog asks for, with and without a coupon, and what it hands on to pay.
 * A plain Application: the dialog needs none of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstantBuyDialogTest {

    private Industry industry;
    private InstantBuyDialog dialog;
    private Industry paid;

    @Before
    public void setUp() {
        Price year = new Price();
        year.setCategory("year");
        year.setPrice(100);
        year.setService_id(7);
        List<Price> prices = new ArrayList<>();
        prices.add(year);
        industry = new Industry();
        industry.setName("物流");
        industry.setPrice_config(prices);
        CouponStatus status = new CouponStatus();
        // One year coupon is what the coupon label shows as available ("1张可用") before any coupon
        // is applied.
        status.setYear(1);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new InstantBuyDialog(activity, industry, status);
        dialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onPayClick(Industry industry) {
                paid = industry;
            }

            @Override
            public void onCouponSelect(int serviceId, int selectedCouponId) {
            }
        });
        dialog.show();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Coupon amountCoupon(int id, int amount) {
        Coupon coupon = new Coupon();
        coupon.setId(id);
        coupon.setType("amount");
        coupon.setAmount(amount);
        coupon.setUse_condition("general");
        return coupon;
    }

    @Test
    public void withoutCouponTheFullPriceIsAskedAndNoCouponGoesToPay() {
        // The undiscounted price shows with one decimal, 100.0, while discounted amounts show two.
        assertEquals("确认支付100.0元", text(R.id.pay));
        assertEquals("1张可用", text(R.id.coupon));

        dialog.findViewById(R.id.pay).performClick();
        // With no coupon the id passed on is 0, and the service id comes from the year price.
        assertEquals(0, paid.getCouponId());
        assertEquals(7, paid.getService_id());
    }

    @Test
    public void anAmountCouponIsTakenOffThePrice() {
        dialog.applyCoupon(amountCoupon(5, 30));
        assertEquals("-30.00元", text(R.id.coupon));
        // 100 less the 30 off gives 70.00, which is also the pay money handed on as a string.
        assertEquals("确认支付70.00元", text(R.id.pay));

        dialog.findViewById(R.id.pay).performClick();
        assertEquals(5, paid.getCouponId());
        assertEquals("70.00", paid.getPayMoney());
    }

    @Test
    public void aCouponOverThePriceLeavesNothingToPay() {
        dialog.applyCoupon(amountCoupon(6, 120));
        // The 120 off is capped at the price of 100, so the discount shows as 100.00 and nothing
        // is left to pay.
        assertEquals("-100.00元", text(R.id.coupon));
        assertEquals("确认支付0.00元", text(R.id.pay));

        dialog.findViewById(R.id.pay).performClick();
        assertEquals(6, paid.getCouponId());
        assertEquals(0.0, Double.parseDouble(paid.getPayMoney()), 0.0);
    }

    @Test
    public void aPercentCouponLeavesThatShareToPay() {
        // Built as an amount coupon of 0 and switched to percent 0.8, so 80 of the 100 is left to
        // pay and 20 is shown as taken off.
        Coupon coupon = amountCoupon(8, 0);
        coupon.setType("percent");
        coupon.setPercent(0.8d);
        dialog.applyCoupon(coupon);
        assertEquals("-20.00元", text(R.id.coupon));
        assertEquals("确认支付80.00元", text(R.id.pay));
    }
}

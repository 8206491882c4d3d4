/*
 * Builds a bottom purchase sheet for an Industry in which the user picks a billing period, a
 * payment method and optionally a coupon, with the pay button showing the resulting price. Periods
 * are coded 1 year, 2 season and 3 month, and pricesByPeriod maps each code to its Price.
 * Together, selectedPeriod, payType and selectedCoupon decide what the coupon row and pay button
 * show. Each period or payment tap re-runs either showCouponCount, which lists how many coupons
 * apply, or the coupon discount math. Coupon choice and payment go out through an
 * InstantBuyListener, and a chosen coupon comes back through applyCoupon.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.WebViewActivity;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Price;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import app.util.AppConfig;
import app.util.ListUtil;
import app.util.SpanUtils;

import java.util.HashMap;
import java.util.List;

public class InstantBuyDialog extends Dialog implements View.OnClickListener {

    private TextView yearText;
    private TextView quarterText;
    private TextView monthText;

    private View rootView;
    private ImageView coverImage;

    private TextView couponText;

    /**
     * Period code now chosen: 1 year, 2 season, 3 month. It is -1 until initViews meets the first
     * price entry, which takes the selection.
     */
    private int selectedPeriod = -1;

    private TextView alipayButton;
    private TextView weixinButton;
    private Drawable weixinIconOn, alipayIconOn;
    private Drawable weixinIconOff, alipayIconOff;
    private TextView payButton;
    private Context context;
    /**
     * Set to 0 when the WeChat button is tapped and 1 for the Alipay button; it starts at 0 and is
     * copied to the Industry on pay.
     */
    private int payType = 0;
    private Industry industry;
    /**
     * Counts of usable coupons for each period and of general ones, summed by showCouponCount.
     */
    private CouponStatus couponStatus;
    private List<Price> priceList;

    private ImageView recommendImage;
    /**
     * Maps a period code to its Price. It is filled only from the categories "year", "season" and
     * "month", so a code with no matching entry maps to null.
     */
    private HashMap<Integer, Price> pricesByPeriod;
    private final LayoutInflater inflater;


    /**
     * All views are built and filled in the constructor, so applyCoupon and setListener can be
     * used before show(); onCreate only attaches rootView and sizes the window.
     */
    public InstantBuyDialog(Context context, Industry industry, CouponStatus couponStatus) {
        super(context, R.style.MyDialog);
        this.industry = industry;
        this.couponStatus = couponStatus;
        this.context = context;
        setCanceledOnTouchOutside(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    /**
     * The coupon last passed to applyCoupon, or null. It is kept across period switches and
     * checked again against the period each time.
     */
    private Coupon selectedCoupon;

    public void setListener(InstantBuyListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a coupon to the current period's price, without checking its use condition; the
     * coupon row shows the amount taken off and the pay button the rest. An "amount" coupon
     * deducts its amount, capped at the price: price 100 with amount 30 shows -30.00 and pays
     * 70.00, while price 20 with amount 30 shows -20.00 and pays 0.00. Any other type multiplies
     * the price by getPercent to get what is paid: price 100 with percent 0.8 pays 80.00 and shows
     * -20.00.
     */
    public void applyCoupon(Coupon coupon) {
        this.selectedCoupon = coupon;
        Price p = pricesByPeriod.get(selectedPeriod);
        double d = 0;
        double pay = 0.0d;
        if (coupon.getType().equals("amount")) {  //固定金额
            pay = p.getPrice() - coupon.getAmount() < 0 ? p.getPrice() : coupon.getAmount();
            d = p.getPrice() - pay;
        } else {    //百分比折扣
            d = p.getPrice() * coupon.getPercent();
            pay = p.getPrice() - d;
        }
        // The row switches from the count badge to a white background with no icon, showing the
        // deduction with two decimals.
        couponText.setText("-" + String.format("%.2f", pay) + "元");
        couponText.setTextColor(context.getResources().getColor(R.color.text_F56043));
        couponText.setBackgroundColor(Color.WHITE);
        couponText.setCompoundDrawables(null, null, null, null);
        // The payable is clamped at zero before it is formatted with two decimals.
        payButton.setText("确认支付" + String.format("%.2f", d > 0.0d ? d : 0.0d) + "元");
    }

    /**
     * Runs after a period switch with that period's category. It re-applies the held coupon when
     * its use condition is "general" or equals the category, using the same math as applyCoupon.
     * Otherwise it falls back to the coupon count and the full price.
     */
    private void refreshCouponPrice(String category) {
        if (selectedCoupon == null) {
            showCouponCount(selectedPeriod);
            return;
        } else {
            if (selectedCoupon.getUse_condition().equals("general") || selectedCoupon.getUse_condition().equals(category)) {
                Price p = pricesByPeriod.get(selectedPeriod);
                double pay = 0.0d;
                double d = 0;
                if (selectedCoupon.getType().equals("amount")) {  //固定金额
                    pay = p.getPrice() - selectedCoupon.getAmount() < 0 ? p.getPrice() : selectedCoupon.getAmount();
                    d = p.getPrice() - pay;
                } else {    //百分比折扣
                    d = p.getPrice() * selectedCoupon.getPercent();
                    pay = p.getPrice() - d;
                }
                couponText.setText("-" + String.format("%.2f", pay) + "元");
                couponText.setTextColor(context.getResources().getColor(R.color.text_F56043));
                couponText.setBackgroundColor(Color.WHITE);
                couponText.setCompoundDrawables(null, null, null, null);
                payButton.setText("确认支付" + String.format("%.2f", d > 0.0d ? d : 0.0d) + "元");
            } else {
                showCouponCount(selectedPeriod);
            }
        }
    }

    /**
     * Shows how many coupons fit the given period and resets the pay button to the full price. The
     * count is that period's couponStatus figure plus the general one: with 2 year coupons and 1
     * general, period 1 shows "3张可用". A code outside 1 to 3 counts only the general coupons. At
     * zero or below, the row shows the no-coupon text without an icon.
     */
    private void showCouponCount(int selectedItem) {
        int c = 0;
        switch (selectedItem) {
            case 1:
                c = couponStatus.getYear();
                break;
            case 2:
                c = couponStatus.getSeason();
                break;
            case 3:
                c = couponStatus.getMonth();
                break;
        }
        c += couponStatus.getGeneral();
        if (c <= 0) {
            couponText.setText("暂无可用优惠券");
            couponText.setTextColor(context.getResources().getColor(R.color.text_c7c7c7));
            couponText.setBackgroundColor(Color.WHITE);
            couponText.setCompoundDrawables(null, null, null, null);
        } else {
            couponText.setText(c + "张可用");
            couponText.setTextColor(context.getResources().getColor(R.color.white));
            couponText.setBackgroundColor(context.getResources().getColor(R.color.text_FF5F5F));
            Drawable img = context.getResources().getDrawable(R.mipmap.cny);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            couponText.setCompoundDrawables(img, null, null, null);
        }
        // The price is concatenated unformatted, unlike the two-decimal text shown after a coupon,
        // and pricesByPeriod must hold the selected code.
        payButton.setText("确认支付" + pricesByPeriod.get(selectedItem).getPrice() + "元");
    }

    /**
     * Loads the on and off icons of both payment buttons with bounds set, since
     * setCompoundDrawables draws nothing for a drawable without bounds. It then inflates the
     * sheet, fills the period buttons from the industry's price config and sets up the cover
     * image, coupon row and agreement link.
     */
    private void initViews() {
        weixinIconOn = context.getResources().getDrawable(R.mipmap.weixin_60);
        weixinIconOn.setBounds(0, 0, weixinIconOn.getMinimumWidth(), weixinIconOn.getMinimumHeight());
        weixinIconOff = context.getResources().getDrawable(R.mipmap.weixin_60_no);
        weixinIconOff.setBounds(0, 0, weixinIconOff.getMinimumWidth(), weixinIconOff.getMinimumHeight());
        alipayIconOn = context.getResources().getDrawable(R.mipmap.zhifubao);
        alipayIconOn.setBounds(0, 0, alipayIconOn.getMinimumWidth(), alipayIconOn.getMinimumHeight());
        alipayIconOff = context.getResources().getDrawable(R.mipmap.zhifubao_no);
        alipayIconOff.setBounds(0, 0, alipayIconOff.getMinimumWidth(), alipayIconOff.getMinimumHeight());

        rootView = inflater.inflate(R.layout.widget_instant_buy, null);
        View cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        coverImage = (ImageView) rootView.findViewById(R.id.cover);
        alipayButton = rootView.findViewById(R.id.zhifu_pay);
        weixinButton = rootView.findViewById(R.id.weixin_pay);
        recommendImage = rootView.findViewById(R.id.recomend);
        payButton = rootView.findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        yearText = rootView.findViewById(R.id.year);
        quarterText = rootView.findViewById(R.id.quarter);
        monthText = rootView.findViewById(R.id.month);
        couponText = rootView.findViewById(R.id.coupon);
        // Only period buttons with a price entry are made visible and clickable, and the first
        // entry in list order becomes the selection, whatever its category. When ListUtil reports
        // the list empty, pricesByPeriod stays null.
        priceList = industry.getPrice_config();
        if (!ListUtil.isEmpty(priceList)) {
            pricesByPeriod = new HashMap<>(priceList.size());
            for (int m = 0, len = priceList.size(); m < len; m++) {
                Price p = priceList.get(m);
                switch (p.getCategory()) {
                    case "year":
                        pricesByPeriod.put(1, p);
                        String price = null;
                        // A whole price is shown without decimals and any other with one, e.g. 998
                        // gives "998/年" and 99.5 gives "99.5/年"; the span range passed covers only
                        // the trailing unit character.
                        if ((p.getPrice() - (int) p.getPrice()) == 0.0f) {
                            price = String.format("%.0f", p.getPrice()) + "/年";
                        } else {
                            price = String.format("%.1f", p.getPrice()) + "/年";
                        }
                        yearText.setText(SpanUtils.applyAbsoluteSizeSpanToString(price, 10, price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                        if (selectedPeriod == -1) {
                            selectedPeriod = 1;
                            yearText.setBackgroundResource(R.drawable.corner_006cff_20);
                            yearText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                        // The recommend image is made visible only when a year price exists.
                        recommendImage.setVisibility(View.VISIBLE);
                        yearText.setVisibility(View.VISIBLE);
                        yearText.setOnClickListener(this);
                        break;
                    case "season":
                        pricesByPeriod.put(2, p);
                        price = null;
                        if ((p.getPrice() - (int) p.getPrice()) == 0.0f) {
                            price = String.format("%.0f", p.getPrice()) + "/季";
                        } else {
                            price = String.format("%.1f", p.getPrice()) + "/季";
                        }
                        quarterText.setText(SpanUtils.applyAbsoluteSizeSpanToString(price, 10, price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                        if (selectedPeriod == -1) {
                            selectedPeriod = 2;
                            quarterText.setBackgroundResource(R.drawable.corner_006cff_20);
                            quarterText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                        quarterText.setVisibility(View.VISIBLE);
                        quarterText.setOnClickListener(this);
                        break;
                    case "month":
                        pricesByPeriod.put(3, p);
                        price = null;
                        if ((p.getPrice() - (int) p.getPrice()) == 0.0f) {
                            price = String.format("%.0f", p.getPrice()) + "/月";
                        } else {
                            price = String.format("%.1f", p.getPrice()) + "/月";
                        }
                        monthText.setText(SpanUtils.applyAbsoluteSizeSpanToString(price, 10, price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                        if (selectedPeriod == -1) {
                            selectedPeriod = 3;
                            monthText.setBackgroundResource(R.drawable.corner_006cff_20);
                            monthText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                        monthText.setVisibility(View.VISIBLE);
                        monthText.setOnClickListener(this);
                        break;
                }
            }
        }

        TextView name = (TextView) rootView.findViewById(R.id.industry_name);
        name.setText(industry.getName());
        alipayButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        // Glide loads the industry icon through RoundedBitmapTransformation, using the placeholder
        // image both while loading and on error.
        com.bumptech.glide.Glide.with(context).load(industry.getIcon_img_url())
                .transform(new RoundedBitmapTransformation(context, 6))
                .placeholder(R.mipmap.placehold_img)
                .error(R.mipmap.placehold_img)
                .into(coverImage);
        rootView.findViewById(R.id.rl_select_coupon).setOnClickListener(this);
        // Sets the initial coupon row and pay label for the preselected period.
        showCouponCount(selectedPeriod);
        TextView rule = (TextView) rootView.findViewById(R.id.rule);
        rule.setText(Html.fromHtml("<font color=\"#333333\">同意</font>"));
        // The clickable span covers indexes 0 to 10, the whole ten-character title, and opens the
        // agreement page in WebViewActivity.
        SpannableString ss = new SpannableString("《财经秘书订购协议》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, WebViewActivity.class);
                it.putExtra("titleText", context.getString(R.string.caijing_secretary));
                it.putExtra("webUrl", AppConfig.subscriptionAgreementUrl);
                it.putExtra("hide_right", true);
                context.startActivity(it);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_006CFF));
                ds.setUnderlineText(false);
            }
        }, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rule.append(ss);

        // LinkMovementMethod lets the span receive taps, and the transparent colour hides the tap
        // highlight.
        rule.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        rule.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // Switching the payment method swaps the icons and repeats the coupon check of a
            // period switch, so the labels stay in step. The pay button gets its golden style only
            // through these two cases.
            case R.id.weixin_pay:
                //微信支付
                payType = 0;
                weixinButton.setCompoundDrawables(null, weixinIconOn, null, null);
                alipayButton.setCompoundDrawables(null, alipayIconOff, null, null);
                if (selectedCoupon == null) {
                    showCouponCount(selectedPeriod);
                } else if (selectedCoupon.getUse_condition().equals("general") || selectedCoupon.getUse_condition().equals(periodToCategory(selectedPeriod))) {
                    applyCoupon(selectedCoupon);
                } else {
                    showCouponCount(selectedPeriod);
                }
                payButton.setBackgroundResource(R.drawable.corner_30_golden);
                payButton.setTextColor(context.getResources().getColor(R.color.text_333));
                break;
            case R.id.zhifu_pay:
                //支付宝支付
                payType = 1;
                weixinButton.setCompoundDrawables(null, weixinIconOff, null, null);
                alipayButton.setCompoundDrawables(null, alipayIconOn, null, null);
                if (selectedCoupon == null) {
                    showCouponCount(selectedPeriod);
                } else if (selectedCoupon.getUse_condition().equals("general") || selectedCoupon.getUse_condition().equals(periodToCategory(selectedPeriod))) {
                    applyCoupon(selectedCoupon);
                } else {
                    showCouponCount(selectedPeriod);
                }
                payButton.setBackgroundResource(R.drawable.corner_30_golden);
                payButton.setTextColor(context.getResources().getColor(R.color.text_333));
                break;
            // Each period button selects its code, highlights itself, greys the other two and
            // checks the coupon again against the period's category.
            case R.id.year:
                selectedPeriod = 1;
                yearText.setBackgroundResource(R.drawable.corner_006cff_20);
                quarterText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                monthText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                yearText.setTextColor(ContextCompat.getColor(context, R.color.white));
                quarterText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                monthText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                refreshCouponPrice("year");
                break;
            case R.id.quarter:
                selectedPeriod = 2;
                yearText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                quarterText.setBackgroundResource(R.drawable.corner_006cff_20);
                monthText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                yearText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                quarterText.setTextColor(ContextCompat.getColor(context, R.color.white));
                monthText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                refreshCouponPrice("season");
                break;
            case R.id.month:
                selectedPeriod = 3;
                yearText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                quarterText.setBackgroundResource(R.drawable.corner_15_f8f6f9);
                monthText.setBackgroundResource(R.drawable.corner_006cff_20);
                yearText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                quarterText.setTextColor(ContextCompat.getColor(context, R.color.text_777));
                monthText.setTextColor(ContextCompat.getColor(context, R.color.white));
                refreshCouponPrice("month");
                break;
            // Nothing happens without a listener. The Industry passed to the constructor is
            // changed in place: it gets the chosen period's service id and the pay type, plus a
            // coupon id of 0 unless the held coupon fits the period.
            case R.id.pay:
                if (listener != null) {
                    industry.setService_id(pricesByPeriod.get(selectedPeriod).getService_id());
                    industry.setPayType(payType);
                    if (selectedCoupon == null) {
                        industry.setCouponId(0);
                    } else if (selectedCoupon.getUse_condition().equals("general") || selectedCoupon.getUse_condition().equals(periodToCategory(selectedPeriod))) {
                        industry.setCouponId(selectedCoupon.getId());
                        String text = payButton.getText().toString().trim();
                        // The payable is cut out of the button text by dropping the four-character
                        // "确认支付" prefix and the trailing "元", e.g. "确认支付70.00元" gives "70.00";
                        // payMoney is set only in this branch.
                        industry.setPayMoney(text.substring(4, text.length() - 1));
                    } else {
                        industry.setCouponId(0);
                    }
                    listener.onPayClick(industry);
                }
                break;
            case R.id.rl_select_coupon:
                if (payType == 2) {
                    return;
                }
                // Passes the current period's service id and the held coupon's id, or 0 when none
                // is held.
                if (listener != null) {
                    listener.onCouponSelect(pricesByPeriod.get(selectedPeriod).getService_id(), selectedCoupon != null ? selectedCoupon.getId() : 0);
                }
                break;
        }
    }

    /**
     * Maps a period code back to its category; any code other than 1 and 2, including -1, yields
     * "month".
     */
    private String periodToCategory(int period) {
        return (period == 1 ? "year" : (period == 2) ? "season" : "month");
    }

    /**
     * Only attaches the prebuilt rootView and makes the window full width, content height and
     * bottom anchored; cancel and outside-touch dismissal are enabled again here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private InstantBuyListener listener;

    /**
     * onCouponSelect passes the chosen plan's service id and the chosen coupon id, or 0 when none is
     * chosen.
     */
    public interface InstantBuyListener {
        /**
         * Receives the same Industry instance that the pay click has just filled in.
         */
        public void onPayClick(Industry industry);

        public void onCouponSelect(int serviceId, int selectedCouponId);

    }

}

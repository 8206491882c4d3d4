/*
 * Shows a checkout list of industry subscriptions handed in by the caller, where the user picks a
 * year, season or month plan per industry, applies a coupon and pays by WeChat or Alipay. initData
 * reads the list and asks the IndustryController for prices. showPrice pads each price list into
 * fixed year/season/month slots and fills the adapter with the industries, an "add" String and a
 * Double coupon item, then sets the pay button total. Plan taps, deletions and coupon results
 * update the shared plan counters and coupon, then call refreshPayAmount. The presenter answers
 * payment requests through showPay, showZhifubaoPay and showOrderBonus.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.Price;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.contract.PriceContract;
import app.presenter.IndustryController;
import app.activity.UserInfoManager;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要购买的列表
 */
public class ForBuyListActivity extends BaseMvpActivity<IndustryController> implements PriceContract.PriceView {

    private RecyclerView           recyclerView;
    /**
     * Holds mixed items: every Industry first, then a String "add" row, then one Double coupon row
     * as the last item; code that wants only industries drops the final two entries.
     */
    private SerializableQuickAdapter adapter;
    private TextView                 payButton;
    private ArrayList<Industry>      industryList;
    private LinearLayout             bottomLayout;
    /**
     * Coupon picked in MyCouponActivity, or null; removeCategory clears it whenever it is limited
     * to one plan category.
     */
    private Coupon                   coupon;
    /**
     * 0 selects WeChat Pay and 1 selects Alipay; changed only by the two choice rows in the Double
     * item.
     */
    private int                      payType     = 0;
    /**
     * Number of listed industries currently on each plan; showPrice sets the starting values and
     * plan taps and deletions keep them in step, and the coupon row uses them to count usable
     * coupons.
     */
    private int                      yearCount, seasonCount, monthCount;
    /**
     * Set by showPrice before the Double item is added, so the coupon row can read it without a
     * null check.
     */
    private CouponStatus             couponStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forbuy;
    }

    @Override
    public void initData() {
        // The presenter must be attached before the price request below, because its reply arrives
        // through showPrice on this view.
        presenter = new IndustryController();
        presenter.attachView(this);

        industryList = (ArrayList<Industry>) getIntent().getSerializableExtra("industry_list");
        // An empty or absent list closes the screen; finish() does not return, so the view setup
        // below still runs.
        if (!ListUtil.isEmpty(industryList)) {
            presenter.onPricesLoaded(industryList);
        } else {
            finish();
        }

        TextView tvRuleTag = (TextView) findViewById(R.id.rule);
        // The rule text begins with a plain dark prefix, and the clickable agreement title is
        // appended after it.
        tvRuleTag.setText(Html.fromHtml("<font color=\"#333333\">同意</font>"));
        String userAgreement = "《财经秘书订购协议》";
        SpannableString userAgreementSpan = new SpannableString(userAgreement);
        // Makes the whole agreement title a link that opens the subscription agreement in
        // WebViewActivity; the span range 0 to 10 covers all ten characters of the title.
        userAgreementSpan.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ForBuyListActivity.this, WebViewActivity.class);
                intent.putExtra("titleText", getString(R.string.caijing_secretary));
                intent.putExtra("webUrl", AppConfig.subscriptionAgreementUrl);
                intent.putExtra("hide_right", true);
                ForBuyListActivity.this.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link blue, with no underline and no shadow, so it reads as inline
                // text.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_006CFF));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRuleTag.append(userAgreementSpan);
        // A transparent highlight stops the view from flashing a coloured box when the link is
        // tapped.
        tvRuleTag.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvRuleTag.setMovementMethod(LinkMovementMethod.getInstance());

        bottomLayout = findView(R.id.ll_bottom);
        recyclerView = findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Routes each item's view type and layout through the activity's own getItemViewType and
        // getItemLayout, so one adapter can show the three kinds of row.
        MultiItemSupport<Object> multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return getItemLayout(viewType);
            }

            @Override
            public int getItemViewType(int position, Object data) {
                return ForBuyListActivity.this.getItemViewType(position, data);
            }

        };
        adapter = new SerializableQuickAdapter<Object>(this, multiItemSupport) {

            @Override
            protected void convert(QuickViewHolder holder, Object data) {
                bindItem(holder, data);
            }
        };
        LoadMoreAdapter adapterWrapper = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(adapterWrapper);

        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Payment needs a bound phone number; otherwise the user is sent to bind one
                // first.
                if (UserInfoManager.getInstance().isPhoneBound()) {
                    List<Industry> industries = adapter.getData();
                    // Only proceeds when at least one industry precedes the two fixed rows, and
                    // passes just those industries to the presenter.
                    if (industries.size() > 2) {
                        industries = industries.subList(0, industries.size() - 2);
                        // 按钮文字形如 "¥ 12.00 去支付"，只取金额部分
                        String amount = payButton.getText().toString().trim().substring(2).split(" ")[0];

                        // A selected coupon that brings the total to zero or below creates a free
                        // order through onPayCreated(true, ...), with no payment app involved.
                        if (coupon != null && Double.parseDouble(amount) <= 0) {
                            presenter.onPayCreated(true, industries, UserInfoManager.getInstance().getLogin().getUser_phone(), coupon == null ? 0 : coupon.getId());
                        } else {
                            if (payType == 0) {
                                // WeChat Pay is only started when the WeChat package is installed;
                                // otherwise a tip toast is shown.
                                if (AppUtils.isAppInstalled(ForBuyListActivity.this, "com.tencent.mm")) {
                                    presenter.onPayCreated(false, industries, UserInfoManager.getInstance().getLogin().getUser_phone(), coupon == null ? 0 : coupon.getId());
                                } else {
                                    ToastUtils.showToastById(R.string.pay_tips);
                                }
                            } else {//支付宝支付
                                // Same check for the Alipay package before the Alipay order is
                                // created.
                                if (AppUtils.isAppInstalled(ForBuyListActivity.this, "com.eg.android.AlipayGphone")) {
                                    presenter.onZhifubaoCreated(industries, UserInfoManager.getInstance().getLogin().getUser_phone(), coupon == null ? 0 : coupon.getId());
                                } else {
                                    ToastUtils.showToastById(R.string.pay_tips);
                                }
                            }

                        }
                    }
                } else {
                    openActivity(BindPhoneActivity.class);
                }
            }
        });
    }

    /**
     * Industry rows are type 0 and the "add" String is type 1; anything else, in practice the
     * trailing Double, is type 2.
     */
    private int getItemViewType(int position, Object data) {
        int viewType = 2;
        if (data instanceof Industry) {
            viewType = 0;
        } else if (data instanceof String) {
            viewType = 1;
        }
        return viewType;
    }

    /**
     * Maps the types from getItemViewType to layouts, with the payment/coupon layout as the
     * default for type 2.
     */
    private int getItemLayout(int viewType) {
        int layout = R.layout.item_forbuy_wxpay;
        switch (viewType) {
            case 0:
                layout = R.layout.item_forbuy_industry;
                break;
            case 1:
                layout = R.layout.item_forbuy_add;
                break;
        }
        return layout;

    }

    /**
     * Binds one row by the runtime type of its data: an Industry becomes a plan picker, the String
     * becomes the add button, and the Double becomes the coupon and payment choice row.
     */
    private void bindItem(QuickViewHolder holder, Object data) {
        if (data instanceof Industry) {
            Industry industry = (Industry) data;
            holder.getTextView(R.id.name).setText(industry.getName());
            String time = "";
            // The expiry label counts 365, 90 or 30 days by plan from a base date. When the end
            // date is today or still ahead, the base is the end date; when it has already passed,
            // the base is today.
            if (DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd").equals(industry.getEnd_time())) {
                int days = (industry.getCategory().equals("year") ? 365 : (industry.getCategory().equals("season") ? 90 : 30));
                time = "有效期至" + DateUtil.addDaysFormatted(industry.getEnd_time(), days);
            } else {
                if (System.currentTimeMillis() > DateUtil.parseToMillis(industry.getEnd_time(), "yyyy-MM-dd")) {
                    int days = (industry.getCategory().equals("year") ? 365 : (industry.getCategory().equals("season") ? 90 : 30));
                    time = "有效期至" + DateUtil.addDaysFormatted(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"), days);
                } else {
                    int days = (industry.getCategory().equals("year") ? 365 : (industry.getCategory().equals("season") ? 90 : 30));
                    time = "有效期至" + DateUtil.addDaysFormatted(industry.getEnd_time(), days);
                }
            }
            holder.getTextView(R.id.time).setText(time);
            List<Price> prices = industry.getPrice_config();
            RelativeLayout yearLayout = holder.getRelativeLayout(R.id.rl_year);
            RelativeLayout seasonLayout = holder.getRelativeLayout(R.id.rl_quarter);
            RelativeLayout monthLayout = holder.getRelativeLayout(R.id.rl_month);
            TextView yearPriceOld = holder.getTextView(R.id.year_old_money);
            TextView yearPrice = holder.getTextView(R.id.year_money);
            TextView seasonPrice = holder.getTextView(R.id.quarter_money);
            TextView monthPrice = holder.getTextView(R.id.month_money);
            TextView yearConponPrice = holder.getTextView(R.id.year_fei);
            TextView seasonConponPrice = holder.getTextView(R.id.quarter_fei);
            TextView monthConponPrice = holder.getTextView(R.id.month_fei);
            ImageView tuijian = holder.getImageView(R.id.recomend);


            // Slots are positional after showPrice padding: index 0 is year, 1 is season and 2 is
            // month, and a null slot hides that plan's box.
            int size = prices.size();
            for (int i = 0; i < size; i++) {
                Price price = prices.get(i);
                if (i == 0) {
                    if (price == null) {
                        yearLayout.setVisibility(View.GONE);
                    } else {
                        yearLayout.setVisibility(View.VISIBLE);
                        yearPriceOld.setText("￥" + price.getOriginal_price());
                        // Only the year plan shows a struck-through original price next to its
                        // current price.
                        yearPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        yearPriceOld.getPaint().setAntiAlias(true);

                        yearPrice.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/DINAlternateBold.ttf"));
                        // Whole prices drop the decimals and others show one place: 99.0 prints
                        // "99" and 99.5 prints "99.5".
                        yearPrice.setText(price.getPrice() - (int) price.getPrice() == 0 ? String.format("%.0f", price.getPrice()) : String.format("%.1f", price.getPrice()));
                        yearConponPrice.setText(price.getDescription());
                    }
                } else if (i == 1) {
                    if (price == null) {
                        seasonLayout.setVisibility(View.GONE);
                    } else {
                        seasonLayout.setVisibility(View.VISIBLE);
                        seasonPrice.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/DINAlternateBold.ttf"));
                        seasonPrice.setText(price.getPrice() - (int) price.getPrice() == 0 ? String.format("%.0f", price.getPrice()) : String.format("%.1f", price.getPrice()));
                        seasonConponPrice.setText(price.getDescription());
                    }
                } else if (i == 2) {
                    if (price == null) {
                        monthLayout.setVisibility(View.GONE);
                    } else {
                        monthLayout.setVisibility(View.VISIBLE);
                        monthPrice.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/DINAlternateBold.ttf"));
                        monthPrice.setText(price.getPrice() - (int) price.getPrice() == 0 ? String.format("%.0f", price.getPrice()) : String.format("%.1f", price.getPrice()));
                        monthConponPrice.setText(price.getDescription());
                    }
                }
            }

            // The recommend badge appears only when the industry offers a year plan.
            tuijian.setVisibility(prices.get(0) != null ? View.VISIBLE : View.GONE);
            final Industry industryForAdapter = industry;
            // The box of the currently chosen category gets the highlighted background and orange
            // price text; the other two are greyed.
            switch (industryForAdapter.getCategory()) {
                case "year":
                    yearLayout.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                    seasonLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                    monthLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);

                    yearPrice.setTextColor(getResources().getColor(R.color.text_F56043));
                    yearPriceOld.setTextColor(getResources().getColor(R.color.text_F56043));
                    seasonPrice.setTextColor(getResources().getColor(R.color.text_999));
                    monthPrice.setTextColor(getResources().getColor(R.color.text_999));
                    yearConponPrice.setTextColor(getResources().getColor(R.color.text_333));
                    seasonConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    monthConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.year_money_logo).setTextColor(getResources().getColor(R.color.text_F56043));
                    holder.getTextView(R.id.quarter_money_logo).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.month_money_logo).setTextColor(getResources().getColor(R.color.text_999));
                    break;
                case "season":
                    yearLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                    seasonLayout.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                    monthLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);

                    yearPrice.setTextColor(getResources().getColor(R.color.text_999));
                    yearPriceOld.setTextColor(getResources().getColor(R.color.text_999));
                    seasonPrice.setTextColor(getResources().getColor(R.color.text_F56043));
                    monthPrice.setTextColor(getResources().getColor(R.color.text_999));
                    yearConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    seasonConponPrice.setTextColor(getResources().getColor(R.color.text_333));
                    monthConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.year_money_logo).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.quarter_money_logo).setTextColor(getResources().getColor(R.color.text_F56043));
                    holder.getTextView(R.id.month_money_logo).setTextColor(getResources().getColor(R.color.text_999));


                    break;
                case "month":
                    yearLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                    seasonLayout.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                    monthLayout.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);

                    yearPrice.setTextColor(getResources().getColor(R.color.text_999));
                    yearPriceOld.setTextColor(getResources().getColor(R.color.text_999));
                    seasonPrice.setTextColor(getResources().getColor(R.color.text_999));
                    monthPrice.setTextColor(getResources().getColor(R.color.text_F56043));
                    yearConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    seasonConponPrice.setTextColor(getResources().getColor(R.color.text_999));
                    monthConponPrice.setTextColor(getResources().getColor(R.color.text_333));
                    holder.getTextView(R.id.year_money_logo).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.quarter_money_logo).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.month_money_logo).setTextColor(getResources().getColor(R.color.text_F56043));

                    break;
                default:
                    break;
            }

            // Each plan box is tapped only while visible, and it is visible only when its slot is
            // non-null, so get(0), get(1) or get(2) below have a price to read. The old category's
            // counter is decremented first, then the new one incremented, so tapping the already
            // chosen plan leaves the counts unchanged, but it can still drop a category coupon
            // through removeCategory.
            yearLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  removeCategory(industryForAdapter.getCategory());
                                                  yearCount++;
                                                  industryForAdapter.setCategory("year");
                                                  industryForAdapter.setService_id(industryForAdapter.getPrice_config().get(0).getService_id());
                                                  // Rebinding every row is needed because the chosen
                                                  // plan changes both this row's highlight and the
                                                  // coupon count shown in the Double row.
                                                  adapter.notifyDataSetChanged();
                                                  refreshPayAmount();
                                              }
                                          }
            );
            seasonLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    removeCategory(industryForAdapter.getCategory());
                                                    seasonCount++;
                                                    industryForAdapter.setCategory("season");
                                                    industryForAdapter.setService_id(industryForAdapter.getPrice_config().get(1).getService_id());
                                                    adapter.notifyDataSetChanged();
                                                    refreshPayAmount();
                                                }
                                            }
            );
            monthLayout.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   removeCategory(industryForAdapter.getCategory());
                                                   monthCount++;
                                                   industryForAdapter.setCategory("month");
                                                   industryForAdapter.setService_id(industryForAdapter.getPrice_config().get(2).getService_id());
                                                   adapter.notifyDataSetChanged();
                                                   refreshPayAmount();
                                               }
                                           }
            );

            holder.getView(R.id.delete).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps when the holder has no valid position or when the position
                    // would fall into the two fixed rows at the end.
                    if (adapter.getData().size() < holder.getItemPosition() + 2 || holder.getItemPosition() < 0)//位置须有效，且列表末尾保留两个固定项
                        return;

                    // The counter must be decremented before removal, while the industry's
                    // category is still at hand.
                    removeCategory(industryForAdapter.getCategory());
                    adapter.removeAt(holder.getItemPosition());
                    // Once only the fixed rows remain, the Double row is reset to -1, the
                    // no-coupon-applied value.
                    if (adapter.getData().size() == 2) {
                        adapter.setItem(adapter.getItemCount() - 1, new Double(-1));
                    }
                    refreshPayAmount();

                }
            });
        } else if (data instanceof String) {
            // The add row simply closes this screen.
            holder.getView(R.id.add_caimi).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else if (data instanceof Double) {
            final Double sum = (Double) data;
            final ImageView weixinSelect = holder.getImageView(R.id.weixin_select);
            final ImageView zhifubaoSelect = holder.getImageView(R.id.zhifubao_select);
            TextView coupon = holder.getTextView(R.id.coupon);

            // Counts usable coupons: category coupons count only for categories with at least one
            // industry, and general coupons always count. Example: year 1, season 0, month 2 with
            // status year 2, season 1, month 0, general 1 gives 2 + 0 + 0 + 1 = 3.
            int couponCount = (yearCount == 0 ? 0 : couponStatus.getYear()) + (seasonCount == 0 ? 0 : couponStatus.getSeason()) + (monthCount == 0 ? 0 : couponStatus.getMonth()) + couponStatus.getGeneral();
            // -1 means no discount is applied, so the row shows either the usable count, when any
            // plan is listed, or a none-available label.
            if (sum == -1) {
                if (couponCount > 0 && (yearCount != 0 || seasonCount != 0 || monthCount != 0)) {
                    coupon.setText(couponCount + "张可用");
                    coupon.setTextColor(getResources().getColor(R.color.white));
                    coupon.setBackgroundColor(getResources().getColor(R.color.text_FF5F5F));

                    // setCompoundDrawables draws nothing unless bounds are set, hence the explicit
                    // setBounds.
                    Drawable drawable = getResources().getDrawable(R.mipmap.cny);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    coupon.setCompoundDrawables(drawable, null, null, null);
                } else {
                    coupon.setText("暂无可用优惠券");
                    coupon.setTextColor(getResources().getColor(R.color.text_c7c7c7));
                    coupon.setBackgroundColor(Color.WHITE);
                    coupon.setCompoundDrawables(null, null, null, null);
                }
            } else {
                // Any other value is the discount worked out by refreshPayAmount, shown with two
                // decimals, for example 20.0 becomes "-20.00元".
                if (this.coupon != null) {
                    coupon.setText("-" + String.format("%.2f", sum) + "元");
                    coupon.setTextColor(getResources().getColor(R.color.text_F56043));
                    coupon.setBackgroundColor(Color.WHITE);
                    coupon.setCompoundDrawables(null, null, null, null);
                }
            }

            // Sends the service ids of the listed industries and the current coupon id (0 when
            // none) to MyCouponActivity; ids stays null when no industry is listed. Request code 1
            // matches the check in onActivityResult.
            holder.getView(R.id.rl_select_coupon).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Industry> industries = adapter.getData();
                    int[] ids = null;
                    if (industries.size() > 2) {
                        industries = industries.subList(0, industries.size() - 2);
                        ids = new int[industries.size()];
                        for (int i = 0; i < industries.size(); i++) {
                            ids[i] = industries.get(i).getService_id();
                        }
                    }
                    Intent intent = new Intent(ForBuyListActivity.this, MyCouponActivity.class);
                    intent.putExtra("service_ids", ids);
                    intent.putExtra("select_coupon_id", ForBuyListActivity.this.coupon == null ? 0 : ForBuyListActivity.this.coupon.getId());
                    startActivityForResult(intent, 1);
                }
            });

            holder.getView(R.id.ll_zhifubao).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the field and the two checkmarks change here; the total is not
                    // recomputed.
                    payType = 1;
                    weixinSelect.setVisibility(View.GONE);
                    zhifubaoSelect.setVisibility(View.VISIBLE);

                }
            });

            holder.getView(R.id.ll_wx).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = 0;
                    weixinSelect.setVisibility(View.VISIBLE);
                    zhifubaoSelect.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Recomputes the total and the discount from each industry's chosen category. couponSum first
     * holds the eligible subtotal: the prices of items matching a category coupon, or the whole
     * sum for a general coupon. It then becomes the discount: an amount coupon gives its amount,
     * capped at the eligible subtotal. A percent coupon gives the subtotal minus subtotal times
     * percent, truncated to an int. Examples: eligible 30 with amount 50 gives 30; eligible 100
     * with percent 0.8 gives 20.
     */
    private void refreshPayAmount() {
        List<Industry> industries = adapter.getData();
        if (industries.size() > 2) {
            industries = industries.subList(0, industries.size() - 2);
            double sum = 0;
            double couponSum = 0;
            if (coupon != null && !coupon.getUse_condition().equals("general")) {
                String key_for_caculate = coupon.getUse_condition();
                for (Industry item : industries) {
                    double price;
                    if (item.getCategory().equals(key_for_caculate)) {
                        // getCategoryIndex turns the category into the padded slot index, so the
                        // price matches the plan shown as selected.
                        price = item.getPrice_config().get(getCategoryIndex(item.getCategory())).getPrice();
                        couponSum += price;
                    } else {
                        price = item.getPrice_config().get(getCategoryIndex(item.getCategory())).getPrice();
                    }
                    sum += price;
                }
            } else {
                for (Industry item : industries) {
                    sum += item.getPrice_config().get(getCategoryIndex(item.getCategory())).getPrice();
                }
            }
            if (coupon != null && coupon.getUse_condition().equals("general")) {
                couponSum = sum;
            }

            if (coupon != null) {
                if (coupon.getType().equals("amount")) {
                    double jian = couponSum - coupon.getAmount();
                    couponSum = jian < 0 ? couponSum : coupon.getAmount();
                } else {
                    couponSum = couponSum - couponSum * coupon.getPercent();
                    couponSum = (int) couponSum;
                }
                // Writes the discount into the last adapter position, the Double row, so the
                // coupon row shows it on rebind.
                adapter.setItem(adapter.getItemCount() - 1, new Double(couponSum));
            } else {
                adapter.setItem(adapter.getItemCount() - 1, new Double(-1));
                couponSum = 0;
            }

            payButton.setBackgroundResource(R.drawable.corner_30_golden);
            payButton.setTextColor(Color.parseColor("#333333"));

            // The button shows sum minus discount. In the two-decimal branch a negative result is
            // clamped to 0, for example 129.9 minus 20 prints "109.90".
            if ((sum + "").contains(".00")) {

                payButton.setText(Html.fromHtml("¥ <big>" + String.format("%.0f", sum - couponSum) + "</big> 去支付"));
            } else {
                payButton.setText(Html.fromHtml("¥ <big>" + String.format("%.2f", sum - couponSum < 0 ? 0 : sum - couponSum) + "</big> 去支付"));
            }
        } else {
            // With no industries left the button turns grey and shows a zero total.
            payButton.setBackgroundResource(R.drawable.corner_30_ccc);
            payButton.setTextColor(Color.parseColor("#ffffff"));
            payButton.setText("¥ 0 去支付");
        }
    }

    /**
     * Year maps to 0 and season to 1; every other value, including an unknown one, falls to 2, the
     * month slot.
     */
    private int getCategoryIndex(String category) {
        if (category.equals("year")) {
            return 0;
        }
        if (category.equals("season")) {
            return 1;
        }
        return 2;
    }

    @Override
    public void showPrice(boolean success, PriceIndustry priceIndustry, String message) {
        if (success) {
            netStateView.hide();
            bottomLayout.setVisibility(View.VISIBLE);
            if (priceIndustry != null && !ListUtil.isEmpty(priceIndustry.getIndustry_list())) {
                couponStatus = priceIndustry.getCoupon_status();
                List<Industry> industries = priceIndustry.getIndustry_list();
                double sum = 0;
                for (Industry item : industries) {
                    List<Price> prices = item.getPrice_config();
                    if (!ListUtil.isEmpty(prices)) {
                        // The first configured price is the default plan: it decides the starting
                        // category, the service id and the amount added to the total.
                        Price price_target = item.getPrice_config().get(0);
                        switch (price_target.getCategory()) {
                            case "year":
                                yearCount++;
                                // Padding puts each price at the slot of its category. [year,
                                // month] becomes [year, null, month], a list starting with season
                                // gets one leading null, and one starting with month gets two.
                                if (prices.size() == 2 && prices.get(1).getCategory().equals("month")) {
                                    prices.add(1, null);
                                }
                                break;
                            case "season":
                                seasonCount++;
                                prices.add(0, null);
                                break;
                            case "month":
                                monthCount++;
                                prices.add(0, null);
                                prices.add(0, null);
                                break;
                        }

                        item.setCategory(price_target.getCategory());
                        item.setService_id(price_target.getService_id());
                        sum += price_target.getPrice();
                    }
                    // Trailing nulls fill the list up to three slots. For example [season, month]
                    // becomes [null, season, month] above and needs no more, while a lone [year]
                    // becomes [year, null, null].
                    if (prices.size() < 3) {
                        int judge = 3 - prices.size();
                        for (int i = 0; i < judge; i++) {
                            prices.add(null);
                        }
                    }

                }
                adapter.addAll(industries);

                // The two fixed rows must be added after the industries and in this order: other
                // code treats the last two items as the String and the Double.
                adapter.add(new String("add"));
                adapter.add(new Double(-1));

                payButton.setBackgroundResource(R.drawable.corner_30_golden);
                payButton.setTextColor(Color.parseColor("#333333"));
                // The first total has no coupon applied; it uses the same two display formats as
                // refreshPayAmount.
                if ((sum + "").contains(".00")) {
                    payButton.setText(Html.fromHtml("¥ <big>" + String.format("%.0f", sum) + "</big> 去支付"));
                } else {
                    payButton.setText(Html.fromHtml("¥ <big>" + String.format("%.2f", sum) + "</big> 去支付"));
                }
            } else {
                payButton.setBackgroundResource(R.drawable.corner_30_ccc);
                payButton.setTextColor(Color.parseColor("#ffffff"));
                payButton.setText("¥ 0 去支付");

            }
        } else {
            netStateView.showError(message);
        }
    }

    /**
     * Called whenever an industry leaves a category, by a plan change or a delete. Besides
     * decrementing that counter it drops a category-limited coupon, since its eligible items may
     * have changed, while a general coupon is kept.
     */
    public void removeCategory(String category) {
        switch (category) {
            case "year":
                yearCount--;
                break;
            case "season":
                seasonCount--;
                break;
            case "month":
                monthCount--;
                break;
        }

        if (coupon != null && !coupon.getUse_condition().equals("general")) {
            coupon = null;
        }
    }

    /**
     * Created on the thread that builds the activity, so each order id posted here reaches
     * presenter.onOrderLoaded through that thread's message queue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String order_id = (String) msg.obj;
            presenter.onOrderLoaded(order_id);
        }
    };

    @Override
    public void showPay(boolean isFree, boolean success, Pay pay, String message) {
        if (success) {
            if (!isFree) {
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = pay.getOut_trade_no();
                req.prepayId = pay.getPrepay_id();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = pay.getNonce_str();
                req.timeStamp = pay.getTimeStamp();
                req.sign = pay.getOut_trade_no();
                WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);

                PreferenceStore.getInstance(this).putString("order_id", pay.getOut_trade_no());
            } else {
                openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main", new OrderBonus());
            }

        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showZhifubaoPay(boolean success, ZhifubaoPay zhifubaoPay, String message) {
        if (success) {
            PreferenceStore.getInstance(this).putString("order_id", zhifubaoPay.getOrder_id());
            PayTask alipay = new PayTask(ForBuyListActivity.this);
            alipay.payV2(zhifubaoPay.getSignStr(), true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = zhifubaoPay.getOrder_id();
            handler.sendMessage(msg);
        } else {
            // The failure toast is posted to the UI thread with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(message);
                }
            });
        }
    }

    @Override
    public void showOrderBonus(boolean success, String message, OrderBonus bonus) {
        if (success) {
            openActivity(MainActivity.class);
            EventBus.getInstance().post("to_main", bonus);
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onRefresh() {
        presenter.onPricesLoaded(industryList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 answering request 1 from the coupon row is accepted; that result
        // carries the chosen Coupon in the "coupon" extra, and the total is then recomputed with
        // it.
        if (resultCode == 1 && requestCode == resultCode) {
            coupon = (Coupon) data.getSerializableExtra("coupon");
            refreshPayAmount();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume; both calls must use the same page
        // name.
        MobclickAgent.onPageEnd("欲购买列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("欲购买列表");
    }
}

/*
 * Lets the user pick one of three coupon plans and a payment method, shows the matching price, and
 * then starts a payment or redeems an exchange code. initData wires the views and asks the
 * presenter for the coupon list. onCouponListLoaded fills the three plan cards and stores the
 * list, which showPrice and the buy button then index with taskId. Two shared selections drive
 * everything: taskId (plan index 0 to 2) and payType (0, 1 or 2), both changed by onClick and read
 * by showPrice and the buy branch. Payment outcomes arrive either through presenter callbacks or
 * through the "to_buy_coupon" bus topic, and every success path either opens MyCouponActivity or
 * posts "refresh_coupon", then finishes.
 */
package com.obranex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceConfig;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.dialog.InviteDialog;
import com.obranex.app.widget.bus.EventBus;

import app.activity.UserInfoManager;
import app.util.AppConfig;
import app.contract.CouponContract;
import app.presenter.CouponPresenter;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.PreferenceStore;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

public class BuyCouponActivity extends BaseMvpActivity<CouponPresenter> implements View.OnClickListener, CouponContract.CouponView {
    /**
     * Index of the selected plan in coupons: 0, 1 and 2 map to the year, season and month cards.
     * It starts from the "task_id" intent extra, defaulting to 0.
     */
    private int taskId;
    private InviteDialog inviteDialog;
    private View yearView, seasonView, monthView;
    private LinearLayout bottomLayout;
    private TextView yearPrice, seasonPrice, monthPrice;
    private TextView yearName, seasonName, monthName;
    /**
     * Set only by a successful load that returns at least three entries, and null until then.
     * showPrice and the buy branch index it directly with taskId, so both rely on that load having
     * happened.
     */
    private List<Coupon> coupons;
    private ImageView weixinSelect, zhifubaoSelect, midianSelect;
    /**
     * Chooses the price set used by showPrice and the request sent by buy: 0 uses the wechat
     * fields, 1 the ali fields, and 2 the secret point fields.
     */
    private int payType = 0;
    private ImageView giveSelect;//赠送手机号选择
    private Observable<Boolean> couponObservable;
    private EditText phoneInput;
    /**
     * True only while the phone input holds exactly 11 characters. It decides whether buy sends
     * the typed number or the logged-in user's own number as the receiving phone.
     */
    private boolean phoneValid = false;
    private TextView moneyText;//现价
    private TextView descText;
    private ImageView discountIcon;//福利icon
    private LinearLayout discountLayout;//福利
    private ScrollView scrollView;
    /**
     * Read from the "from_mine" extra. On any success, true opens MyCouponActivity with the same
     * flag, while false posts "refresh_coupon" so the caller can reload.
     */
    private boolean fromMine;//是否从我的页面进入

    @Override
    public int getLayoutId() {
        return R.layout.activity_buycoupon;
    }

    /**
     * Reads the PriceConfig of the coupon at taskid and fills the price, description and discount
     * row for the chosen pay type. Pay types 0 and 1 show "￥" plus the price cast to int, so 29.9
     * shows "￥29". Any other value shows the point price unchanged, with an icon on its left. The
     * discount row is shown only when both its icon and its text are non-empty, and its tag
     * carries to_url for the discount click listener.
     */
    private void showPrice(int taskid, int pay) {
        Coupon coupon = coupons.get(taskid);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.midian_pay);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have no size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        PriceConfig config = coupon.getPrice_config();
        if (0 == pay) {
            moneyText.setText("￥" + (int) config.getWechat_price());
            // Clears any icon left by the point-price branch when the user switches back to a
            // money price.
            moneyText.setCompoundDrawables(null, null, null, null);
            descText.setText(config.getWechat_price_description().getText());
            if (!TextUtils.isEmpty(config.getWechat_price_description().getIcon()) && !TextUtils.isEmpty(config.getWechat_price_description().getText())) {
                discountLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(config.getWechat_price_description().getIcon()).error(R.mipmap.placehold_img).into(discountIcon);
                discountLayout.setTag(config.getWechat_price_description().getTo_url());
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        } else if (1 == pay) {
            moneyText.setText("￥" + (int) config.getAli_price());
            moneyText.setCompoundDrawables(null, null, null, null);
            descText.setText(config.getAli_price_description().getText());
            if (!TextUtils.isEmpty(config.getAli_price_description().getIcon()) && !TextUtils.isEmpty(config.getAli_price_description().getText())) {
                discountLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(config.getAli_price_description().getIcon()).error(R.mipmap.placehold_img).into(discountIcon);
                discountLayout.setTag(config.getAli_price_description().getTo_url());
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        } else {
            moneyText.setText(config.getSecret_point_price() + "");
            moneyText.setCompoundDrawables(drawableLeft, null, null, null);
            descText.setText(config.getSecret_point_price_description().getText());
            if (!TextUtils.isEmpty(config.getSecret_point_price_description().getIcon()) && !TextUtils.isEmpty(config.getSecret_point_price_description().getText())) {
                discountLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(config.getSecret_point_price_description().getIcon()).error(R.mipmap.placehold_img).into(discountIcon);
                discountLayout.setTag(config.getSecret_point_price_description().getTo_url());
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Subscribes to the "to_buy_coupon" topic, which signals a finished purchase. The consumer is
     * moved to the main thread because it shows a toast, may start an activity, and finishes this
     * screen. The observable is kept in a field so onDestroy can unregister exactly this
     * subscription.
     */
    private void observeCouponRefresh() {
        //购买成功后跳转或通知刷新优惠券
        couponObservable = EventBus.getInstance().register("to_buy_coupon", Boolean.class);
        couponObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) throws Exception {
                ToastUtils.showToast("支付成功");
                if (fromMine) {
                    Bundle b = new Bundle();
                    b.putBoolean("from_mine", true);
                    openActivityWithBundle(MyCouponActivity.class, b);
                } else {
                    EventBus.getInstance().post("refresh_coupon", true);
                }
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Subscribes first so the listener exists for the activity's whole life, matching the
        // unregister call in onDestroy.
        observeCouponRefresh();
        presenter = new CouponPresenter();
        presenter.attachView(this);
        taskId = getIntent().getIntExtra("task_id", 0);
        fromMine = getIntent().getBooleanExtra("from_mine", false);
        // Card width is half of what remains after taking 67dp off the screen width. For example,
        // on a 1080px screen at density 3, 67dp is 201px, so the width is (1080 - 201) / 2 = 439px
        // and the height is 439 * 88 / 155 = 249px.
        int w = (AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 67)) / 2;
        RelativeLayout year = (RelativeLayout) findViewById(R.id.rl_year);
        RelativeLayout season = (RelativeLayout) findViewById(R.id.rl_season);
        RelativeLayout month = (RelativeLayout) findViewById(R.id.rl_month);
        yearView = findViewById(R.id.view_year);
        yearPrice = findViewById(R.id.year_price);
        seasonPrice = findViewById(R.id.season_price);
        monthPrice = findViewById(R.id.month_price);
        seasonView = findViewById(R.id.view_season);
        monthView = findViewById(R.id.view_month);
        bottomLayout = findViewById(R.id.ll_bottom);
        scrollView = findViewById(R.id.scroll);
        // The initial highlight follows taskId. A value outside 0 to 2 leaves all three indicators
        // as the layout inflated them.
        switch (taskId) {
            case 0:
                yearView.setVisibility(View.VISIBLE);
                seasonView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                break;
            case 1:
                yearView.setVisibility(View.GONE);
                seasonView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.GONE);
                break;
            case 2:
                yearView.setVisibility(View.GONE);
                seasonView.setVisibility(View.GONE);
                monthView.setVisibility(View.VISIBLE);
                break;
        }
        // One LayoutParams object, taken from the year card, is given to all three cards so they
        // share one size. The cast requires the cards' parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) year.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w * 88 / 155;
        year.setLayoutParams(layoutParams);
        season.setLayoutParams(layoutParams);
        month.setLayoutParams(layoutParams);

        year.setOnClickListener(this);
        season.setOnClickListener(this);
        month.setOnClickListener(this);

        yearName = findViewById(R.id.year_name);
        seasonName = findViewById(R.id.season_name);
        monthName = findViewById(R.id.month_name);

        discountLayout = findViewById(R.id.discount);
        moneyText = findViewById(R.id.money);
        descText = findViewById(R.id.desc);
        discountIcon = findViewById(R.id.icon);
        weixinSelect = findViewById(R.id.weixin_select);
        zhifubaoSelect = findViewById(R.id.zhifubao_select);
        midianSelect = findViewById(R.id.midian_select);

        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_zhifubao).setOnClickListener(this);
        findViewById(R.id.ll_midian).setOnClickListener(this);
        phoneInput = findViewById(R.id.edt_user_phone);
        giveSelect = findViewById(R.id.select_give);
        findViewById(R.id.buy).setOnClickListener(this);
        // The list arrives in onCouponListLoaded, which also makes the first showPrice call once
        // views and data are both in place.
        presenter.getCouponList();

        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is whatever to_url the last showPrice call stored for the current plan
                // and pay type.
                String to_url = (String) discountLayout.getTag();
                if (!TextUtils.isEmpty(to_url)) {
                    // 福利跳转暂未实现
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so any 11 characters count as valid. The giveSelect
                // image mirrors that state.
                if (s.toString().length() == 11) {
                    phoneValid = true;
                    giveSelect.setImageResource(R.mipmap.select_industry);
                } else {
                    phoneValid = false;
                    giveSelect.setImageResource(R.mipmap.no_select);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.getCouponList();
    }

    @Override
    public void onHeaderRightClick() {
        showExchangeDialog2();
    }

    @Override
    public void onCouponListLoaded(boolean b, String s, List<Coupon> list) {
        if (b) {
            netStateView.hide();
            if (!ListUtil.isEmpty(list)) {
                if (list.size() >= 3) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    coupons = list;
                    yearName.setText(list.get(0).getTitle());
                    yearPrice.setText(list.get(0).getAmount() + "");
                    seasonName.setText(list.get(1).getTitle());
                    seasonPrice.setText(list.get(1).getAmount() + "");
                    monthName.setText(list.get(2).getTitle());
                    monthPrice.setText(list.get(2).getAmount() + "");
                    showPrice(taskId, payType);
                }
            }
        } else {
            netStateView.showError(s);
        }

    }

    @Override
    public void onCouponBound(boolean b, String s) {
        if (b) {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
            ToastUtils.showToast("兑换成功");
            if (fromMine) {
                Bundle b2 = new Bundle();
                b2.putBoolean("from_mine", true);
                openActivityWithBundle(MyCouponActivity.class, b2);
            } else {
                EventBus.getInstance().post("refresh_coupon", true);
            }
            finish();
        } else {
            ToastUtils.showToast(s);
        }

    }

    @Override
    public void onZhifubaoPayLoaded(boolean b, final String s, ZhifubaoPay bindZhifubao) {
        if (b) {
            PreferenceStore.getInstance(this).putString("coupon_order_id", bindZhifubao.getOrder_id());
            PayTask alipay = new PayTask(this);
            alipay.payV2(bindZhifubao.getSignStr(), true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bindZhifubao.getOrder_id();
            handler.sendMessage(msg);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(s);
                }
            });
        }

    }

    @Override
    public void onPayLoaded(boolean b, String s, Pay pay) {
        if (b) {
            final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = pay.getOut_trade_no();
            request.prepayId = pay.getPrepay_id();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = pay.getNonce_str();
            request.timeStamp = pay.getTimeStamp();
            request.sign = pay.getOut_trade_no();
            api.sendReq(request);
            PreferenceStore.getInstance(this).putString("coupon_order_id", pay.getOut_trade_no());
        } else {
            ToastUtils.showToast(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_year:
                taskId = 0;
                yearView.setVisibility(View.VISIBLE);
                seasonView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                break;
            case R.id.rl_season:
                taskId = 1;
                yearView.setVisibility(View.GONE);
                seasonView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.GONE);
                break;
            case R.id.rl_month:
                taskId = 2;
                yearView.setVisibility(View.GONE);
                seasonView.setVisibility(View.GONE);
                monthView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_wx:
                payType = 0;
                weixinSelect.setVisibility(View.VISIBLE);
                zhifubaoSelect.setVisibility(View.GONE);
                midianSelect.setVisibility(View.GONE);
                break;
            case R.id.ll_zhifubao:
                payType = 1;
                weixinSelect.setVisibility(View.GONE);
                zhifubaoSelect.setVisibility(View.VISIBLE);
                midianSelect.setVisibility(View.GONE);
                break;
            case R.id.ll_midian:
                payType = 2;
                weixinSelect.setVisibility(View.GONE);
                zhifubaoSelect.setVisibility(View.GONE);
                midianSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.buy:
                String receivePhone;
                // The receiving phone is the typed number only when it is exactly 11 characters
                // long; otherwise it falls back to the logged-in user's phone. The logged-in phone
                // is always sent as the last argument.
                if (phoneValid) {
                    receivePhone = phoneInput.getText().toString().trim();
                } else {
                    receivePhone = UserInfoManager.getInstance().getLogin().getUser_phone();
                }
                if (0 == payType) {
                    // An order is requested only if the matching payment app package is installed.
                    // Otherwise the pay_tips toast is shown and no request is made.
                    if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                        presenter.getPay(receivePhone, coupons.get(taskId).getTemplate_id(), UserInfoManager.getInstance().getLogin().getUser_phone());
                    } else {
                        ToastUtils.showToastById(R.string.pay_tips);
                    }

                } else if (1 == payType) {
                    if (AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
                        presenter.getZhifubaoPay(receivePhone, coupons.get(taskId).getTemplate_id(), UserInfoManager.getInstance().getLogin().getUser_phone());
                    } else {
                        ToastUtils.showToastById(R.string.pay_tips);
                    }

                } else if (2 == payType) {
                    // Pay type 2 does not depend on an installed app, so the request is sent at
                    // once.
                    presenter.payWithCoupon(receivePhone, coupons.get(taskId).getTemplate_id(), UserInfoManager.getInstance().getLogin().getUser_phone());
                }
                break;
            default:
                break;
        }
        // Every click except buy and select_give re-runs showPrice, so the displayed price always
        // matches the newly chosen plan or pay type.
        if (v.getId() != R.id.select_give && v.getId() != R.id.buy) {
            showPrice(taskId, payType);
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            presenter.useCoupon((String) msg.obj);
        }
    };

    @Override
    public void onDestroy() {
        // Drops the subscription made in observeCouponRefresh before the activity is torn down.
        EventBus.getInstance().unregister("to_buy_coupon", couponObservable);
        super.onDestroy();
    }

    @Override
    public void onCouponUsed(boolean success, String msg) {
        if (success) {
            ToastUtils.showToast("支付成功");
            if (fromMine) {
                Bundle b = new Bundle();
                b.putBoolean("from_mine", true);
                openActivityWithBundle(MyCouponActivity.class, b);
            } else {
                EventBus.getInstance().post("refresh_coupon", true);
            }
            finish();
        }
    }

    @Override
    public void onCouponCancelled(boolean success, String msg) {
        if (success) {
            ToastUtils.showToast("支付成功");
            if (fromMine) {
                Bundle b = new Bundle();
                b.putBoolean("from_mine", true);
                openActivityWithBundle(MyCouponActivity.class, b);
            } else {
                EventBus.getInstance().post("refresh_coupon", true);
            }
            finish();
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Builds and shows the exchange-code dialog by reusing the invite layout: it reveals the
     * exchange section and relabels it for code entry. Clicks are handled only for the three
     * listed ids. Confirm sends the trimmed code together with the user's phone, while an empty
     * code only shows a toast. The reply comes back in onCouponBound, which dismisses the dialog
     * stored in inviteDialog; that field is replaced on every call.
     */
    public void showExchangeDialog2() {
        inviteDialog = new InviteDialog(this, R.layout.item_invite_friends)
                .setInitializer(new InviteDialog.InviteDialogInitializer() {
                    @Override
                    public void onInit(InviteDialog d) {
                        d.setCancelable(true);
                        d.setCanceledOnTouchOutside(true);
                        ((ConstraintLayout) d.getView(R.id.parentInviteExchange)).setVisibility(View.VISIBLE);
                        ((TextView) d.getView(R.id.tvInviteFriend)).setText("兑换码");
                        ((TextView) d.getView(R.id.tvInviteExchangeIntro)).setText("查看兑换规则>>");
                        ((TextView) d.getView(R.id.etInviteExchange)).setHint("请输入您的兑换码");
                    }
                })
                .setClickListener(Arrays.asList(R.id.ibtnInviteExchange, R.id.ivInviteFriendClose, R.id.tvInviteExchangeIntro), new InviteDialog.ClickListener() {
                    @Override
                    public void onClick(InviteDialog dialog, View v) {
                        switch (v.getId()) {
                            case R.id.ibtnInviteExchange:
                                String code = ((EditText) dialog.getView(R.id.etInviteExchange)).getText().toString().trim();
                                if (TextUtils.isEmpty(code)) {
                                    ToastUtils.showToast("请输入兑换码");
                                } else {
                                    presenter.bindCoupon(code, UserInfoManager.getInstance().getLogin().getUser_phone());
                                }
                                break;
                            case R.id.ivInviteFriendClose:
                                dialog.dismiss();
                                break;
                            case R.id.tvInviteExchangeIntro:
                                // Opens the exchange rules page in WebViewActivity, with the right
                                // header button hidden.
                                Intent i = new Intent(BuyCouponActivity.this, WebViewActivity.class);
                                i.putExtra("titleText", getString(R.string.caijing_secretary));
                                i.putExtra("webUrl", AppConfig.exchangeRuleUrl);
                                i.putExtra("hide_right", true);
                                startActivity(i);
                                break;
                        }
                    }
                });
        inviteDialog.show();
    }
}

/*
 * Shows a vertical list of industries taken from an IndustryCate or, failing that, a SecondGroup
 * passed in the launching Intent, and lets the user buy one of them. Tapping an item's buy label
 * asks OrderPayController for pricing, and showPrice opens an InstantBuyDialog for the first
 * industry it receives. The dialog's pay choice leads to a WeChat order, an Alipay order or a free
 * order through the same controller. The PayOrderView callbacks below dismiss the shared
 * payDialog, hand off to the payment SDK and save the order id under "order_id" in
 * PreferenceStore. A coupon picked in MyCouponActivity comes back through onActivityResult and is
 * applied to the open dialog.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecondGroup;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.TitleView;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.contract.PayOrderContract;
import app.presenter.OrderPayController;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.PreferenceStore;
import com.bumptech.glide.Glide;

/**
 * The presenter is created and attached in initData, so every presenter call in this class depends
 * on initData having run first.
 */
public class IndustryCateDetailActivity extends BaseMvpActivity<OrderPayController> implements PayOrderContract.PayOrderView {


    /**
     * Either this or secondGroup may be null, but initData finishes the screen when both are, so
     * later code can rely on at least one being set.
     */
    private IndustryCate industryCate;
    private SerializableQuickAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Holds the most recent dialog built by showPayDialog; showPay, showZhifubaoPay and
     * onActivityResult dismiss it or apply a coupon to it, and skip that step while it is still
     * null.
     */
    private InstantBuyDialog payDialog;
    private SecondGroup secondGroup;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so onOrderLoaded runs there. Only msg.obj is read and is cast to the order id
     * String; msg.what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OrderPayController payController = presenter;
            payController.onOrderLoaded((String) msg.obj);
        }
    };

    /**
     * Binds one row; every adapter item is cast to Industry, so any other type would throw
     * ClassCastException here.
     */
    private void bindItem(final QuickViewHolder holder, Object item) {
        final Industry industry = (Industry) item;
        // load the cover image with rounded corners
        Glide.with(this).load(industry.getIcon_img_url())
                .placeholder(R.mipmap.placehold_img)
                .error(R.mipmap.placehold_img)
                .transform(new RoundedBitmapTransformation(IndustryCateDetailActivity.this, 6))
                .into(holder.getImageView(R.id.cover));
        holder.getTextView(R.id.name).setText(industry.getName());
        holder.getTextView(R.id.detail).setText(industry.getDescription());
        holder.getTextView(R.id.buy).setText(industry.getSale_state());
        holder.getTextView(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs a bound phone, because the later pay calls send the logged-in
                // user's phone; without one the user is sent to BindPhoneActivity and no pricing
                // request is made.
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                OrderPayController payPresenter = presenter;
                // Only the id is sent; showPrice later builds the dialog from the Industry it
                // receives, not from this row's object.
                payPresenter.onPriceLoaded(industry.getId());
            }
        });
        holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Tapping anywhere else on the row opens the detail screen, passing only the id
                // under the key "industry_id".
                bundle.putInt("industry_id",industry.getId());
                openActivityWithBundle(IndustryDetailActivity.class,bundle);
            }
        });
    }

    /**
     * Each call builds a new dialog and replaces the payDialog reference, so later callbacks act
     * on the newest dialog.
     */
    private void showPayDialog(final Industry industry, final CouponStatus status) {
        payDialog = new InstantBuyDialog(IndustryCateDetailActivity.this, industry, status);
        payDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onPayClick(Industry industry) {
                switch (industry.getPayType()) {
                    case 0://微信支付
                        // A free order is chosen only when a coupon is set and the amount due is
                        // zero or less. For example, couponId 5 with payMoney "0.00" takes the
                        // else branch with isFree true, while couponId 0 always pays.
                        // Short-circuiting means payMoney is parsed only when a coupon is set.
                        if (industry.getCouponId() == 0 || !(Double.parseDouble(industry.getPayMoney()) <= 0)) {
                            // The WeChat package is checked before an order is created, so a
                            // missing app shows the pay_tips toast instead.
                            if (AppUtils.isAppInstalled(IndustryCateDetailActivity.this, "com.tencent.mm")) {
                                OrderPayController payPresenter = presenter;
                                payPresenter.onPayCreated(false, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        } else {
                            OrderPayController payPresenter = presenter;
                            // A zero-cost order skips the payment app, and showPay then goes
                            // straight to MainActivity.
                            payPresenter.onPayCreated(true, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());

                        }
                        break;
                    case 1://支付宝支付
                        // Same free-order rule as the WeChat case; a zero-cost Alipay choice is
                        // also sent through onPayCreated with isFree true, not through the Alipay
                        // call.
                        if (industry.getCouponId() == 0 || !(Double.parseDouble(industry.getPayMoney()) <= 0)) {
                            if (AppUtils.isAppInstalled(IndustryCateDetailActivity.this, "com.eg.android.AlipayGphone")) {
                                OrderPayController payPresenter = presenter;
                                // The Alipay order is built from the industry id and service id
                                // rather than the whole Industry object.
                                payPresenter.onZhifubaoPayCreated(industry.getId(), industry.getService_id(), UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        } else {
                            OrderPayController payPresenter = presenter;
                            payPresenter.onPayCreated(true, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCouponSelect(int serviceId, int couponId) {
                Intent intent = new Intent(IndustryCateDetailActivity.this, MyCouponActivity.class);
                // The coupon list is limited to this one service id. Request code 1 must match the
                // check in onActivityResult.
                intent.putExtra("service_ids", new int[]{serviceId});
                intent.putExtra("select_coupon_id", couponId);
                startActivityForResult(intent, 1);
            }
        });
        payDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_industrycate_detail;
    }

    @Override
    public void initData() {
        presenter = new OrderPayController();
        presenter.attachView(this);
        industryCate = (IndustryCate) getIntent().getSerializableExtra("industryCate");
        secondGroup = (SecondGroup) getIntent().getSerializableExtra("second_group");
        if (industryCate == null && secondGroup == null) {
            finish();
            return;
        }
        // The null check above guarantees that secondGroup is set whenever industryCate is null.
        titleView.setTitleValue(industryCate != null ? industryCate.getName() : secondGroup.getGroup_name());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        MultiItemSupport<Object> multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_industrycate_detail;
            }

            @Override
            public int getItemViewType(int position, Object item) {
                return 0;
            }
        };
        adapter = new SerializableQuickAdapter<Object>(IndustryCateDetailActivity.this, multiItemSupport) {
            @Override
            protected void convert(final QuickViewHolder holder, Object item) {
                bindItem(holder, item);
            }
        };
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // The IndustryCate list takes priority. If industryCate is present but its sub list is
        // empty, the SecondGroup list is used when one was passed; otherwise the list stays empty.
        if (industryCate != null && !ListUtil.isEmpty(industryCate.getSub_industry())) {
            adapter.addAll(industryCate.getSub_industry());

        } else if (secondGroup != null && !ListUtil.isEmpty(secondGroup.getIndustry_list())) {
            adapter.addAll(secondGroup.getIndustry_list());
        }
    }


    @Override
    public void showZhifubaoPay(boolean success, ZhifubaoPay pay, final String msg) {
        if (success) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            // The order id is saved before handing off to Alipay, under the same key that showPay
            // uses for WeChat orders.
            PreferenceStore.getInstance(IndustryCateDetailActivity.this).putString("order_id", pay.getOrder_id());
            PayTask payTask = new PayTask(IndustryCateDetailActivity.this);
            // PayTask.payV2 blocks until the Alipay flow ends. Its returned result is not read;
            // the order id is sent through the handler once it returns.
            payTask.payV2(pay.getSignStr(), true);
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.obj = pay.getOrder_id();
            // Posting through the main-thread handler makes onOrderLoaded run on the UI thread,
            // after payV2 has returned.
            handler.sendMessage(msg2);

        } else {
            // runOnUiThread shows the toast on the main thread whichever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });

        }
    }

    @Override
    public void showOrderBonus(boolean success, String msg, OrderBonus result) {
        if (success) {
            openActivity(MainActivity.class);
            // The bonus result is posted under the "to_main" tag right after MainActivity is
            // opened.
            EventBus.getInstance().post("to_main", result);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void showPay(boolean isFree, boolean success, Pay result, final String msg) {
        if (success) {
            if (payDialog != null) {
                payDialog.dismiss();
            }

            // isFree is the flag passed to onPayCreated in the dialog listener. Only a paid order
            // goes to WeChat.
            if (!isFree) {
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = result.getOut_trade_no();
                req.prepayId = result.getPrepay_id();
                // "Sign=WXPay" is the fixed package value the WeChat SDK takes for app payments.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = result.getNonce_str();
                req.timeStamp = result.getTimeStamp();
                req.sign = result.getOut_trade_no();
                IWXAPI wxapi = WXAPIFactory.createWXAPI(IndustryCateDetailActivity.this, "YOUR_WECHAT_APP_ID");
                wxapi.sendReq(req);
                // The WeChat order is saved under the same "order_id" key as in the Alipay path.
                PreferenceStore.getInstance(IndustryCateDetailActivity.this).putString("order_id", result.getOut_trade_no());
            } else {
                openActivity(MainActivity.class);
                // Free orders carry no bonus data, so an empty OrderBonus is posted under
                // "to_main".
                EventBus.getInstance().post("to_main", new OrderBonus());
            }

        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void showPrice(boolean success, PriceIndustry result, String msg) {
        if (success) {
            // Only the first industry in the list is offered. A successful reply with a null
            // result or an empty list opens nothing and shows no toast.
            if (result != null && !ListUtil.isEmpty(result.getIndustry_list())) {
                Industry industry = (Industry) result.getIndustry_list().get(0);
                showPayDialog(industry, result.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, so the coupon screen has to return result code 1 for the choice to
        // reach the dialog.
        if (requestCode == resultCode && resultCode == 1) {
            Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
            if (payDialog != null) {
                payDialog.applyCoupon(coupon);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics times each visible stretch of this
        // page.
        MobclickAgent.onPageEnd("行业分类列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("行业分类列表");
    }

}

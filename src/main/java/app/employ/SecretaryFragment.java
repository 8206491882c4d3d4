/*
 * Lists the user's subscriptions and lets the user renew them. Renewal is paid through WeChat or
 * Alipay, or is free when a coupon covers the whole price. The host passes the list and a display
 * state to setSubscribeData before initViews, which attaches a PayLoginController and fills the
 * adapter. Each row's button reads its own text to decide between loading a price and opening the
 * detail screen; a loaded price opens an InstantBuyDialog, whose coupon and pay callbacks lead
 * back to the presenter. The presenter answers through showPrice, showPay, showZhifubaoPay and
 * showOrderBonus, and a completed order opens MainActivity and posts a to_main event on the app's
 * EventBus.
 */
package app.employ;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.activity.FeedBackActivity;
import com.obranex.app.activity.InfoDetailActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.MySecretaryActivity;
import com.obranex.app.base.BaseMvpFragment;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.UserSubscribeBean;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;

import app.contract.PayContract2;
import app.activity.UserInfoManager;
import app.presenter.PayLoginController;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;

import java.util.List;

public class SecretaryFragment extends BaseMvpFragment<PayLoginController> implements PayContract2.PayView {

    private RecyclerView recyclerView;
    private SerializableQuickAdapter adapter;
    private List<UserSubscribeBean> subscribeList;
    /**
     * Display state passed in by the host. With 0, rows valid beyond the renewal window show a
     * view button; any other value hides that button.
     */
    private int state;
    /**
     * Renewal window in milliseconds: 432,000,000 for five days. One fifth of it is used as the
     * length of a day when counting the days left.
     */
    private long expireDuration;
    /**
     * The buy dialog currently open. It is kept so that a coupon chosen in MyCouponActivity can be
     * applied to it and so payment callbacks can dismiss it.
     */
    private InstantBuyDialog couponDialog;


    @Override
    protected void initViews(View view) {
        // 5天
        expireDuration = 5L * 24 * 60 * 60 * 1000;
        // The adapter is filled once from subscribeList at the end of this method, so
        // setSubscribeData must run first. Later calls are not reflected in the list.
        presenter = new PayLoginController();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiItemSupport itemSupport = new MultiItemSupport<Object>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_secretary;
            }

            @Override
            public int getItemViewType(int position, Object item) {
                return 0;
            }
        };
        adapter = new SerializableQuickAdapter<Object>(getActivity(), itemSupport) {
            @Override
            protected void convert(QuickViewHolder holder, Object item) {
                bindSubscribeItem(holder, item);
            }
        };
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        adapter.addAll(this.subscribeList);
    }

    /**
     * Only stores its arguments. Both are read when the views are initialised and again whenever
     * rows are bound.
     */
    public void setSubscribeData(int state, List<UserSubscribeBean> subscribeList) {
        this.state = state;
        this.subscribeList = subscribeList;
    }

    /**
     * Chooses the row's status text and button from the expiry time. Expired rows, and rows
     * expiring within the renewal window, get the renew button. Rows valid for longer show the
     * expiry date and, only when state is 0, a view button.
     */
    private void bindSubscribeItem(QuickViewHolder holder, Object item) {
        final UserSubscribeBean subscribe = (UserSubscribeBean) item;
        final TextView middle = holder.getTextView(R.id.renew);
        final TextView des = holder.getTextView(R.id.time);
        holder.getTextView(R.id.name).setText(subscribe.getIndustry_name());
        final long expire_time = subscribe.getExpired_time();
        if (expire_time > System.currentTimeMillis()) {
            if ((expire_time - System.currentTimeMillis()) > expireDuration) {
                middle.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                middle.setText(state == 0 ? "查看" : "问问");
                des.setText("有效期至" + DateUtil.formatDate(expire_time, "yyyy.MM.dd"));
                middle.setBackgroundResource(R.drawable.corner_15_f8f6f9);
            } else {
                middle.setVisibility(View.VISIBLE);
                middle.setText("续期");
                // The days left are rounded up: remaining milliseconds are divided by one day
                // (expireDuration / 5 = 86,400,000). For example, 36 hours left gives 1.5, which
                // rounds up to 2, and any time under a full day shows 1.
                des.setText("有效期仅剩" + String.format("%.0f", (Math.ceil((expire_time - System.currentTimeMillis()) / (double) (expireDuration / 5)))) + "天");
                middle.setBackgroundResource(R.drawable.corner_30_golden);
            }
        } else {
            middle.setVisibility(View.VISIBLE);
            des.setText("已到期");
            middle.setText("续期");
            middle.setBackgroundResource(R.drawable.corner_30_golden);
        }
        // Tapping elsewhere on the row opens FeedBackActivity through the host activity. The cast
        // requires the fragment to live in a MySecretaryActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MySecretaryActivity) getActivity()).openActivity(FeedBackActivity.class);
            }
        });
        holder.getView(R.id.renew).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's current text decides the action, so the texts set above also serve
                // as action keys. The renew text requests the price for this row's industry, and
                // the view text opens the detail screen. Any other text, such as the one set when
                // state is not 0, does nothing.
                switch (middle.getText().toString().trim()) {
                    case "续期":
                        presenter.onPriceLoaded(subscribe.getIndustry_id());
                        break;
                    case "查看":
                        // Expiry is checked again at click time, because the row may have expired
                        // after it was bound.
                        if(expire_time>System.currentTimeMillis()) {
                            Bundle b = new Bundle();
                            b.putString("industry_name", subscribe.getIndustry_name());
                            b.putString("industry_url", subscribe.getIcon_img_url());
                            b.putInt("industry_id", subscribe.getIndustry_id());
                            b.putString("end_time", subscribe.getEnd_time());
                            b.putString("sale_state", subscribe.getSale_state());
                            b.putInt("sale", 1);
                            b.putString("date", subscribe.getLatest_info_date());
                            b.putString("customer_service_id", subscribe.getCustomer_service_id());
                            b.putString("audio_url", subscribe.getLatest_info_audio_url());
                            b.putString("info_id", subscribe.getLatest_info_id());
                            ((MySecretaryActivity) getActivity()).openActivityWithBundle(InfoDetailActivity.class, b);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
    /**
     * Built with the no-argument constructor, so its messages are handled on the looper of the
     * thread that created the fragment. It passes the order id posted by showZhifubaoPay to the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            presenter.onOrderLoaded((String)msg.obj);
        }
    };
    @Override
    public void showLogin(boolean success, Login login, String msg) {

    }

    /**
     * Only the first industry of the returned list is offered. A null result or an empty list
     * opens nothing and shows no message.
     */
    @Override
    public void showPrice(boolean success, PriceIndustry priceIndustry, String msg) {
        if (success) {
            if (priceIndustry != null && !ListUtil.isEmpty(priceIndustry.getIndustry_list())) {
                showPayDialog(priceIndustry.getIndustry_list().get(0), priceIndustry.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Replaces couponDialog with a new dialog for this industry, so later coupon results and
     * payment callbacks act on this dialog.
     */
    private void showPayDialog(final Industry industry, CouponStatus couponStatus) {
        couponDialog = new InstantBuyDialog(getActivity(), industry, couponStatus);
        couponDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onCouponSelect(int industry_id, int couponId) {
                Intent it = new Intent(getActivity(), MyCouponActivity.class);
                it.putExtra("service_ids", new int[]{industry_id});
                it.putExtra("select_coupon_id", couponId);
                startActivityForResult(it, 1);
            }

            @Override
            public void onPayClick(Industry industry) {
                // Pay type 0 goes through WeChat and pay type 1 through Alipay; other values do
                // nothing. In both paths, an applied coupon (id not 0) that brings the amount to
                // zero or below creates a free order and skips the app check. Because of the
                // short-circuit, the amount is parsed only when a coupon is present.
                switch (industry.getPayType()) {
                    case 0:
                        if (industry.getCouponId() != 0
                                && Double.parseDouble(industry.getPayMoney()) <= 0) {
                            presenter.onPayCreated(true, industry,
                                    UserInfoManager.getInstance().getLogin()
                                            .getUser_phone(),industry.getCouponId());
                        } else {
                            // The WeChat app must be installed; otherwise a tip toast is shown and
                            // no order is created.
                            if (AppUtils.isAppInstalled(getActivity(),
                                    "com.tencent.mm")) {
                                presenter.onPayCreated(false, industry,
                                        UserInfoManager.getInstance().getLogin()
                                                .getUser_phone(),industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                    case 1:
                        //调用支付宝支付
                        if (industry.getCouponId() != 0
                                && Double.parseDouble(industry.getPayMoney()) <= 0) {
                            presenter.onPayCreated(true, industry,
                                    UserInfoManager.getInstance().getLogin()
                                            .getUser_phone(),industry.getCouponId());
                        } else {
                            if (AppUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                                // The Alipay path passes ids rather than the industry object to a
                                // separate presenter call, whose answer arrives in
                                // showZhifubaoPay.
                                presenter.onZhifubaoPayCreated(industry.getId(), industry.getService_id(),UserInfoManager.getInstance().getLogin()
                                        .getUser_phone(),industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                }
            }
        });
        couponDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secretary;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when both the request code and the result code are 1, the request code that
        // onCouponSelect uses. The chosen coupon is applied to the open dialog, if there is one.
        if (requestCode == resultCode && resultCode == 1) {
            Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
            if (couponDialog != null) {
                couponDialog.applyCoupon(coupon);
            }
        }
    }

    @Override
    public void showZhifubaoPay(boolean success, ZhifubaoPay zhifubaoPay, String msg) {
        if (success) {
            //调起支付宝支付
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            PreferenceStore.getInstance(getActivity()).putString("order_id",zhifubaoPay.getOrder_id());
            PayTask alipay = new PayTask(getActivity());
            alipay.payV2(zhifubaoPay.getSignStr(), true);
            Message msg1 = new Message();
            msg1.what =1;
            msg1.obj =zhifubaoPay.getOrder_id();
            handler.sendMessage(msg1);
        } else {
            // The failure toast is posted to the UI thread through the activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });
        }
    }

    @Override
    public void showOrderBonus(boolean success, String msg, OrderBonus ob) {
        if (success) {
            ((MySecretaryActivity) getActivity()).openActivity(MainActivity.class);
            EventBus.getInstance().post("to_main",ob);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void showPay(boolean is_free, boolean success, Pay pay, String msg) {
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            if(!is_free) {
                PayReq req=new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId =pay.getOut_trade_no();
                req.prepayId =pay.getPrepay_id();
                req.packageValue = "Sign=WXPay";
                req.nonceStr =pay.getNonce_str();
                req.timeStamp =pay.getTimeStamp();
                req.sign =pay.getOut_trade_no();
                IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                wxApi.sendReq(req);
                //写入pref
                PreferenceStore.getInstance(getActivity()).putString("order_id",pay.getOut_trade_no());
            }else {
                ((MySecretaryActivity) getActivity()).openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main",new OrderBonus());
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }
}

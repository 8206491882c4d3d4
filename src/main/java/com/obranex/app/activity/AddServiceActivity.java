/*
 * Shows a web page for a value-added service and optionally sells that service through WeChat Pay,
 * Alipay or points. initData reads the intent, sets up the WebView, and wires a pay button only
 * when the passed JumpData carries a price list. PayPresenter answers through the PayView
 * callbacks below, which show or dismiss the shared payDialog field and hand off to the payment
 * SDKs. The look button, driven by an attached Banner or Action, can either open other screens or
 * fetch new JumpData, which relaunches this same activity with a price list.
 */
package com.obranex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PayType;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.ServiceDialog;
import com.obranex.app.widget.ToastUtils;

import app.activity.UserInfoManager;
import app.contract.PayContract;
import app.presenter.PayPresenter;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.WindowUtils;

import java.io.Serializable;

public class AddServiceActivity extends BaseMvpActivity<PayPresenter> implements PayContract.PayView, View.OnClickListener {

    private TextView lookView;
    private Banner banner;
    /**
     * Set only when style is 2 and a serializable "banner" extra was passed; onClick reads it in
     * every style other than 1.
     */
    private Action action;
    /**
     * 1 means the "banner" extra is a Banner, 2 means it is an Action, and 0 (the default) means
     * neither is used.
     */
    private int style;
    protected WebView webView;
    protected ProgressBar progressBar;

    private int industryId;
    private String titleText;
    private String webUrl;
    private JumpData jumpData;

    /**
     * Shared by the pay button and onPayPrepared; each new dialog replaces the reference, and the
     * result callbacks dismiss whichever one is current.
     */
    private ServiceDialog payDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_service;
    }

    /**
     * The presenter must be attached before any click can call it, and lookView must be looked up
     * before initIntentData, which sets its visibility.
     */
    @Override
    public void initData() {
        presenter = new PayPresenter();
        presenter.attachView(this);
        webView = (WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        lookView = (TextView) findViewById(R.id.look);

        // initIntentData has to run first because initWebView puts industryId into the user agent
        // and loads webUrl, both of which it fills in.
        initIntentData();
        initWebView();
        // Cleared again in onDestroy.
        WindowUtils.setWindowManager((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        TextView pay = (TextView) findViewById(R.id.pay);
        // The pay button appears only for a non-empty price list, and only the first price entry
        // is ever used.
        if (jumpData != null && !ListUtil.isEmpty(jumpData.getPrice())) {
            pay.setVisibility(View.VISIBLE);
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TextUtils.isEmpty(jumpData.getExtra_service_id())) {
                        ToastUtils.showToast("没有此服务");
                        return;
                    }

                    //需要先绑定手机
                    if (!UserInfoManager.getInstance().isPhoneBound()) {
                        // Payment needs a bound phone, so the user is sent to bind one instead and
                        // has to tap pay again afterwards.
                        openActivity(BindPhoneActivity.class);
                        return;
                    }
                    PayType payType = jumpData.getPrice().get(0);
                    // A "cny" price shows the money dialog straight away; any other type first
                    // asks the presenter to prepare payment, and onPayPrepared then shows a points
                    // dialog.
                    if (payType.getType().equals("cny")) {
                        payDialog = new ServiceDialog(AddServiceActivity.this, payType.getTitle()
                                , jumpData.getIcon(), payType.getValue()
                                , jumpData.getExtra_service_id());
                        payDialog.setPayListener(new ServiceDialog.OnPayListener() {
                            @Override
                            public void onPay(String service_id, int position) {
                                // Position 0 is WeChat and position 1 is Alipay; each is requested
                                // only when its app package is installed, otherwise a hint toast
                                // is shown.
                                if (position == 0) {
                                    if (AppUtils.isAppInstalled(AddServiceActivity.this, "com.tencent.mm")) {
                                        presenter.getPay(UserInfoManager.getInstance().getLogin().getUser_phone()
                                                , jumpData.getExtra_service_id()
                                                , industryId);
                                    } else {
                                        ToastUtils.showToastById(R.string.pay_tips);
                                    }
                                } else if (position == 1) {
                                    if (AppUtils.isAppInstalled(AddServiceActivity.this, "com.eg.android.AlipayGphone")) {
                                        presenter.getZhifubaoPay(UserInfoManager.getInstance().getLogin().getUser_phone()
                                                , jumpData.getExtra_service_id()
                                                , industryId);
                                    } else {
                                        ToastUtils.showToastById(R.string.pay_tips);
                                    }
                                }
                            }
                        });
                        payDialog.show();
                    } else {
                        // The result arrives in onPayPrepared together with the user's point
                        // balance.
                        presenter.startPay(UserInfoManager.getInstance().getLogin().getUser_phone(), jumpData, payType);
                    }
                }
            });
        } else {
            pay.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new instance of this activity rather than reloading the page here; with style 0 no
     * Banner or Action is read, and the title and jump data are added only on success, so a failed
     * lookup still opens the bare web URL.
     */
    @Override
    public void onJumpDataLoaded(boolean result, String errMsg, String webUrl, JumpData jumpData) {
        Intent intent = new Intent(AddServiceActivity.this, AddServiceActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("style", 0);
        if (result && jumpData != null) {
            intent.putExtra("jump_data", jumpData);
            intent.putExtra("titleText", "增值服务详情");
        }
        startActivity(intent);
    }

    @Override
    public void onPayLoaded(boolean result, String errMsg, Pay pay) {
        // On success the order fields from Pay are copied into a PayReq and sent to the WeChat
        // app; the outcome is not delivered to this activity.
        if (result) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = pay.getOut_trade_no();
            request.prepayId = pay.getPrepay_id();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = pay.getNonce_str();
            request.timeStamp = pay.getTimeStamp();
            request.sign = pay.getOut_trade_no();
            WXAPIFactory.createWXAPI(AddServiceActivity.this, "YOUR_WECHAT_APP_ID").sendReq(request);
        } else {
            ToastUtils.showToast(errMsg);
        }
    }

    /**
     * 支付宝付款
     */
    @Override
    public void onZhifubaoPayLoaded(boolean result, String errMsg, ZhifubaoPay pay) {
        if (result) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            // PayTask.payV2 is given the signed order string from the server; its returned result
            // is not read.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(AddServiceActivity.this);
                    alipay.payV2(pay.getSignStr(), true);
                }
            };

            payRunnable.run();
        } else {
            // The error toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }


    /**
     * Handles the points-order confirmation started from the dialog built in onPayPrepared.
     */
    @Override
    public void onOrderConfirmed(boolean result, String errMsg) {
        if (result) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            ToastUtils.showToast("支付成功");
        } else {
            ToastUtils.showToast(errMsg);
        }
    }

    /**
     * The dialog's icon and service id come from this activity's jumpData field rather than the
     * jumpData argument, and it also shows secretaryDot's total points.
     */
    @Override
    public void onPayPrepared(boolean result, String errMsg, SecretaryDot secretaryDot, JumpData jumpData, PayType payType) {
        if (result) {
            payDialog = new ServiceDialog(AddServiceActivity.this, payType.getTitle()
                    , AddServiceActivity.this.jumpData.getIcon(), payType.getValue(), secretaryDot.getTotal_point(), AddServiceActivity.this.jumpData.getExtra_service_id());
            payDialog.setPayListener(new ServiceDialog.OnPayListener() {
                @Override
                public void onPay(String service_id, int position) {
                    // Only position 2, the points option, is acted on in this dialog; other
                    // positions do nothing.
                    if (position == 2) {
                        presenter.confirmOrder(UserInfoManager.getInstance().getLogin().getUser_phone(), industryId, AddServiceActivity.this.jumpData.getExtra_service_id());
                    }
                }
            });
            payDialog.show();
        } else {
            ToastUtils.showToast(errMsg);
        }
    }


    /**
     * Handles taps on lookView, which initIntentData wires only when a Banner (style 1) or Action
     * (style 2) is present and has a click type.
     */
    @Override
    public void onClick(View v) {
        String click_type, click_url;
        if (style == 1) {
            click_type = banner.getClick_type();
            click_url = banner.getClick_url();
        } else {
            click_type = action.getClick_type();
            click_url = action.getClick_url();
        }
        // "web" fetches JumpData for the URL and continues in onJumpDataLoaded; an empty URL does
        // nothing, and an unrecognised click type also does nothing.
        switch (click_type) {
            case "web":
                if (TextUtils.isEmpty(click_url)) {
                    return;
                }
                presenter.getJumpData(click_url, UserInfoManager.getInstance().getLogin().getUser_phone());
                break;
            case "industry_detail":
                // click_url is expected to hold a numeric industry id here; if parsing fails the
                // exception is swallowed and nothing opens.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("industry_id", Integer.parseInt(click_url));
                    openActivityWithBundle(IndustryDetailActivity.class, bundle);
                } catch (Exception e) {
                }
                break;
            case "my_secretary":
                //进行手机验证
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    // The last three cases all require a bound phone first; "recommend" and
                    // "share" open the same RewardActivity and differ only in the is_reward flag.
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                openActivity(MySecretaryDotActivity.class);
                break;
            case "recommend":
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_reward", true);
                openActivityWithBundle(RewardActivity.class, bundle);
                break;
            case "share":
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                bundle = new Bundle();
                bundle.putBoolean("is_reward", false);
                openActivityWithBundle(RewardActivity.class, bundle);
                break;
        }
    }

    /**
     * Fills the fields used by the rest of the activity; a Banner or Action extra overrides the
     * "web_url" extra with its own page URL.
     */
    protected void initIntentData() {
        Intent intent = getIntent();
        industryId = intent.getIntExtra("industry_id", 0);
        webUrl = intent.getStringExtra("web_url");
        titleText = intent.getStringExtra("titleText");
        jumpData = (JumpData) intent.getSerializableExtra("jump_data");
        style = intent.getIntExtra("style", 0);
        // The cast follows style, so the "banner" extra must match it: a Banner for 1, an Action
        // for 2; with any other style it is ignored.
        Serializable obj = getIntent().getSerializableExtra("banner");
        if (obj != null) {
            if (style == 1) {
                banner = (Banner) obj;
                webUrl = banner.getTo_url();
            } else if (style == 2) {
                action = (Action) obj;
                webUrl = action.getIntroduction_url();
            }
        }

        // The look button is wired only when there is no price list, so a screen never offers both
        // pay and look; otherwise it keeps its layout visibility.
        if (jumpData == null || ListUtil.isEmpty(jumpData.getPrice())) {
            if (banner != null && style == 1) {
                lookView.setVisibility(TextUtils.isEmpty(banner.getClick_type()) ? View.GONE : View.VISIBLE);
                lookView.setOnClickListener(this);
            } else if (action != null && style == 2) {
                lookView.setVisibility(TextUtils.isEmpty(action.getClick_type()) ? View.GONE : View.VISIBLE);
                lookView.setOnClickListener(this);
            }
        }
        // Without a titleText extra the title keeps whatever value the layout or base class gives
        // it.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setTitleValue(titleText);
        }
    }

    /**
     * Configures the WebView for mobile pages with JavaScript and DOM storage on, zoom off, and
     * http content allowed inside https pages on Lollipop and later.
     */
    protected void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // UA 末尾附加手机号与行业 id
        String ua = webSettings.getUserAgentString();
        // The page can read the user from the user agent: for example, a base agent "UA", phone
        // "P" and industryId 7 give "UA/P/7".
        String agent = ua + "/" + UserInfoManager.getInstance().getLogin().getUser_phone() + "/" + industryId;
        webSettings.setUserAgentString(agent);
        // The clients are attached after loadUrl has been called, on the same thread.
        webView.loadUrl(webUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden when a page finishes and shown again when a link inside the
                // page starts a new navigation.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Only shows the progress bar; returning the default result leaves the navigation to
            // the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * The WebView is torn down before super.onDestroy, and the window manager set in initData is
     * released.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        WindowUtils.setWindowManager(null);
        super.onDestroy();
    }

    /**
     * Pauses the WebView along with the activity; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}

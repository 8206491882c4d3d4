/*
 * Hosts a configurable WebView screen whose page URL, title, header buttons and back behaviour
 * come from intent extras. initData reads the extras first, then sets up the WebView. That setup
 * loads the URL, and its clients drive the progress bar and the header title and route non-web
 * links to other apps. Back first walks the WebView history, unless the extras ask for a direct
 * close or for a redirect to login or the main screen. The empty protected hooks let subclasses
 * add settings or react to page start and finish.
 */
package com.obranex.app.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;

import app.activity.UserInfoManager;
import app.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for showing web view.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Appended with the user id to the WebView user agent in initWebView.
     */
    public static final String FE_USER_TAG = "FeUser";
    public static final String CAIMI_USER_TAG = "CaimiUser";
    public HashMap<String, String> extraHeaders;
    protected String pageTitle;
    protected String pageUrl;
    protected String rightText;
    protected WebView webView;
    protected ProgressBar progressBar;
    private String sourceId = "0";
    private String sourceName = "unknown";
    private String faviconUrl;
    private String shareUrl;
    private ArrayList<String> history = new ArrayList<>();
    private String userAgent;
    private boolean hideRight;
    private boolean showCustomer;
    private String author;
    private String customerServiceId;
    /**
     * From the "handler_back" extra; when set, back opens login or main instead of going back in
     * the web history.
     */
    private boolean handlerBack;
    /**
     * From the "direct_close" extra; when set, back skips the web history and closes the screen.
     */
    private boolean directClose;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initData() {
        webView = (WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        // Extras must be read before the WebView is set up, because initWebView loads pageUrl.
        initExtras();
        initWebView();
        WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowUtils.setWindowManager(windowManager);
        titleView.setOnCloseClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    @Override
    public void onHeaderLeftClick() {
        // The code 10000 is in place while back is handled, so a close caused by this press
        // carries it. After the press, RESULT_OK is set for any later close.
        setResult(10000);
        onBackPressed();
        setResult(RESULT_OK);
    }

    @Override
    public void onHeaderRightClick() {
        // Only the one right-button label shown here does anything; any other label falls through
        // silently.
        switch (rightText) {
            case "使用说明": {
                Bundle bundle = new Bundle();
                bundle.putString("titleText", "使用说明");
                bundle.putString("webUrl", "https://webapp.example/web/article/5d523a4856018c006f8398d7");
                bundle.putBoolean("hide_right", true);
                openActivityWithBundle(WebViewActivity.class, bundle);
                break;
            }
        }
    }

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
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The subclass hook runs after the defaults above, so it can override any of them, before
        // the user agent is read.
        configureWebSettings(webSettings);
        userAgent = webSettings.getUserAgentString();
        // Adds "/FeUser-" plus the user id to the default agent. A login must already be stored,
        // because getLogin() is called without a null check.
        webSettings.setUserAgentString(userAgent + "/" + FE_USER_TAG + "-" + UserInfoManager.getInstance().getLogin().getFe_user_id());
        // The URL starts loading before the clients below are attached; onWebViewReady is called
        // right after the load request.
        webView.loadUrl(pageUrl);
        onWebViewReady();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the header only when no title came from the extras. Text
                // from the first "(" onward is dropped, so "Shop (2)" becomes "Shop ". Once
                // pageTitle is set, later titles are ignored.
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    if (title.contains("(")) {
                        title = title.substring(0, title.indexOf('('));
                    }
                    pageTitle = title;
                    titleView.setTitleValue(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinishedHook(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (TextUtils.isEmpty(faviconUrl)) {
                    faviconUrl = extractHost(url) + "/favicon.ico";
                }
                onPageStartedHook(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The progress bar is shown again for each link the user follows and hidden in
                // onPageFinished.
                progressBar.setVisibility(View.VISIBLE);

                return handleUrlOverride(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (handlerBack) {
            if (!UserInfoManager.getInstance().isWechatBound()) {
                openActivity(LoginActivity.class);
            } else {
                // Jump to the MainActivity directly.
                openActivity(MainActivity.class);
            }
            finish();
        }
        else if (!(this.directClose) && webView.canGoBack()) {
            // The close icon is shown once there is history, so the user can leave without
            // stepping back through every page.
            titleView.showCloseIcon();
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy; the window manager set in initData is
            // cleared as well.
            webView.removeAllViews();
            webView.destroy();
        }
        WindowUtils.setWindowManager(null);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    protected void onWebViewReady() {

    }

    protected boolean handleUrlOverride(WebView view, String url) {
        // Returning false lets the WebView load http and https links itself. Any other scheme is
        // handed to the system, and true stops the WebView from trying to load it.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        // Otherwise allow the OS to handle it
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector makes the intent resolve only by its data
            // and its BROWSABLE category.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No applications can handle it, ignore
        }

        // True is returned even when no app could open the link, so the WebView never tries to
        // load such a scheme.
        return true;
    }

    protected void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            directClose = bundle.getBoolean("direct_close", false);
            pageTitle = bundle.getString("titleText");
            rightText = bundle.getString("rightText");
            pageUrl = bundle.getString("webUrl");
            if(!pageUrl.contains("http://") && !pageUrl.contains("https://")) {
                pageUrl = "http://" + pageUrl;
            }
            shareUrl = bundle.getString("webShare");
            hideRight = bundle.getBoolean("hide_right", false);
            showCustomer = bundle.getBoolean("show_customer", false);
            author = bundle.getString("author");
            // 客服账号
            customerServiceId = bundle.getString("customer_service_id");
            handlerBack = bundle.getBoolean("handler_back", false);
        }

        if (!TextUtils.isEmpty(pageTitle))
            titleView.setTitleValue(pageTitle);
        // hide_right takes precedence over rightText, so a label passed together with hide_right
        // is never shown.
        if (hideRight) {
            titleView.hideRight();
        } else if (!TextUtils.isEmpty(rightText)){
            titleView.setRightValue(rightText);
        }
        if (showCustomer) {
            ImageView customer = (ImageView) findView(R.id.customer);
            customer.setVisibility(View.VISIBLE);
            customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customer icon opens feedback; the stored customerServiceId and author
                    // are not used by the code shown here.
                    openActivity(FeedBackActivity.class);
                }
            });
        }
    }

    protected void configureWebSettings(WebSettings webSettings) {
    }

    @TargetApi(11)
    protected WebResourceResponse shouldInterceptRequestLegacy(WebView view, String url) {
        return null;
    }

    @TargetApi(21)
    protected WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    private String extractHost(String url) {
        String host = url.replace("http://", "");
        host = host.replace("https://", "");

        if (host.contains("/")) {
            host = host.substring(0, host.indexOf('/'));
        }

        return host;
    }

    protected void onPageFinishedHook(WebView view, String url) {
    }

    protected void onPageStartedHook(WebView view, String url, Bitmap favicon) {
    }

}

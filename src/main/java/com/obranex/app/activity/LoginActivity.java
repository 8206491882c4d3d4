/*
 * Runs WeChat login in two steps. A tap asks the share SDK for the WeChat profile; authListener
 * turns that profile into the six login values and hands them to the presenter. The presenter's
 * answer then comes back through showLogin. The WeChat app's result returns through
 * onActivityResult, which must reach UMShareAPI for authListener to be called at all.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.view.View;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.Login;
import com.obranex.app.widget.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.activity.UserInfoManager;
import app.contract.LoginContract2;
import app.presenter.HomePresenter;
import app.util.PreferenceStore;

/**
 * Login with WeChat. The WeChat account is sent to the server (HomePresenter.onLoginSubmitted,
 * v1/fes-get-userinfo), which answers with the user; the user is kept, then an account with no
 * phone goes on to phone binding and any other to the main screen.
 */
public class LoginActivity extends BaseMvpActivity<HomePresenter> implements LoginContract2.LoginView {

    /**
     * Held in a final field so that every tap passes the same listener.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // LoginContract2's six values in order: openid, unionid, nickname, avatar, sex, location;
            // the server takes WeChat's sex code (1 male, 2 female, 0 unknown).
            String gender = data.get("gender");
            // Gender arrives either as text or as a digit. For example, "1" or its text form gives
            // "1", "2" or its text form gives "2", and null or anything else gives "0".
            String sex = "男".equals(gender) || "1".equals(gender) ? "1" : "女".equals(gender) || "2".equals(gender) ? "2" : "0";
            presenter.onLoginSubmitted(data.get("openid"), data.get("unionid"), data.get("name"),
                    data.get("iconurl"), sex, data.get("city"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The SDK's own message is appended to the toast. The button stays active, so the user
            // can tap again.
            ToastUtils.showToast("微信登录失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("已取消微信登录");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // The base class does not create the presenter, so it is made and attached here, before
        // any tap can reach authListener.
        presenter = new HomePresenter();
        presenter.attachView(this);
        findViewById(R.id.ll_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the WeChat result would never reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLogin(boolean ok, Login login, String msg) {
        if (!ok) {
            ToastUtils.showToast(msg);
            return;
        }
        // The login is saved to preferences and set in memory before the phone-binding check runs.
        PreferenceStore.getInstance(this).putLogin(login);
        UserInfoManager.getInstance().setLogin(login);
        // The next screens are named rather than referenced, so this screen builds without them.
        Intent next = new Intent();
        if (UserInfoManager.getInstance().isPhoneBound()) {
            next.setClassName(this, "com.obranex.app.activity.MainActivity");
        } else {
            next.setClassName(this, "com.obranex.app.activity.BindPhoneActivity").putExtra("from_login", true);
        }
        startActivity(next);
        // Closing here takes the login screen off the back stack, so back does not return to it.
        finish();
    }

    @Override
    public void showBanner(boolean ok, Banner banner, String msg) {
    }

    @Override
    public void showIndustryObject(boolean ok, IndustryObject industryObject, String msg) {
    }
}

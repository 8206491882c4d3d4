/*
 * Binds a phone number to the account that is signed in through WeChat, using an SMS code and,
 * when the server asks for one, an image captcha. Button taps check the typed phone and call
 * LoginPresenter, whose LoginView callbacks either show the captcha, start the resend countdown,
 * or save the resulting Login. The captcha row's visibility is shared state: while it is shown,
 * asking for a code goes through bindPhone with the typed captcha, and when it is hidden it goes
 * through requestSmsCode. After a successful bind, the new Login is stored and a message is posted
 * to the screen that should refresh, depending on where this screen was opened from.
 */
package com.obranex.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obranex.app.R;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Login;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.contract.LoginContract;
import app.presenter.LoginPresenter;
import app.util.ApiHelper;
import app.util.KeyboardUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;
import app.util.SmsCountDownTimer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BindPhoneActivity extends BaseMvpActivity<LoginPresenter> implements
        View.OnClickListener, LoginContract.LoginView {

    private EditText usernameEdit, imageCodeEdit, smsCodeEdit;
    private TextView getCodeView;
    private RelativeLayout imageCodeLayout;
    private String phone;
    /**
     * Set from intent extras in initData; they choose the header buttons and where the result goes
     * after binding.
     */
    private boolean fromLogin, fromUserinfo;
    /**
     * Created on first use and reused; every exit path cancels it.
     */
    SmsCountDownTimer countDownTimer;
    private ImageView imageCodeView;

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 61 * 1000 gives a 61000 ms run ticking every 1000 ms on getCodeView; cancelling before start
     * makes a second request restart the full 61 seconds.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(61 * 1000, 1000, getCodeView);
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onPhoneBound(boolean result, String errMsg) {
        if (result) {
            ToastUtils.showToast("已发送");
            startCountDown();
        } else {
            ToastUtils.showToast(errMsg);
        }
    }

    @Override
    public void onLoginResult(boolean result, String base64, String errMsg, String phone) {
        if (result) {
            // An empty image means no captcha is needed, so bindPhone is called at once with an
            // empty captcha; otherwise the decoded image is shown and the user must enter it and
            // tap get code again.
            if (TextUtils.isEmpty(base64)) {
                imageCodeLayout.setVisibility(View.GONE);
                presenter.bindPhone(UserInfoManager.getInstance().getLogin().getUser_wechat_openid(), phone, "");
            } else {
                imageCodeLayout.setVisibility(View.VISIBLE);
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageCodeView.setImageBitmap(bitmap);
            }
        }else{
            ToastUtils.showToast(errMsg);
        }
    }

    @Override
    public void onUserInfoLoaded(boolean result, Login login, String errMsg) {
        if (result) {
            ToastUtils.showToast("绑定成功");
            Login saveLogin = UserInfoManager.getInstance().getLogin();
            // The WeChat ids from the login held before binding are copied onto the new Login, and
            // hasBuyIndustry is true whenever user_subscribe is non-empty.
            login.setUser_wechat_unionid(saveLogin.getUser_wechat_unionid());
            login.setUser_wechat_openid(saveLogin.getUser_wechat_openid());
            login.setHasBuyIndustry(!ListUtil.isEmpty(login.getUser_subscribe()));
            // Saved to preferences and to the in-memory manager so both hold the same bound Login.
            PreferenceStore.getInstance(BindPhoneActivity.this).putLogin(login);
            UserInfoManager.getInstance().setLogin(login);
            String registrationID = JPushInterface.getRegistrationID(BaseApplication.instance);
            ApiHelper.uploadUserAction(registrationID);
            // Opened from login, it goes to MainActivity; opened from user info, it sends the new
            // phone there; otherwise the main screen is only told to refresh. All three paths then
            // finish this screen.
            if (fromLogin) {
                openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main", "watch_refresh");
            } else if (fromUserinfo) {
                EventBus.getInstance().post("to_userinfo", login.getUser_phone());
            } else {
                EventBus.getInstance().post("to_main", "watch_refresh");
            }
            finish();
        } else {
            ToastUtils.showToast(errMsg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initData() {
        fromLogin = getIntent().getBooleanExtra("from_login", false);
        fromUserinfo = getIntent().getBooleanExtra("from_userinfo", false);
        // Outside the login flow, the right header action is hidden and a back icon is shown;
        // within it, the right action opens MainActivity instead.
        if (!fromLogin) {
            titleView.hideRight();
            titleView.showLeftIcon();
        }
        presenter = new LoginPresenter();
        presenter.attachView(this);
        usernameEdit = (EditText) findView(R.id.edt_username);
        imageCodeEdit = (EditText) findView(R.id.edt_image_code);
        smsCodeEdit = (EditText) findView(R.id.edt_vcode);
        getCodeView = (TextView) findView(R.id.tv_getCode);
        imageCodeView = (ImageView) findViewById(R.id.image_code);
        imageCodeLayout = (RelativeLayout) findView(R.id.rl_image_code);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > 0 with after == 0 means text was deleted with nothing replacing it, as
                // on backspace; the captcha is cleared and hidden, so the next code request uses
                // requestSmsCode again.
                if (count > 0 && after == 0) {
                    imageCodeEdit.setText("");
                    imageCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_band).setOnClickListener(this);
        final CircleImageView head = (CircleImageView) findView(R.id.head);
        TextView userNameText = (TextView) findView(R.id.userName);

        Login login = UserInfoManager.getInstance().getLogin();

        // 加载微信头像，失败时使用默认头像
        Glide.with(this)
                .load(login.getUser_wechat_avatar())
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        head.setImageDrawable(resource);
                    }
                });

        userNameText.setText(login.getUser_wechat_nickname());

        imageCodeView.setOnClickListener(this);
    }

    @Override
    public void onHeaderLeftClick() {
        super.onHeaderLeftClick();
        // Stops the countdown when the user leaves through the back icon.
        cancelCountDown();
    }

    @Override
    public void onHeaderRightClick() {
        openActivity(MainActivity.class);
        super.onHeaderRightClick();
    }

    /**
     * All three fields are read and trimmed on every click, so each case sees the current input.
     */
    @Override
    public void onClick(View v) {
        phone = usernameEdit.getText().toString().trim();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String code = smsCodeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_getCode:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                // Only the length is checked; any 11-character input passes.
                if (phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // A visible captcha row means the server wants the image code, so it is sent with
                // the phone through bindPhone.
                if (imageCodeLayout.getVisibility() == View.VISIBLE) {
                    presenter.bindPhone(UserInfoManager.getInstance().getLogin().getUser_wechat_openid(), phone, imageCode);
                } else {
                    presenter.requestSmsCode(UserInfoManager.getInstance().getLogin().getUser_wechat_openid(), phone);
                }
                break;
            case R.id.image_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // Tapping the captcha image makes the same requestSmsCode call that the get-code
                // button uses when no captcha is shown.
                presenter.requestSmsCode(UserInfoManager.getInstance().getLogin().getUser_wechat_openid(), phone);
                break;
            case R.id.btn_band:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请输入手机验证码");
                    return;
                }
                Login login = UserInfoManager.getInstance().getLogin();
                // Sends the phone and SMS code with the WeChat openid and unionid; the result
                // arrives in onUserInfoLoaded.
                presenter.login(phone, code, login.getUser_wechat_openid(), login.getUser_wechat_unionid());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it does not keep updating getCodeView after the screen closes.
        cancelCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name, and hides the keyboard
        // for every input field.
        MobclickAgent.onPageEnd("绑定手机");
        KeyboardUtil.hideKeyboardForEdit(this, usernameEdit);
        KeyboardUtil.hideKeyboardForEdit(this, imageCodeEdit);
        KeyboardUtil.hideKeyboardForEdit(this, smsCodeEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("绑定手机");
    }
}

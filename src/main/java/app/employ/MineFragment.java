/*
 * Builds the profile page. initViews fills the name, avatar, version label, update button, profile
 * summary and clickable agreement links from the cached login, and initData then makes this
 * fragment the click listener for each entry. onResume reloads name, avatar and summary each time
 * the page returns and asks the presenter for point, coupon and sign-in data, which showSecretary
 * displays. onClick routes each entry to a screen opened through the hosting MainActivity; most
 * entries go to phone binding first when no phone is bound.
 */
package app.employ;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.BindPhoneActivity;
import com.obranex.app.activity.CompleteUserInfoActivity;
import com.obranex.app.activity.FeedBackActivity;
import com.obranex.app.activity.ImportantMesActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.MySecretaryDotActivity;
import com.obranex.app.activity.RewardActivity;
import com.obranex.app.activity.WebViewActivity;
import com.obranex.app.base.BaseMvpFragment;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.contract.SecretaryContract;
import app.activity.UserInfoManager;
import app.presenter.SecretaryPresenter;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.AppUtils;
import app.util.PreferenceStore;

/**
 * Serves both as the click handler for every entry on the page and as the view side of the
 * secretary contract; the presenter field it assigns comes from BaseMvpFragment.
 */
public class MineFragment extends BaseMvpFragment<SecretaryPresenter>
        implements View.OnClickListener, SecretaryContract.SecretaryView {

    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView infoView;
    private TextView privacyView;
    private TextView inviteFriendView;
    private TextView shareInfoView;
    private TextView signInView;
    private TextView dotValueView;
    private TextView couponValueView;

    /**
     * The button's label doubles as its state: onClick compares the text to choose between opening
     * a store listing and running the version check.
     */
    private TextView updateButton;

    /**
     * Sizes a tile to a third of the screen width after subtracting 74dp of margins, with height
     * at 64% of that width; integer division truncates both. Example: on a 1080px screen where
     * 74dp is 222px, the width is (1080 - 222) / 3 = 286 and the height is 286 * 64 / 100 = 183.
     * The cast assumes the view sits in a LinearLayout.
     */
    private void setSquareSize(TextView textView) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        int size = (AppUtils.getScreenWidth(getContext()) - AppUtils
                .dp2px(getContext(), 74)) / 3;
        layoutParams.width = size;
        layoutParams.height = size * 64 / 100;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initViews(View rootView) {

        // onResume calls the presenter, so it must be created and attached here before the
        // fragment resumes.
        presenter = new SecretaryPresenter();
        presenter.attachView(this);
        Login login = UserInfoManager.getInstance().getLogin();
        updateButton = (TextView) findView(R.id.update);
        couponValueView = (TextView) findView(R.id.coupon_value);
        dotValueView = (TextView) findView(R.id.dot_value);
        signInView = (TextView) findView(R.id.sign_in);
        TextView versionCodeView = (TextView) findView(R.id.version_code);
        avatarView = (CircleImageView) findView(R.id.userHead);
        nickNameView = (TextView) findView(R.id.nickName);
        infoView = (TextView) findView(R.id.info);
        privacyView = (TextView) findView(R.id.tvUserPrivacyProtocol);
        nickNameView.setText(login.getUser_wechat_nickname());

        // The avatar is loaded into a custom target that sets the drawable on the view itself,
        // with the default head image configured for loading and failure.
        Glide.with(this).load(login.getUser_wechat_avatar())
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        avatarView.setImageDrawable(resource);
                    }
                });

        versionCodeView.setText("(v" + AppInfoUtil.getVersionName(getContext()
                .getApplicationContext()) + ")");


        // The installed version code is compared with the stored online code. When nothing is
        // stored, the default 0 keeps the encouragement state for any positive installed code.
        int versionCode = AppInfoUtil.getVersionCode(getContext()
                .getApplicationContext());
        int lineVersionCode = PreferenceStore.getInstance(getContext())
                .getInt("line_version_code", 0);

        // 线上版本更新时提示立即更新
        if (versionCode < lineVersionCode) {
            updateButton.setText("立即更新");
            updateButton.setBackgroundResource(R.drawable.corner_0072ff_20);
            updateButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            updateButton.setText("鼓励一下");
            updateButton.setBackgroundResource(R.drawable.corner_15_f8f6f9);
            updateButton.setTextColor(getResources().getColor(R.color.text_999));
        }


        // If any of nickname, avatar, industry or company is empty, the prompt to complete the
        // profile is shown; the summary is built only when all four are present.
        if (TextUtils.isEmpty(login.getUser_wechat_nickname()) || TextUtils.isEmpty(login.getUser_wechat_avatar())
                || TextUtils.isEmpty(login.getUser_industry()) || TextUtils.isEmpty(login.getUser_company())) {

            infoView.setText("完善信息，获取秘点");

        } else {


            // Industry is cut to 6 characters and company to 8, then joined with @, so a
            // 10-character company name shows only its first 8 characters.
            String firstStr = login.getUser_industry().length() > 6 ?
                    login.getUser_industry().substring(0, 6) : login.getUser_industry();
            String secondStr = login.getUser_company().length() > 8 ?
                    login.getUser_company().substring(0, 8) : login.getUser_company();
            infoView.setText(firstStr + "@" + secondStr);
        }

        inviteFriendView = (TextView) findView(R.id.invate_friend);
        shareInfoView = (TextView) findView(R.id.share_info);

        // Characters 0 to 3 of this label are the first title and 7 to 10 the second. The span
        // ends 4 and 11 are exclusive, so the separator " | " at 4 to 6 stays unclickable;
        // changing the text means moving these offsets.
        String privacyText = "用户协议 | 隐私政策";
        SpannableString spannableString = new SpannableString(privacyText);
        // Opens the agreement page in WebViewActivity with a title, an address and the hide_right
        // flag; the cast requires MainActivity as the host.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Bundle bundle = new Bundle();
                bundle.putString("titleText", "用户协议");
                bundle.putString("webUrl", "https://webapp.newsapp.example/app_web/user_agreement.html");
                bundle.putBoolean("hide_right", true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        WebViewActivity.class, bundle);
            }

            // Removes the underline that ClickableSpan draws by default while keeping the link
            // clickable.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Bundle bundle = new Bundle();
                bundle.putString("titleText", "隐私政策");
                bundle.putString("webUrl", "https://webapp.newsapp.example/app_web/user_privacy_agreement" +
                        ".html");
                bundle.putBoolean("hide_right", true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        WebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());

        setSquareSize(inviteFriendView);
        setSquareSize(shareInfoView);
    }

    /**
     * Uses signInView, inviteFriendView, shareInfoView and updateButton assigned in initViews, so
     * it must run after it; every listener is this fragment, which dispatches by id in onClick.
     */
    @Override
    protected void initData() {
        signInView.setOnClickListener(this);
        findView(R.id.rl_head).setOnClickListener(this);
        findView(R.id.ll_my_dot).setOnClickListener(this);
        findView(R.id.rl_coupon).setOnClickListener(this);
        findView(R.id.important_mes).setOnClickListener(this);
        findView(R.id.feedback).setOnClickListener(this);
        findView(R.id.asSecret).setOnClickListener(this);
        findView(R.id.about_secret).setOnClickListener(this);
        inviteFriendView.setOnClickListener(this);
        shareInfoView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    /**
     * Shows points, coupon count and sign-in state only when is_sign is true; otherwise the views
     * keep their earlier values and message is not shown. A today_sign of 1 shows the signed-in
     * label, and any other value shows the sign-in prompt.
     */
    @Override
    public void showSecretary(boolean is_sign, String message, SecretaryDot secretaryDot) {

        if (is_sign) {

            dotValueView.setText(secretaryDot.getTotal_point() + "");
            couponValueView.setText(secretaryDot.getCoupon_num() + "");
            signInView.setText(secretaryDot.getToday_sign() == 1 ? "已签到" : "签到");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View view) {
        // The important-message, invite, sign-in, points, coupon and share entries open
        // BindPhoneActivity and return early when no phone is bound; about, intel, feedback,
        // profile and update open directly.
        switch (view.getId()) {
            case R.id.about_secret:

                Bundle bundle1 = new Bundle();
                bundle1.putString("titleText", "关于财秘");
                bundle1.putString("webUrl", AppConfig.aboutUrl);
                bundle1.putBoolean("hide_right", true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        WebViewActivity.class, bundle1);
                break;
            case R.id.asSecret:

                Bundle bundle2 = new Bundle();
                bundle2.putString("titleText", "提供情报");
                // The login's phone value is appended to the configured address as it stands, with
                // no check.
                bundle2.putString("webUrl", AppConfig.bindPhoneUrl + UserInfoManager
                        .getInstance().getLogin().getUser_phone());
                bundle2.putBoolean("hide_right", true);
                bundle2.putBoolean("direct_close", true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        WebViewActivity.class, bundle2);
                break;
            case R.id.feedback:
                ((MainActivity) getContext()).openActivity(FeedBackActivity.class);
                break;
            case R.id.important_mes:
                if (!UserInfoManager.getInstance().isPhoneBound()) {

                    ((MainActivity) getContext()).openActivity(BindPhoneActivity.class);
                    return;
                }
                ((MainActivity) getContext()).openActivity(ImportantMesActivity.class);
                break;
            // Invite and share open the same RewardActivity and are told apart by REWARD_KEY,
            // which is true here and false for share_info.
            case R.id.invate_friend:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    ((MainActivity) getContext()).openActivity(BindPhoneActivity.class);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(RewardActivity.REWARD_KEY, true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        RewardActivity.class, bundle);

                break;
            // Sign-in and the points row fall through to the same points page.
            case R.id.sign_in:
            case R.id.ll_my_dot:
                if (!UserInfoManager.getInstance().isPhoneBound()) {

                    ((MainActivity) getContext()).openActivity(BindPhoneActivity.class);
                    return;
                }
                ((MainActivity) getContext()).openActivity(MySecretaryDotActivity.class);
                break;
            case R.id.rl_coupon:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    ((MainActivity) getContext()).openActivity(BindPhoneActivity.class);
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("from_mine", true);
                ((MainActivity) getContext()).openActivityWithBundle(
                        MyCouponActivity.class, bundle3);
                break;
            case R.id.rl_head:

                ((MainActivity) getContext()).openActivity(CompleteUserInfoActivity.class);

                break;
            case R.id.share_info:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    ((MainActivity) getContext()).openActivity(BindPhoneActivity.class);
                    return;
                }
                Bundle bundle4 = new Bundle();
                bundle4.putBoolean(RewardActivity.REWARD_KEY, false);
                ((MainActivity) getContext()).openActivityWithBundle(
                        RewardActivity.class, bundle4);
                break;
            // Branches on the label set in initViews: the encouragement label opens a store
            // listing, the update label runs the host's version check, and any other text does
            // nothing.
            case R.id.update:
                String btnStr = updateButton.getText().toString();
                if (btnStr.equals("鼓励一下")) {

                    // One device brand goes to its own store helper and skips the generic market
                    // intent.
                    if (AppUtils.getDeviceBrand().equals("samsung")) {

                        AppUtils.goToSamsungMarket(getContext(), getActivity().getPackageName());
                        return;
                    }
                    // The market URI targets this app's package. If resolveActivity returns null,
                    // no installed app can handle it and nothing happens.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                } else if (btnStr.equals("立即更新")) {
                    ((MainActivity) getContext()).checkVersion();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume so that profile edits made on other pages appear. The nickname is
        // cut to 10 characters plus "...", so a 12-character name shows its first 10, and this
        // replaces the uncut name set in initViews.
        super.onResume();
        Login login = UserInfoManager.getInstance().getLogin();
        String nickName = login.getUser_wechat_nickname().length() > 10 ? login.getUser_wechat_nickname()
                .substring(0, 10) + "..." : login.getUser_wechat_nickname();
        nickNameView.setText(nickName);
        Glide.with(this).load(login.getUser_wechat_avatar())
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        avatarView.setImageDrawable(resource);
                    }
                });
        // Unlike initViews, this rewrites the summary only when all four fields are present; if
        // any is empty, infoView keeps its current text.
        if (!TextUtils.isEmpty(login.getUser_wechat_nickname()) && !TextUtils.isEmpty(login.getUser_wechat_avatar())
                && !TextUtils.isEmpty(login.getUser_industry()) && !TextUtils.isEmpty(login.getUser_company())) {


            String firstStr = login.getUser_industry().length() > 6 ? login.getUser_industry().substring
                    (0, 6) : login.getUser_industry();
            String secondStr = login.getUser_company().length() > 8 ? login.getUser_company()
                    .substring(0, 8) : login.getUser_company();
            infoView.setText(firstStr + "@" + secondStr);
        }
        // Requests point and coupon data for the user's phone each time the page resumes; the
        // results are displayed through showSecretary.
        presenter.onSecretaryLoaded(login.getUser_phone());
    }
}

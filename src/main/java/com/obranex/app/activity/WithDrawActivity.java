/*
 * Withdrawal screen that turns a user's points into a cash withdrawal of 50, 100 or 500, with a
 * three-tab pager of invite lists below. initData wires the views and asks the presenter for the
 * point data. onSecretaryDotLoaded then unlocks only the amount tiles the balance allows, with
 * tier floors at 5000, 10000 and 50000 points. The withdraw button either submits a "wechat"
 * withdrawal at once or, for payType 1, fetches auth parameters and runs AuthTask on a worker
 * thread. In that second route the main-thread handler submits the "ali" withdrawal, and
 * onWithdrawLoaded refreshes the balance and tiles and shows the result dialog.
 */
package com.obranex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.WithDraw;
import com.obranex.app.widget.CustomViewPager;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.WithdrawDialog;
import com.obranex.app.widget.vpindicator.ColorTransitionPagerTitleView;
import com.obranex.app.widget.vpindicator.CommonNavigator;
import com.obranex.app.widget.vpindicator.IPagerIndicator;
import com.obranex.app.widget.vpindicator.IPagerTitleView;
import com.obranex.app.widget.vpindicator.IndicatorAdapter;
import com.obranex.app.widget.vpindicator.LinePagerIndicator;
import com.obranex.app.widget.vpindicator.MagicIndicator;
import com.obranex.app.widget.vpindicator.UIUtil;
import com.obranex.app.widget.vpindicator.ViewPagerHelper;

import app.activity.UserInfoManager;
import app.contract.WithdrawContract;
import app.employ.InviteListFragment;
import app.presenter.WithdrawPresenter;
import app.util.AppConfig;
import app.util.SpanUtils;

import java.util.List;
import java.util.Map;

public class WithDrawActivity extends BaseMvpActivity<WithdrawPresenter> implements WithdrawContract.WithdrawView, View.OnClickListener {
    private ImageView zhifubaoSelect;
    private ImageView weixinSelect;
    private TextView withdrawButton;
    private LinearLayout llFifty;
    private LinearLayout llHundred;
    private LinearLayout llFiftyHundred;
    private TextView fiftyDot;
    private TextView hundredDot;
    private TextView fiftyHundredDot;
    /**
     * Payout route set by the two channel rows: 0 submits directly through "wechat", 1 goes
     * through Alipay authorization first; starts at 0.
     */
    private int payType = 0;
    /**
     * Selected amount tile: 0 maps to 50, 1 to 100 and any other value to 500, in both submit
     * paths.
     */
    private int selectedIndex = 0;
    private ScrollView scrollView;
    private TextView remainView;
    private TextView makeMoneyView;
    /**
     * Last point data from the presenter; stays null until onSecretaryDotLoaded succeeds, and the
     * withdraw button does nothing while it is null.
     */
    private SecretaryDot secretaryDot;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so the auth
     * thread in payWithAlipay posts here to submit on that thread; only msg.obj is read and
     * msg.what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the value taken from the auth result; the amount is read from
            // selectedIndex when the message is handled, so a tile tap during authorization
            // changes what is submitted.
            presenter.submitWithdraw("ali", selectedIndex == 0 ? 50 : (selectedIndex == 1 ? 100 : 500),
                    UserInfoManager.getInstance().getLogin().getUser_phone(), (String) msg.obj);
        }
    };
    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onHeaderRightClick() {
        // Opens SecretaryDotDetailActivity in detail_style 1; no result is expected back here.
        Intent intent = new Intent(this, SecretaryDotDetailActivity.class);
        intent.putExtra("detail_style", 1);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // The presenter is attached before any request below because its answers arrive through
        // this activity's WithdrawView callbacks.
        presenter = new WithdrawPresenter();
        presenter.attachView(this);
        weixinSelect = findViewById(R.id.weixin_select);
        zhifubaoSelect = findViewById(R.id.zhifubao_select);
        withdrawButton = findViewById(R.id.withdraw);
        llFifty = findViewById(R.id.ll_fifty);
        llHundred = findViewById(R.id.ll_hundred);
        llFiftyHundred = findViewById(R.id.ll_fifty_hundred);
        fiftyDot = findViewById(R.id.fifty_dot);
        hundredDot = findViewById(R.id.hundred_dot);
        fiftyHundredDot = findViewById(R.id.fifty_hundred_dot);
        remainView = findViewById(R.id.remain);
        makeMoneyView = findViewById(R.id.make_money);
        scrollView = findViewById(R.id.scroll);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (CustomViewPager) findView(R.id.vp_content);
        // A limit of 3 keeps all three invite pages alive once created, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);

        TextView protocol = findViewById(R.id.rule);
        // The grey prefix is set first and the clickable rules link is appended after it, so the
        // link follows the plain words.
        protocol.setText(Html.fromHtml("<font color=\"#333333\">同意</font>"));
        SpannableString ss = new SpannableString("《提现规则》");
        // The span runs from 0 to 6, the full length of the six-character bracketed title, so the
        // whole link is tappable; a tap opens the rules URL in WebViewActivity with the right
        // header button hidden.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WithDrawActivity.this, WebViewActivity.class);
                intent.putExtra("titleText", getString(R.string.caijing_secretary));
                intent.putExtra("webUrl", AppConfig.withdrawalsRuleUrl);
                intent.putExtra("hide_right", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the blue link colour without underline; super runs first so
                // these settings replace its defaults.
                ds.setColor(getResources().getColor(R.color.text_006CFF));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.append(ss);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the press background it would otherwise paint.
        protocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocol.setMovementMethod(LinkMovementMethod.getInstance());

        // Amount tiles get no listener here; onSecretaryDotLoaded attaches them once the balance
        // shows which tiers are allowed.
        findViewById(R.id.ll_zhifubao).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        // The answer lands in onSecretaryDotLoaded, or in showErrorMessage on failure.
        presenter.getSecretaryDot(UserInfoManager.getInstance().getLogin().getUser_phone());
        // The adapter is set before initIndicator because ViewPagerHelper.bind ties the indicator
        // to this pager.
        WithDrawPagerAdapter adapter = new WithDrawPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        initIndicator();
    }

    /**
     * Three fixed InviteListFragment pages typed 0, 1 and 2; the instances are made once in the
     * constructor and reused on every getItem call.
     */
    class WithDrawPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private InviteListFragment firstFragment = new InviteListFragment();
        private InviteListFragment secondFragment;
        private InviteListFragment thirdFragment;

        public WithDrawPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            firstFragment.setInviteType(0);
            secondFragment = new InviteListFragment();
            secondFragment.setInviteType(1);
            thirdFragment = new InviteListFragment();
            thirdFragment.setInviteType(2);
        }

        @Override
        public Fragment getItem(int i) {
            // Any position other than 0 and 1 returns the third page; getCount keeps i within 0 to
            // 2.
            return i == 0 ? firstFragment : (i == 1 ? secondFragment : thirdFragment);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Title index matches pager position, so tapping title i selects page i, and
     * ViewPagerHelper.bind keeps the indicator in step as the pager scrolls.
     */
    private void initIndicator() {
        final String[] titles = {"已邀请", "已完成", "已失效"};

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // 固定线宽模式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line sits 3dp above the bottom with a fixed 18dp width, both converted to
                // pixels for the screen density.
                indicator.setYOffset(UIUtil.dip2px(context, 3.0));
                indicator.setColors(Color.parseColor("#006CFF"));
                indicator.setRoundRadius(4.0f);
                indicator.setLineWidth(UIUtil.dip2px(context, 18.0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(18.0f);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Weights 1, 2 and 1 give the middle title twice the share of width of each side
                // title.
                return index == 0 ? 1.0f : (index == 1 ? 2.0f : 1f);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onSecretaryDotLoaded(boolean success, String message, SecretaryDot sDot) {
        if (success) {
            secretaryDot = sDot;
            scrollView.setVisibility(View.VISIBLE);
            netStateView.hide();
            int dot = secretaryDot.getExchange_point();
            remainView.setText(dot + "");
            showEarnedAmount(sDot.getExchange_amount());
            // Below 5000 no tile gets a listener, and the button and the 50 tile are drawn greyed.
            if (dot < 5000) {
                withdrawButton.setBackgroundResource(R.drawable.corner_e1_20);
                withdrawButton.setTextColor(getResources().getColor(R.color.text_666));
                llFifty.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_999));
                return;
            }
            if (5000 <= dot && dot < 10000) {
                llFifty.setOnClickListener(this);
                return;
            }
            if (10000 <= dot && dot < 50000) {
                llFifty.setOnClickListener(this);
                llHundred.setOnClickListener(this);
                return;
            }
            // Reached only with 50000 points or more, so all three tiles respond.
            llFifty.setOnClickListener(this);
            llHundred.setOnClickListener(this);
            llFiftyHundred.setOnClickListener(this);
            return;
        }
        scrollView.setVisibility(View.GONE);
        netStateView.showError(message);
    }

    /**
     * Rounds the amount to a whole number with "%.0f" (1234.6 becomes "1235"), wraps it in red
     * HTML, then enlarges the digits to size 20. The second value from findDigitRange is used as
     * an inclusive end, hence the +1: a five-character prefix puts "1235" at 5 to 8, so the size
     * span covers 5 to 9.
     */
    private void showEarnedAmount(double dot) {
        Spanned spanned = Html.fromHtml("已累计赚取<font color=\"#EB3856\">" + String.format("%.0f", dot) + "元</font>");
        List<Integer> position = SpanUtils.findDigitRange(spanned);
        makeMoneyView.setText(SpanUtils.applyAbsoluteSizeSpan(spanned, 20, position.get(0),
                position.get(1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }

    @Override
    public void onWithdrawLoaded(boolean success, String msg, int withdrawAmount, WithDraw withDraw) {
        if (success && withDraw != null) {
            int dot = withDraw.getExchange_point();
            // Keeps the cached balance in step so the withdraw button's 5000-point check uses the
            // new value.
            secretaryDot.setExchange_point(dot);
            remainView.setText(dot + "");
            showEarnedAmount(withDraw.getExchange_amount());
            // All tiles are made unclickable first; setOnClickListener marks a view clickable
            // again, so each tier branch re-enables only the tiles it re-registers.
            llFifty.setClickable(false);
            llHundred.setClickable(false);
            llFiftyHundred.setClickable(false);
            // Below 5000 every tile and the button are greyed and all tiles stay unclickable.
            if (dot < 5000) {
                withdrawButton.setBackgroundResource(R.drawable.corner_e1_20);
                withdrawButton.setTextColor(getResources().getColor(R.color.text_666));
                llFifty.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_999));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
            } else if (5000 <= dot && dot < 10000) {
                // Selection falls back to the 50 tile, the lowest tier, which any balance in this
                // branch covers.
                selectedIndex = 0;
                llFifty.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_F56043));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
                llFifty.setOnClickListener(this);
            } else if (10000 <= dot && dot < 50000) {
                selectedIndex = 0;
                llFifty.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_F56043));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
                llFifty.setOnClickListener(this);
                llHundred.setOnClickListener(this);
            } else {
                selectedIndex = 0;
                llFifty.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_F56043));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
                llFifty.setOnClickListener(this);
                llHundred.setOnClickListener(this);
                llFiftyHundred.setOnClickListener(this);
            }
        }
        // msg is only toasted on failure; withdrawAmount and the success flag go to the dialog in
        // both cases.
        if (!success) ToastUtils.showToast(msg);
        new WithdrawDialog(this, success, withdrawAmount).show();
    }

    @Override
    public void showErrorMessage(int errorCode, String msg) {
        scrollView.setVisibility(View.GONE);
        netStateView.showError(msg);
    }

    /**
     * Channel rows switch payType and the check mark; amount tiles set selectedIndex, highlight
     * the chosen tile and grey the other two.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                payType = 0;
                weixinSelect.setVisibility(View.VISIBLE);
                zhifubaoSelect.setVisibility(View.GONE);
                break;
            case R.id.ll_zhifubao:
                payType = 1;
                weixinSelect.setVisibility(View.GONE);
                zhifubaoSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_fifty:
                selectedIndex = 0;
                llFifty.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyDot.setTextColor(getResources().getColor(R.color.text_F56043));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.ll_hundred:
                selectedIndex = 1;
                llHundred.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llFifty.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFiftyHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                hundredDot.setTextColor(getResources().getColor(R.color.text_F56043));
                fiftyDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.ll_fifty_hundred:
                selectedIndex = 2;
                llFiftyHundred.setBackgroundResource(R.drawable.corner_fff9f4_4_ls);
                llHundred.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                llFifty.setBackgroundResource(R.drawable.corner_e1e1e1_4);
                fiftyHundredDot.setTextColor(getResources().getColor(R.color.text_F56043));
                hundredDot.setTextColor(getResources().getColor(R.color.text_999));
                fiftyDot.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.withdraw:
                // Needs loaded point data with at least 5000 points; otherwise the tap is ignored
                // without a message.
                if (secretaryDot != null && secretaryDot.getExchange_point() >= 5000) {
                    if (payType == 0) {
                        // The "wechat" route submits right away, using the stored WeChat openid as
                        // the account.
                        presenter.submitWithdraw("wechat", selectedIndex == 0 ? 50 : (selectedIndex == 1 ? 100 : 500),
                                UserInfoManager.getInstance().getLogin().getUser_phone(),
                                UserInfoManager.getInstance().getLogin().getUser_wechat_openid());
                    } else {
                        // The "ali" route first fetches auth parameters; the reply arrives in
                        // onWithdrawResult, which starts payWithAlipay.
                        presenter.getWithdrawSummary(UserInfoManager.getInstance().getLogin().getUser_phone());
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads only the point data; tile state then follows from onSecretaryDotLoaded.
        presenter.getSecretaryDot(UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void onWithdrawResult(boolean success, String msg, String info) {
        if (success) {
            payWithAlipay(info);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * 支付宝账户授权业务
     *
     * @param info 授权请求参数
     */
    public void payWithAlipay(final String info) {
        // AuthTask.authV2 waits for the user to finish authorizing, so it runs on a new thread and
        // its result returns through handler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WithDrawActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);
                String resultStatus = result.get("resultStatus");
                // Only status "9000" proceeds; any other status ends the flow with no submit. The
                // result string is split on "&" and the value of the second-to-last "key=value"
                // pair is kept: "k1=v1&k2=v2&k3=v3" yields "v2".
                if (resultStatus.equals("9000")) {
                    // 取授权结果中倒数第二个参数的值
                    String temp = result.get("result");
                    String[] split = temp.split("&");
                    String[] split1 = split[split.length - 2].split("=");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = split1[split1.length - 1];
                    handler.sendMessage(msg);
                }
            }
        };
        // 在子线程中执行授权
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}

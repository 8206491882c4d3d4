/*
 * Shows the signed-in user's subscriptions in two swipeable tabs, with a tab strip above them, or
 * sends the user to the main screen to buy one. initData and onRefresh attach the presenter and
 * request a login reload by the stored phone number, and showLogin handles the result. On success
 * the login is merged, saved and published, and a new two-page adapter and indicator are built
 * when subscriptions exist; otherwise pager and tabs are hidden. The buy button and the header's
 * right button both post a "to_main"/"buy" event and close this screen. Payment callbacks required
 * by the view contract do nothing here.
 */
package com.obranex.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.UserSubscribeBean;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.vpindicator.CommonNavigator;
import com.obranex.app.widget.vpindicator.ColorTransitionPagerTitleView;
import com.obranex.app.widget.vpindicator.IPagerIndicator;
import com.obranex.app.widget.vpindicator.IPagerTitleView;
import com.obranex.app.widget.vpindicator.IndicatorAdapter;
import com.obranex.app.widget.vpindicator.LinePagerIndicator;
import com.obranex.app.widget.vpindicator.MagicIndicator;
import com.obranex.app.widget.vpindicator.UIUtil;
import com.obranex.app.widget.vpindicator.ViewPagerHelper;
import com.obranex.app.widget.bus.EventBus;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.contract.PayContract2;
import app.employ.SecretaryFragment;
import app.presenter.PayLoginController;
import app.util.ListUtil;
import app.util.PreferenceStore;

import java.util.List;

public class MySecretaryActivity extends BaseMvpActivity<PayLoginController> implements PayContract2.PayView {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Counts adapters created by this activity; each new adapter takes a fresh id block from it so
     * its pages get item ids no earlier adapter used.
     */
    private long adapterCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_secretary;
    }

    @Override
    public void initData() {
        // The presenter must be attached to this view before onLoginLoaded is called on it.
        presenter = new PayLoginController();
        presenter.attachView(this);
        magicIndicator=(MagicIndicator)findView(R.id.magic_indicator);
        viewPager=(ViewPager)findView(R.id.vp_content);
        // Assumes a login is already held by UserInfoManager; a null login here would throw before
        // any request is made.
        Login login = UserInfoManager.getInstance().getLogin();
        presenter.onLoginLoaded(login.getUser_phone());
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("to_main","buy");
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Each refresh repeats the reload, and every successful result builds a brand-new adapter.
        Login login = UserInfoManager.getInstance().getLogin();
        presenter.onLoginLoaded(login.getUser_phone());
    }

    @Override
    public void onHeaderRightClick() {
        EventBus.getInstance().post("to_main","buy");
        finish();
    }

    @Override
    public void showErrorMessage(int errorCode, String msg) {
        // Hiding both content views leaves only the error state visible.
        magicIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        netStateView.showError(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the analytics start and end
        // pair up.
        MobclickAgent.onPageEnd("我的财秘");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的财秘");
    }

    @Override
    public void showLogin(boolean success, Login login, String msg) {
        if(success){
            netStateView.hide();
            // Copies the WeChat union and open ids from the login currently held onto the fresh
            // one before it is saved and published, so those two values carry over to the new
            // record.
            Login oldLogin = UserInfoManager.getInstance().getLogin();
            login.setUser_wechat_unionid(oldLogin.getUser_wechat_unionid());
            login.setUser_wechat_openid(oldLogin.getUser_wechat_openid());
            PreferenceStore.getInstance(this).putLogin(login);
            UserInfoManager.getInstance().setLogin(login);
            // Tabs appear only for a non-empty subscription list; an empty or missing list falls
            // to the buy-only layout.
            if(!ListUtil.isEmpty(login.getUser_subscribe())){
                viewPager.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);
                SubscribePagerAdapter adapter = new SubscribePagerAdapter(getSupportFragmentManager(),login.getUser_subscribe());
                viewPager.setAdapter(adapter);
                initIndicator();
            }else{
                viewPager.setVisibility(View.GONE);
                magicIndicator.setVisibility(View.GONE);
                findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().post("to_main","buy");
                        finish();
                    }
                });
            }
        }else{
            netStateView.showError(msg);
        }
    }

    /**
     * Left empty; this screen acts only on login and error results.
     */
    @Override
    public void showZhifubaoPay(boolean success, ZhifubaoPay zhifubaoPay, String msg) {

    }

    @Override
    public void showOrderBonus(boolean pay, String msg, OrderBonus orderBonus) {

    }

    @Override
    public void showPay(boolean success, boolean isWeChatPay, Pay pay, String msg) {

    }

    @Override
    public void showPrice(boolean success, PriceIndustry priceIndustryList, String msg) {

    }

    private void initIndicator(){
        // Two fixed titles, matching the two pages the adapter reports.
        final String[] titles=new String[]{"查看情报","问问专家"};
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Offsets and widths are given in dp and converted to pixels for the current
                // screen density.
                indicator.setYOffset(UIUtil.dp2px(context, 3));
                indicator.setColors(Color.parseColor("#006CFF"));
                indicator.setRoundRadius(4);
                indicator.setLineWidth(UIUtil.dp2px(context, 18));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(18);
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
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator line and title colours in step with pager scrolling and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    // Two pages built from the same subscription list, distinguished by page index
    class SubscribePagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are made once per adapter, so getItem returns the same instances for the
         * adapter's whole life.
         */
        private SecretaryFragment firstFragment=new SecretaryFragment();
        private SecretaryFragment secondFragment;
        /**
         * Runs when the adapter is constructed: the first adapter gets base 2 (ids 2 and 3), the
         * second base 4 (ids 4 and 5). Because FragmentPagerAdapter tags its fragments by item id,
         * new ids stop a rebuilt adapter from reusing fragments the FragmentManager kept from an
         * earlier one.
         */
        private final long idBase=(++adapterCount)*2;

        public SubscribePagerAdapter(FragmentManager fm,List<UserSubscribeBean> userSubscribeBeans) {
            super(fm);
            // Both pages share one list; the 0 or 1 passed with it is the page index that tells
            // the two fragments apart.
            firstFragment.setSubscribeData(0,userSubscribeBeans);
            secondFragment=new SecretaryFragment();
            secondFragment.setSubscribeData(1,userSubscribeBeans);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the second fragment; getCount limits positions to 0
            // and 1.
            if(position==0){
                return firstFragment;
            }else{
                return secondFragment;
            }
        }

        @Override
        public long getItemId(int position) {
            return idBase+position;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

/*
 * Withdrawal screen built as a RecyclerView with a header holding the withdraw button and one
 * placeholder row. Binding that row builds a three-tab pager of SecretaryFragment pages over the
 * logged-in user's subscriptions. The header's right button opens SecretaryDotDetailActivity for a
 * result, and this screen closes when it returns result code 1. In the Alipay path,
 * onWithdrawResult hands the auth parameters to payWithAlipay, whose worker thread extracts a
 * value from the auth result. The main-thread handler then submits an "ali" withdrawal of the
 * amount picked by selectedIndex.
 */
package com.obranex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.UserSubscribeBean;
import com.obranex.app.bean.WithDraw;
import com.obranex.app.widget.CustomViewPager;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import app.util.LoadMoreHelper;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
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
import app.employ.SecretaryFragment;
import app.presenter.WithdrawPresenter;

import java.util.List;
import java.util.Map;

public class WithdrawActivityNew extends BaseMvpActivity<WithdrawPresenter> implements WithdrawContract.WithdrawView, View.OnClickListener {
    private SecretaryDot secretaryDot;
    private int payType = 0;
    /**
     * Read by the handler: 0 maps to 50, 1 to 100 and any other value to 500.
     */
    private int selectedIndex = 0;
    private RecyclerView recyclerView;
    private SerializableQuickAdapter quickAdapter;
    private CustomViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Created on the thread that creates the activity, so messages from the auth thread are
     * handled there; msg.what is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            presenter.submitWithdraw("ali", selectedIndex == 0 ? 50 : (selectedIndex == 1 ? 100 : 500),
                    UserInfoManager.getInstance().getLogin().getUser_phone(), (String) msg.obj);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_new;
    }

    @Override
    protected void onHeaderRightClick() {
        Intent intent = new Intent(this, SecretaryDotDetailActivity.class);
        intent.putExtra("detail_style", 1);
        // Request code 1 is matched in onActivityResult below.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1; any other return leaves this screen
        // open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void initData() {
        // The presenter is attached first so onWithdrawResult and the other callbacks can reach
        // this view.
        presenter = new WithdrawPresenter();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recycler);
        initRecycler();
    }

    /**
     * Every row uses item_withdraw_view, since getItemViewType always returns 0.
     */
    protected void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MultiItemSupport multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int itemViewType) {
                return R.layout.item_withdraw_view;
            }

            @Override
            public int getItemViewType(int position, Object o) {
                return 0;
            }
        };
        quickAdapter = new SerializableQuickAdapter<Object>(this, multiItemSupport) {
            @Override
            protected void convert(QuickViewHolder holder, Object o) {
                bindPager(holder, o);
            }
        };
        // LoadMoreAdapter wraps the quick adapter, and the header is added through LoadMoreHelper.
        LoadMoreAdapter mAdapter = new LoadMoreAdapter(quickAdapter);
        recyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent; its withdraw button reports to this activity's
        // onClick.
        View header = View.inflate(this, R.layout.item_withdraw_head, null);
        header.findViewById(R.id.withdraw).setOnClickListener(this);
        LoadMoreHelper.addHeaderView(recyclerView, header);
        // A single empty-string item makes the list bind exactly one row, which is where bindPager
        // builds the pager; the item's value is never read.
        quickAdapter.add(new String(""));
    }

    /**
     * Runs on each bind of that row, building a new adapter and indicator over the views in the
     * holder.
     */
    private void bindPager(QuickViewHolder holder, Object object) {
        this.magicIndicator = (MagicIndicator) holder.getView(R.id.magic_indicator);
        this.viewPager = (CustomViewPager) holder.getView(R.id.vp_content);
        // FragmentPagerAdapter adds its pages to the container by view id and tags them with it,
        // so the inflated pager is given an id before the adapter is set.
        this.viewPager.setId(11);
        SubscribePagerAdapter adapter = new SubscribePagerAdapter(getSupportFragmentManager(),
                UserInfoManager.getInstance().getLogin().getUser_subscribe());
        viewPager.setAdapter(adapter);
        initIndicator();
    }

    /**
     * Three SecretaryFragment pages indexed 0, 1 and 2 share the same subscription list; they are
     * built once per adapter and reused by getItem.
     */
    class SubscribePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private SecretaryFragment firstFragment = new SecretaryFragment();
        private SecretaryFragment secondFragment;
        private SecretaryFragment thirdFragment;

        public SubscribePagerAdapter(FragmentManager supportFragmentManager, List<UserSubscribeBean> subscribes) {
            super(supportFragmentManager);
            firstFragment.setSubscribeData(0, subscribes);
            secondFragment = new SecretaryFragment();
            secondFragment.setSubscribeData(1, subscribes);
            thirdFragment = new SecretaryFragment();
            thirdFragment.setSubscribeData(2, subscribes);
        }

        @Override
        public Fragment getItem(int i) {
            // Any position besides 0 and 1 returns the third page.
            return i == 0 ? firstFragment : (i == 1 ? secondFragment : thirdFragment);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Same tabs as WithDrawActivity, but on a white background and without adjust mode or title
     * weights.
     */
    private void initIndicator() {
        final String[] titles = {"已邀请", "已完成", "已失效"};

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
                // 固定线宽模式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line sits 3dp above the bottom with a fixed 18dp width, converted to pixels
                // for the screen density.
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
                        // Tapping the title at index selects the page at the same position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onSecretaryDotLoaded(boolean success, String message, SecretaryDot sDot) {

    }

    @Override
    public void onRefresh() {
        // Requests the SecretaryDot data for the logged-in phone number.
        presenter.getSecretaryDot(UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void onWithdrawLoaded(boolean success, String msg, int withdrawAmount, WithDraw withDraw) {

    }

    @Override
    public void showErrorMessage(int errorCode, String msg) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWithdrawResult(boolean success, String msg, String info) {
        // On success info becomes the AuthTask request; otherwise the message is toasted.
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
        // authV2 waits for the user, so it runs on a new thread and the extracted value goes back
        // through handler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WithdrawActivityNew.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);
                String resultStatus = result.get("resultStatus");
                // Only status "9000" continues; the value after the last "=" in the second-to-last
                // "&"-separated pair is sent, so "k1=v1&k2=v2&k3=v3" gives "v2".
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

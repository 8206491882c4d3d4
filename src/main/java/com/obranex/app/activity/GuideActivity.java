/*
 * Shows a first-run guide: one full-screen image per entry in guideImages, paged in a ViewPager,
 * with a row of dots marking the current page. The page-change listener moves the highlighted dot,
 * and on the last page it swaps the skip button for the start button. Both buttons share one click
 * handler, which opens LoginActivity when WeChat is not bound and MainActivity otherwise, then
 * finishes this activity.
 */
package com.obranex.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView startButton;
    private TextView skipButton;
    private ArrayList<ImageView> pageViews;
    /**
     * Scratch reference used only while building the dots in setupIndicators.
     */
    private ImageView indicator;
    // 将小图标用数组表示
    private ImageView[] indicators;
    /**
     * The length of this array sets the number of pages, the number of dots and the index of the
     * last page, so adding an image adds a page and a dot.
     */
    private static int[] guideImages = new int[]{R.mipmap.guide_1,
            R.mipmap.guide_2, R.mipmap.guide_3};

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {
        skipButton = (TextView) findViewById(R.id.btn_jump);
        startButton = (TextView) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // The page listener reads indicators, which setupIndicators fills next. This works because
        // the listener fires only on later page changes.
        setupViewPager();
        setupIndicators();
    }

    @Override
    public void onClick(View v) {
        // Skip and start behave the same; only the bound state of WeChat picks the destination.
        if (!UserInfoManager.getInstance().isWechatBound()) {
            openActivity(LoginActivity.class);
        } else {
            openActivity(MainActivity.class);
        }
        // Finishing here means the back key from the next screen does not return to the guide.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("引导页");
    }

    private void setupViewPager() {
        // A single LayoutParams object is shared by every page's ImageView.
        ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
        pageViews = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(guideImages[i]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(iv);
        }

        // 实例化ViewPager的适配器
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(pageViews, new ImagePagerAdapter.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int index) {
            }
        });

		/* 初始化ViewPager */
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_ViewPager);
        viewPager.setAdapter(pagerAdapter);

		/* 设置ViewPager的页面切换监听器 */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Highlights the dot for the selected page and greys out every other dot, so
                // exactly one dot is highlighted.
                for (int i = 0; i < indicators.length; i++) {
                    indicators[arg0]
                            .setBackgroundResource(R.drawable.circle_f3f3f5);

                    if (arg0 != i) {
                        indicators[i]
                                .setBackgroundResource(R.drawable.circle_c4c4c6);
                    }
                }

                // 判断是否是最后一页，若是则显示按钮
                if (arg0 == guideImages.length - 1) {
                    skipButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private LinearLayout indicatorLayout;

    private void setupIndicators() {
        indicatorLayout = (LinearLayout) findViewById(R.id.viewpager_tag_viewgroup);
        indicators = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            indicator = new ImageView(this);
            // Sizes and margins are raw pixels, not dp: 20x20 dots with 10 px on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 0, 10, 0);
            indicator.setLayoutParams(params);
            indicators[i] = indicator;
            // The first dot starts highlighted, to match page 0 shown at launch.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.circle_f3f3f5);
            } else {
                indicators[i].setBackgroundResource(R.drawable.circle_c4c4c6);
            }

            indicatorLayout.addView(indicators[i]);
        }
    }
}

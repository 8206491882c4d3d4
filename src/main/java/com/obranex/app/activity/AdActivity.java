/*
 * Shows a stored start-up advertisement with a four-second skip countdown, then moves on to the
 * login or main screen. initData reads the banner from PreferenceStore; if there is no banner or
 * no image URL, it routes away at once and never starts the timer. Otherwise it loads the image
 * with Glide, wires an image tap to the banner's target page and a countdown-label tap to an
 * immediate skip, and starts the timer last. The timer finishing, a skip tap and the no-ad case
 * each pick LoginActivity when WeChat is not bound and MainActivity when it is, then finish this
 * screen.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.UserInfoManager;
import app.util.PreferenceStore;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.bean.Banner;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;

public class AdActivity extends BaseActivity {

    private TextView timeView;
    private AdCountDownTimer countDownTimer;

    /**
     * Counts down on the given label; when time runs out it routes on WeChat binding the same way
     * as the skip label and closes the ad screen.
     */
    private class AdCountDownTimer extends CountDownTimer {

        private TextView textView;
        AdCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onFinish() {
            if(!UserInfoManager.getInstance().isWechatBound()) {
                openActivity(LoginActivity.class);
            } else {
                openActivity(MainActivity.class);
            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3,999 ms left shows as 3.
            long currentCount = millisUntilFinished/1000;
            textView.setText("跳过 " + currentCount);
        }
    }

    private void startCountDown(){
        // Four seconds in total with one-second ticks; kept in a field so the click handlers and
        // onDestroy can cancel it.
        countDownTimer = new AdCountDownTimer(4000,1000,timeView);
        countDownTimer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void initData() {
        final Banner banner = PreferenceStore.getInstance(this).getStartAd();
        if (banner == null || TextUtils.isEmpty(banner.getImg_url())) {
            if(!UserInfoManager.getInstance().isWechatBound()) {
                openActivity(LoginActivity.class);
            } else {
                openActivity(MainActivity.class);
            }
            finish();
            return;
        }
        ImageView adImage = (ImageView) findView(R.id.ad);
        Glide.with(this)
                .load(banner.getImg_url())
                .placeholder(R.mipmap.start)
                .into(adImage);
        timeView = (TextView) findView(R.id.tv_time);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty target URL the tap is ignored and the countdown keeps running.
                if(!TextUtils.isEmpty(banner.getTo_url())) {
                    // Cancelled first so onFinish cannot open a second screen after the web page
                    // is launched.
                    countDownTimer.cancel();
                    Intent intent = new Intent(getBaseContext(),WebViewActivity.class);
                    intent.putExtra("webUrl",banner.getTo_url());
                    intent.putExtra("handler_back",true);
                    startActivity(intent);
                    finish();
                }
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                if(!UserInfoManager.getInstance().isWechatBound()) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(MainActivity.class);
                }
                finish();
            }
        });
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("广告页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("广告页");
    }

    @Override
    public void onDestroy() {
        // Null when initData routed away without an ad; cancelling otherwise keeps onFinish from
        // opening a screen after this one is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Runs the launch splash screen, which waits for a banner result and then opens the next screen.
 * initData asks the HomePresenter for industry data and the banner, makes sure the play service is
 * started and bound, and starts a 6-second timer that ticks every 0.5 s. The presenter callbacks
 * record the banner result in fields, and each timer tick polls those fields. The activity leaves
 * as soon as a banner result is known and more than 1.5 s have passed, or when the timer runs out.
 * It goes to the guide, ad, login or main screen, chosen from the stored version code, the banner
 * and WeChat binding.
 */
package com.obranex.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.KeyEvent;

import com.obranex.app.R;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.Login;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import async.thread.pool.TaskExecutor;
import app.activity.UserInfoManager;
import app.contract.LoginContract2;
import app.presenter.HomePresenter;
import app.timer.PlayerContext;
import app.util.AppInfoUtil;
import app.util.PreferenceStore;

/**
 * Splash page shown at application launch.
 */
public class StartActivity extends BaseMvpActivity<HomePresenter> implements LoginContract2.LoginView {

    /**
     * True only when the presenter reported a successful banner load; it is read only after
     * bannerLoaded is set.
     */
    private boolean hasBanner;
    /**
     * Set by showBanner whatever the outcome, so the timer can leave early even when no banner
     * came back.
     */
    private boolean bannerLoaded = false;
    private SplashTimer splashTimer;
    private Banner banner;
    private PlayServiceConnection playServiceConnection;

    @Override
    public void showBanner(boolean success, Banner banner, String t) {
        // These three fields are the only channel between the presenter callback and
        // SplashTimer.onTick, which reads them on each tick.
        bannerLoaded = true;
        hasBanner = success;
        this.banner = banner;
    }

    @Override
    public void showLogin(boolean showing, Login login, String t) {
    }

    @Override
    public void showIndustryObject(boolean success, IndustryObject object, String t) {
        // Industry data is stored only when both the object and its list are non-null; a failure
        // shows the message text t instead.
        if (success) {
            if (object != null && object.getIndustry_list() != null) {
                UserInfoManager.getInstance().setIndustryCategories(object.getIndustry_list());
                UserInfoManager.getInstance().setCustomerServiceConfig(object.getCustomer_service_config());
            }
        } else {
            ToastUtils.showToast(t);
        }
    }

    @Override
    public void initData() {
        // The presenter is built and attached here, before the two load requests, so their
        // callbacks have a view to report to.
        presenter = new HomePresenter();
        presenter.attachView(this);
        presenter.onIndustryObjectLoaded();
        presenter.onBannersLoaded();
        checkPlayService();
        // The timer starts last; its ticks only act on the banner result once at least 1.5 s have
        // gone by.
        startSplashTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a late tick or onFinish from opening a screen after this activity is
        // gone.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        // Only unbinds if bindPlayService ran, which happens only when no play service was
        // registered at launch.
        if (playServiceConnection != null) {
            unbindService(playServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent m) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the splash cannot be dismissed by the user; only the
            // timer leaves it.
            return true;
        } else {
            return super.onKeyDown(keyCode, m);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end is paired with the page start in onResume, so visible time is
        // measured between them.
        MobclickAgent.onPageEnd("开机屏");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("开机屏");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * Bind the play service.
     */
    private void bindPlayService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        playServiceConnection = new PlayServiceConnection();
        bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Start the countdown timer to show the splash page.
     */
    private void startSplashTimer() {
        // 6000 ms total with a 500 ms tick; onTick hard-codes the same 6000 to work out elapsed
        // time, so both must change together.
        splashTimer = new SplashTimer(6000, 500);
        splashTimer.start();
    }

    /**
     * Start and bind the play service if it is not available yet.
     */
    private void checkPlayService() {
        if (PlayerContext.getInstance().getPlayService() == null) {
            // The service is started before it is bound, so it keeps running after this activity
            // unbinds in onDestroy.
            startPlayService();
            TaskExecutor taskExecutor = BaseApplication.getInstance().getTaskExecutor();
            taskExecutor.setTaskName("startCheckService");
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Binding is posted to the application's task executor rather than done
                    // inline.
                    bindPlayService();
                }
            });
        }
    }

    /**
     * Start the play service.
     */
    private void startPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        startService(intent);
    }

    private class SplashTimer extends CountDownTimer {
        SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Leave early once the banner result is known and at least 1.5 s have passed.
            if (bannerLoaded && (6000 - millisUntilFinished) > 1500) {
                // Cancelling here keeps onFinish from also running and opening a second screen.
                splashTimer.cancel();
                if (hasBanner) {
                    PreferenceStore.getInstance(StartActivity.this)
                            .putStartAd(banner);
                    int currentAppVersionCode = AppInfoUtil.getVersionCode(StartActivity.this);
                    int oldAppVersionCode = PreferenceStore.getInstance(StartActivity.this).getInt("app_version_code", 0);
                    // Dividing by 100 compares only the higher digits of the version code. For
                    // example, 20305 against a stored 20210 gives 203 > 202 and shows the guide,
                    // while 20310 against 20305 gives 203 = 203 and does not. A first launch reads
                    // the default 0, so any code of 100 or more shows the guide.
                    if (currentAppVersionCode / 100 > oldAppVersionCode / 100) {
                        // Update PreferenceStore first.
                        PreferenceStore.getInstance(StartActivity.this).
                                putInt("app_version_code", currentAppVersionCode);
                        openActivity(GuideActivity.class);
                    } else {
                        // With a banner and no version jump, the ad screen opens; the banner was
                        // saved just above, before this choice.
                        openActivity(AdActivity.class);
                    }
                    finish();
                } else {
                    int currentAppVersionCode = AppInfoUtil.getVersionCode(StartActivity.this);
                    int oldAppVersionCode = PreferenceStore.getInstance(StartActivity.this).getInt("app_version_code", 0);
                    // Enter the guiding page.
                    if (currentAppVersionCode / 100 > oldAppVersionCode / 100) {
                        // Update PreferenceStore first.
                        PreferenceStore.getInstance(StartActivity.this).
                                putInt("app_version_code", currentAppVersionCode);
                        openActivity(GuideActivity.class);
                    } else if (!UserInfoManager.getInstance().isWechatBound()) {
                        // Without a banner, users not bound to WeChat go to login, and bound users
                        // go straight to the main screen.
                        openActivity(LoginActivity.class);
                    } else {
                        // Jump to the MainActivity directly.
                        openActivity(MainActivity.class);
                    }
                    finish();
                }
            }
        }

        @Override
        public void onFinish() {
            // Same routing as the no-banner branch of onTick; it runs when no banner result
            // arrived within the 6 s.
            int currentAppVersionCode = AppInfoUtil.getVersionCode(StartActivity.this);
            int oldAppVersionCode = PreferenceStore.getInstance(StartActivity.this).getInt("app_version_code", 0);
            // Enter the guiding page.
            if (currentAppVersionCode / 100 > oldAppVersionCode / 100) {
                // Update PreferenceStore first.
                PreferenceStore.getInstance(StartActivity.this).
                        putInt("app_version_code", currentAppVersionCode);
                openActivity(GuideActivity.class);
            } else if (!UserInfoManager.getInstance().isWechatBound()) {
                openActivity(LoginActivity.class);
            } else {
                // Jump to the MainActivity directly.
                openActivity(MainActivity.class);
            }
            finish();
        }
    }

    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes PlayService returns a PlayBinder from its bind. Storing the service in
            // PlayerContext makes checkPlayService skip the start on later launches.
            PlayService playService = ((PlayService.PlayBinder) service).getService();
            PlayerContext.getInstance().setPlayService(playService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

}

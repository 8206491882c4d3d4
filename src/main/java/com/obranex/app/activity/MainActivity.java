/*
 * Hosts the app's three bottom tabs, creating each fragment on first use and then hiding or
 * showing it inside one container instead of replacing it. onCreate wires the radio group to
 * switchTab, restores the fragments by tag after recreation, and subscribes to "to_main" bus
 * events that pick tabs or forward values on "to_has_buycaimi". It also replays any pending push
 * route and asks the presenter for a questionnaire until a successful answer is stored.
 * checkVersion posts version data to the update URL, and buildUpdateData either returns download
 * dialog data or first asks for storage permission and reruns the check. Two back presses within
 * two seconds stop the play service and restart the app through ActivityStackManager.
 */
package com.obranex.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.obranex.app.R;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.Naire;
import com.obranex.app.bean.NaireBean;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.UpdateBean;
import com.obranex.app.receiver.PushRouter;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.OrderBonusDialog;
import com.obranex.app.widget.PageUpdateDialog;
import com.obranex.app.widget.QuestionnaireDialog;
import com.obranex.app.widget.StatusBarHelper;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.UploadDialog;
import com.obranex.app.widget.permission.PermissionRequest;
import com.obranex.app.widget.bus.EventBus;
import com.umeng.analytics.MobclickAgent;

import app.activity.ActivityStackManager;
import app.activity.UserInfoManager;
import app.contract.QuestionnaireContract;
import app.employ.EmployFragment;
import app.employ.MarketFragment;
import app.employ.MineFragment;
import app.presenter.NairePresenter;
import app.timer.PlayerContext;
import app.util.ApiHelper;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.ChannelUtil;
import app.util.DeviceUtils;
import app.util.ListUtil;
import app.util.PreferenceStore;
import app.util.StatusBarUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements QuestionnaireContract.QuestionnaireView {

    /**
     * Bundle key under which onSaveInstanceState stores currentPosition, so onCreate can reopen
     * the same tab after the activity is recreated.
     */
    private static final String KEY_POSITION = "position";

    private RadioGroup radioGroup;
    private RadioButton homeRadioButton, discoveryRadioButton, mineRadioButton;
    /**
     * The "home" button drives MarketFragment at position 1 and the "discovery" button drives
     * EmployFragment at position 0, so the names do not follow tab order.
     */
    private MarketFragment homeFragment;
    private MineFragment mineFragment;
    private EmployFragment discoveryFragment;

    /**
     * Last position passed to switchTab: 0 is EmployFragment, 1 is MarketFragment and 2 is
     * MineFragment.
     */
    private int currentPosition;
    /**
     * Starting at zero means the first back press always shows the exit hint, because the current
     * time minus zero is far above 2000 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept so onDestroy can unregister this exact stream from the "to_main" topic.
     */
    private Observable<Object> observable;

    /**
     * Returned by buildUpdateData while storage permission is still being requested; no assignment
     * to it appears in this class, so that return value is null.
     */
    private UIData uiData = null;
    private JPluginPlatformInterface pluginInterface;
    /**
     * onRequestPermissionsResult compares against this, and only results with code 1 can start
     * another version check.
     */
    private final int permissionRequestCode = 1;
    /**
     * Set by each successful version response; onRequestPermissionsResult reruns the check only
     * once this is non-null.
     */
    private UpdateBean updateBean;
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private NairePresenter presenter;

    // Handles a push route that arrived before this activity was ready
    private void initPushReceiver() {
        // Reads the static PendingRoute fields that a push left behind when no activity could
        // handle it yet.
        int targetType = PushRouter.PendingRoute.targetType;
        String targetValue = PushRouter.PendingRoute.targetValue;
        String messageId = PushRouter.PendingRoute.messageId;
        int[] industryIds = PushRouter.PendingRoute.industryIds;

        // An empty target value means no route is pending, so nothing is routed and the fields are
        // not reset.
        if (TextUtils.isEmpty(targetValue)) {
            return;
        }
        PushRouter.route(this, targetType, targetValue, industryIds, messageId);
        // Reset only after routing, so a later onCreate does not replay the same push.
        PushRouter.PendingRoute.reset();
    }

    /**
     * When PlayerContext holds a service, its listener is set to null before stopAndQuit; the
     * restartApp call on the activity stack runs in every case.
     */
    private void stopServices() {
        PlayService playService = PlayerContext.getInstance().getPlayService();
        if (playService != null) {
            playService.addListener(null);
            playService.stopAndQuit();
        }

        ActivityStackManager.getInstance().restartApp(MainActivity.this, false);
    }

    /**
     * Called from the version listener after the server reports a newer build. While write
     * permission is denied, UploadDialog is shown and the method returns at once; confirming
     * requests write and read storage, and checkVersion reruns only if both are granted. Otherwise
     * the download URL is upgrade_url, an underscore, the channel and ".apk", so base "b" with
     * channel "c" gives "b_c.apk".
     */
    private UIData buildUpdateData(UpdateBean updateBean) {
        if (hasDeniedPermission(storagePermissions)) {
            UploadDialog dialog = new UploadDialog(this);
            dialog.setListener(new UploadDialog.UploadListener() {
                @Override
                public void onConfirm() {
                    new PermissionRequest(MainActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) // 申请的权限全部允许
                            {
                                checkVersion();
                            } else {
                                ToastUtils.showToast("请到设置中心打开存储权限");
                            }
                        }
                    });
                }
            });
            dialog.show();
            return uiData;
        } else {
            return UIData.create()
                    .setDownloadUrl(updateBean.getData().getUpgrade_url() + "_" + ChannelUtil.getChannel(this) + ".apk")
                    .setTitle("更新提示")
                    .setContent(updateBean.getData().getUpdate_expla());
        }
    }

    /**
     * Hides each existing fragment rather than removing it, so views and state survive tab
     * switches; fragments not yet created are null and skipped.
     */
    private void detachFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (discoveryFragment != null) {
            fragmentTransaction.hide(discoveryFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }

    /**
     * String commands select a tab, forward a value to "to_has_buycaimi", or both. An Integer is
     * forwarded unchanged, and an OrderBonus selects the home tab, forwards true and opens
     * OrderBonusDialog. Unknown strings and other types are ignored. Events are observed on the
     * main thread because the handlers touch views and dialogs.
     */
    private void subscribeToMainEvents() {
        observable = EventBus.getInstance().register("to_main", Object.class);
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                if (event instanceof String) {
                    String msg = (String) event;
                    switch (msg) {
                        case "buy":
                            // Checking a radio button fires the group listener set in onCreate, so
                            // the tab change still goes through switchTab.
                            discoveryRadioButton.setChecked(true);
                            break;
                        case "watch":
                            homeRadioButton.setChecked(true);
                            break;
                        case "watch_refresh":
                            homeRadioButton.setChecked(true);
                            EventBus.getInstance().post("to_has_buycaimi", true);
                            break;
                        case "watch_refresh_receive":
                            EventBus.getInstance().post("to_has_buycaimi", false);
                            break;
                        case "watch_refresh_remind":
                            EventBus.getInstance().post("to_has_buycaimi", "remind");
                            break;
                    }
                } else if (event instanceof Integer) {
                    EventBus.getInstance().post("to_has_buycaimi", (Integer) event);
                } else if (event instanceof OrderBonus) {
                    homeRadioButton.setChecked(true);
                    EventBus.getInstance().post("to_has_buycaimi", true);
                    new OrderBonusDialog(MainActivity.this, (OrderBonus) event).show();
                }
            }
        });
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves other window flags alone;
     * setAttributes applies the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Every call first hides all three fragments, then either adds the chosen one tagged with its
     * class name or shows it. The tags let onCreate find the fragments again after recreation. A
     * position outside 0 to 2 leaves everything hidden but is still stored in currentPosition.
     */
    private void switchTab(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        detachFragments(fragmentTransaction);

        currentPosition = position;
        switch (position) {
            case 0:
                if (discoveryFragment == null) {
                    discoveryFragment = new EmployFragment();
                    fragmentTransaction.add(R.id.home_container, discoveryFragment,
                            EmployFragment.class.getName());
                } else {
                    fragmentTransaction.show(discoveryFragment);
                }
                break;

            case 1:
                if (homeFragment == null) {
                    homeFragment = new MarketFragment();
                    fragmentTransaction.add(R.id.home_container, homeFragment,
                            MarketFragment.class.getName());
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;

            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.home_container, mineFragment,
                            MineFragment.class.getName());
                } else {
                    fragmentTransaction.show(mineFragment);
                }
                break;

            default:
                break;
        }

        fragmentTransaction.commit();
    }

    /**
     * The login is read when an option is chosen. The presenter receives the bean's parent code,
     * the user's unionid and phone, an empty string and the chosen answer.
     */
    private void showNaire(NaireBean bean) {
        QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(this, bean);
        questionnaireDialog.setOnOptionSelectedListener(new QuestionnaireDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int code, Naire naire) {
                Login login = UserInfoManager.getInstance().getLogin();
                presenter.onNaireSubmitted(bean.getParent_code(),
                        login.getUser_wechat_unionid(), login.getUser_phone(),
                        "", naire.getAnswer());
            }
        });
        questionnaireDialog.show();
    }

    public void openActivity(Class<?> targetClass) {
        startActivity(new Intent(this, targetClass));
    }

    public void openActivityWithBundle(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(this, targetClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends token, platform, fixed version name and code, and channel as a JSON POST. A null token
     * or channel becomes the text "null" because of the + "" concatenation. Failures are ignored.
     * The notification is off, the downloading dialog is on, and the file is always downloaded
     * again.
     */
    public void checkVersion() {
        String myChannel = ChannelUtil.getChannel(BaseApplication.instance);
        String access_token = ApiHelper.getDateToken();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("access_token", access_token + "");
        parameters.put("app_plantform", "android");
        parameters.put("app_versionname", "2.2.10");
        parameters.put("app_versioncode", "202010");
        parameters.put("app_channel", myChannel + "");

        HttpParams params = new HttpParams();
        params.putAll(parameters);
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POSTJSON)
                .setRequestParams(params)
                .setRequestUrl(AppConfig.onlineUpdateUrl)
                .request(new RequestVersionListener() {
                    @io.reactivex.annotations.Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        UpdateBean updateBean =
                                new Gson().fromJson(result, UpdateBean.class);
                        MainActivity.this.updateBean = updateBean;
                        // The update is offered only on success with a strictly higher code. For
                        // example, server 202011 against installed 202010 builds dialog data,
                        // while 202010 against 202010 returns null.
                        if (updateBean.isSuccess() && updateBean.getData().getVersion_code() >
                                AppInfoUtil.getVersionCode(getApplicationContext())) {
                            return buildUpdateData(updateBean);
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                })
                .setShowNotification(false)
                .setShowDownloadingDialog(true)
                .setForceRedownload(true)
                .executeMission(getBaseContext());
    }

    public RadioButton getMineRadioButton() {
        return mineRadioButton;
    }

    /**
     * An empty array gives true; the first PERMISSION_DENIED ends the loop with false.
     */
    protected boolean verifyPermissionResults(@NonNull int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * On KitKat or later, when DeviceUtils.isEverestDevice is true, the status bar is made
     * translucent with a transparent tint. Otherwise it gets a fixed color and icons set by
     * enableDarkIcon.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DeviceUtils.isEverestDevice()) {
            setTranslucentStatus(true);

            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.transparent);
        } else {
            StatusBarUtils.setStatusBarColor2(this, R.color.top_bg_color);
            StatusBarUtils.setDarkIcon(this, StatusBarUtils.enableDarkIcon(this));
        }
    }

    /**
     * Returns true at the first denied permission; an empty argument list gives false.
     */
    public boolean hasDeniedPermission(String... permissions) {
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this,
                    permission) == PackageManager.PERMISSION_DENIED)
                return true;
        }
        return false;
    }

    /**
     * Confirming the dialog runs the same checkVersion flow, including the storage permission
     * step.
     */
    public void showPageDialog(Page data) {
        PageUpdateDialog dialog = new PageUpdateDialog(this, data);
        dialog.setUpdateListener(new PageUpdateDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                checkVersion();
            }
        });
        dialog.show();
    }

    @Override
    public com.uber.autodispose.AutoDisposeConverter bindAutoDispose() {
        return com.uber.autodispose.AutoDispose.autoDisposable(
                com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, android.arch.lifecycle.Lifecycle.Event.ON_DESTROY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10001 is forwarded to the push plugin interface.
        if (requestCode == 10001) {
            pluginInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * super is never called, so back never finishes the activity by default. A press at 10000 ms
     * shows the hint; a second press at 11500 ms, 1500 ms later, exits; a press at 12500 ms would
     * only show the hint again.
     */
    @Override
    public void onBackPressed() {
        // 首页两秒内退出
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.showToastById(R.string.exit_notification);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Before leaving, the stored order id is removed and an "app_exit" analytics event is
            // logged.
            PreferenceStore.getInstance(this).removeOrderId("order_id");
            MobclickAgent.onEvent(this, "app_exit");
            stopServices();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // Status bar setup runs before setContentView, so the window flags apply when the layout
        // is drawn.
        setupStatusBar();
        setContentView(R.layout.activity_main);

        // The presenter is attached before the questionnaire request below, so its callbacks reach
        // this view.
        presenter = new NairePresenter();
        presenter.attachView(this);

        radioGroup = findViewById(R.id.radio_group_button);
        homeRadioButton = findViewById(R.id.radio_button_home);
        discoveryRadioButton = findViewById(R.id.radio_button_discovery);
        mineRadioButton = findViewById(R.id.radio_button_mine);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @android.support.annotation.IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button_home:
                        switchTab(1);
                        break;
                    case R.id.radio_button_discovery:
                        switchTab(0);
                        break;
                    case R.id.radio_button_mine:
                        switchTab(2);
                        break;
                    default:
                        break;
                }
            }
        });

        // After recreation the fragment manager re-adds the fragments itself. They are looked up
        // by tag so switchTab hides the old instances instead of adding duplicates, and the saved
        // position is then restored.
        if (savedInstanceState != null) {
            homeFragment = (MarketFragment) getSupportFragmentManager().findFragmentByTag(MarketFragment.class
                    .getName());
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class
                    .getName());
            discoveryFragment = (EmployFragment) getSupportFragmentManager().findFragmentByTag(EmployFragment
                    .class.getName());

            switchTab(savedInstanceState.getInt(KEY_POSITION));
        } else {
            // On a fresh start, checking this button fires the listener set above and opens
            // position 0; the listener must be set before this line.
            discoveryRadioButton.setChecked(true);
        }

        subscribeToMainEvents();
        // Created here because onStart calls into it right after onCreate.
        pluginInterface = new JPluginPlatformInterface(getApplicationContext());
        initPushReceiver();

        // The questionnaire is requested on each creation until showNaire stores a true flag after
        // a successful response.
        if (!PreferenceStore.getInstance(this).getBoolean(
                "is_ruquest_naire_api", false)) {
            Login login = UserInfoManager.getInstance().getLogin();
            presenter.requestNaire(login.getUser_wechat_unionid(), login.getUser_phone(), "");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters this stream, then clears the whole bus.
        EventBus.getInstance().unregister("to_main", observable);
        EventBus.getInstance().clear();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The check reruns only for code 1, when every result is granted and a version response
        // has already been parsed.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissionResults(grantResults) && updateBean != null) {
                checkVersion();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab so onCreate can restore it from savedInstanceState.
        outState.putInt(KEY_POSITION, currentPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        pluginInterface.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        pluginInterface.onStop(this);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * The flag is stored on any success, even with a null bean or no options, so the request is
     * not repeated. The dialog appears only when options exist.
     */
    @Override
    public void showNaire(boolean isSuccess, NaireBean bean, String msg) {
        if (isSuccess) {
            PreferenceStore.getInstance(this).putBoolean(
                    "is_ruquest_naire_api", true);

            if (bean != null && !ListUtil.isEmpty(bean.getOptions())) {
                showNaire(bean);
            }
        }
    }

    @Override
    public void showNaireSubmitted(boolean isSuccess, String msg) {

    }

    @Override
    public void onRequestFailure(Throwable throwable, int code) {

    }

}

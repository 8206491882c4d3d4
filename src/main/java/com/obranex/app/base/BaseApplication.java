/*
 * Sets the static handles, creates the single TaskExecutor that getTaskExecutor hands out, and
 * starts the push and share SDKs.
 */
package com.obranex.app.base;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;

import app.util.AppConfig;
import async.thread.pool.TaskExecutor;
import cn.jpush.android.api.JPushInterface;

/**
 * The application named in the manifest. instance and context are set first thing in onCreate,
 * before any screen or helper reads them.
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs. context holds the application context rather than an activity, so
     * it stays valid for the whole process.
     */
    public static BaseApplication instance;
    public static Context context;

    private TaskExecutor taskExecutor;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Created once per process; every caller of getTaskExecutor gets this same instance.
        taskExecutor = new TaskExecutor();
        // The push client announces this device's registration id to MyReceiver; shares to WeChat
        // and WXCallbackActivity take the app id from the share SDK's platform config.
        JPushInterface.init(this);
        PlatformConfig.setWeixin(AppConfig.WECHAT_APP_ID, "");
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}

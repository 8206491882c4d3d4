package com.obranex.app.base;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import async.thread.pool.TaskExecutor;

/**
 * The application named in the manifest. instance and context are set first thing in onCreate,
 * before any screen or helper reads them.
 */
public class BaseApplication extends Application {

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
        taskExecutor = new TaskExecutor();
        // Screens report their pages by name (onPageStart/onPageEnd), so page collection is manual.
        // UMConfigure.init is not called: this build has no Umeng app key, so nothing is sent.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}

package com.obranex.app.base;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.util.ChannelUtil;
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
        // The app key comes from the manifest's UMENG_APPKEY; preInit collects and sends nothing.
        UMConfigure.preInit(this, null, ChannelUtil.getChannel(this));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}

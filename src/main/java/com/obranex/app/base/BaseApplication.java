package com.obranex.app.base;

import android.app.Application;
import android.content.Context;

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
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}

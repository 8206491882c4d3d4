/*
 * Stand-in for Umeng's analytics (com.umeng.umsdk:analytics MobclickAgent). The served jar can't
 * run on a JVM: analytics 8.0.0 (the newest served) calls UMGlobalContext.getInstance(), which
 * common 9.3.8 lacks, and common 2.0.0, which has it, holds class files without stack maps that
 * the JVM's verifier rejects. This one keeps the calls the app makes: it logs page visits with
 * their duration, sessions and events (tag "MobclickAgent"); nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start " + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        Log.d(TAG, "page end " + page + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "session resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        // Logs only the id and ignores the context, where the real agent records the event to
        // report it later.
        Log.d(TAG, "event " + eventId);
    }
}

/*
 * Stand-in for the JPush Android client (cn.jpush.android.service.JCommonService): the service
 * that the app subclasses so the push connection runs in its process. With no push server here
 * it holds no connection: it binds nothing and is not restarted.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}

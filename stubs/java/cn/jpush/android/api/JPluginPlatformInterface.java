/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPluginPlatformInterface): the
 * hook of the phone makers' push channels (e.g. Huawei's), which needs those vendors' services.
 * This machine has none, so the hooks have nothing to connect and do nothing.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

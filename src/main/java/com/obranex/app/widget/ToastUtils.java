/*
 * Shows short centered toasts through one shared Toast, so a new message replaces the text of the
 * current toast instead of queuing another one.
 */
package com.obranex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obranex.app.base.BaseApplication;

public class ToastUtils {
    /**
     * Captured when the class is first loaded, so BaseApplication.instance must already be set by
     * then.
     */
    private static Context context= BaseApplication.instance;
    private static Toast toast;

    /**
     * Toast提示框
     *
     * @param res 字符串资源id
     */
    public static void showToastById(int res) {
        // Gravity is set only when the toast is created; later calls just swap the text.
        if (toast == null) {
            toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(res);
        }
        toast.show();
    }

    /**
     * Toast提示框
     *
     * @param res 提示文字
     */
    public static void showToast(String res) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(res)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            toast.setText(res);
        }
        toast.show();
    }

    /**
     * Toast提示框,UI线程
     *
     * @param activity 用于切换到UI线程的Activity
     * @param message  提示文字
     */
    public static void showToastOnUiThread(final Activity activity, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Posts to the UI thread. If no toast exists yet, it is created with this activity and
        // then reused by the other methods.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        });
    }
}

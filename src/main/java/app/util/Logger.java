/*
 * Wraps android.util.Log so that every level writes only while the static enabled flag is true.
 */
package app.util;

import android.util.Log;

public class Logger {

    /**
     * Starts false, so nothing is logged until it is set to true.
     */
    public static boolean enabled;

    public static void info(String tag, String msg) {
        if (!enabled) return;
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (!enabled) return;
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!enabled) return;
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, msg);
    }

}

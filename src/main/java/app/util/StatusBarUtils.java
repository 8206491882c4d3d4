/*
 * Adjusts the window's status bar: its background colour, and whether its icons are drawn dark,
 * which only Android 6 and later support.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtils {

    /** Paints the status bar with the colour resource colorRes. */
    public static void setStatusBarColor2(Activity activity, int colorRes) {
        // A translucent status bar ignores the colour set below, and the colour is only drawn
        // while the window draws the system bar backgrounds.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Whether the status bar can show dark icons here (Android 6 and later). */
    public static boolean enableDarkIcon(Activity activity) {
        // The activity is not consulted; only the OS version decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Dark status bar icons (for a light bar) when dark is true, light ones otherwise. */
    public static void setDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other visibility flags are kept as
        // they were read.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

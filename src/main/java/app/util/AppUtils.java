/*
 * Stateless helpers over the platform's display metrics, resources, package manager and
 * connectivity service. Each call reads the current values afresh, so results follow rotation or
 * network changes. Failures become 0, false or a silent no-op instead of exceptions.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

/**
 * Sizes, device facts and installed apps.
 */
public class AppUtils {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        // E.g. 10 dp at density 2.75 gives 27.5, which Math.round makes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Same as dp2px; the name some callers use. */
    public static int getScreenWidth(Context context) {
        // Width in pixels from the current display metrics, so it follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height from the system's dimension; 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimension, hence the check before
        // reading it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the app's page in Samsung's Galaxy Store; does nothing when the store is missing. */
    public static void goToSamsungMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // setPackage restricts the intent to that one store, so no other market app can take the
        // link.
        intent.setPackage("com.sec.android.app.samsungapps");
        // NEW_TASK lets callers pass a context that is not an activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}

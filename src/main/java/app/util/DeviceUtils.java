/*
 * Matches the build's maker, brand and device fields against one name, ignoring case.
 */
package app.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {

    /** True on devices whose maker, brand or device name is Everest. */
    public static boolean isEverestDevice() {
        String everest = "everest";
        return everest.equals(lower(Build.MANUFACTURER)) || everest.equals(lower(Build.BRAND)) || everest.equals(lower(Build.DEVICE));
    }

    private static String lower(String s) {
        // Null fields become empty so they never match; Locale.ROOT avoids locale-specific case
        // rules.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}

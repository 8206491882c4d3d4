/*
 * Converts density-independent pixels to whole pixels for the display's density.
 */
package com.obranex.app.widget.vpindicator;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5, and 8 dp at density
        // 2.75 gives 22.5, which becomes 22.
        return (int) (dpValue * density + 0.5);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}

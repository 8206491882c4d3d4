/*
 * Grows its own layout height by the system status bar height so content below it clears a status
 * bar drawn over the window. The height is cached in the static statusBarHeight shared by every
 * instance: -1 means not yet known, 0 means none, and a positive value is pixels. Each new
 * instance posts a task that either adds the cached height or, when unknown, polls the activity
 * every 100 ms until it reads a positive height. The polling path casts the context to Activity,
 * so the view must be created with an activity context.
 */
package com.obranex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StatusBar extends LinearLayout {
    /**
     * Shared across instances: -1 unknown, 0 no status bar, positive a height in pixels.
     */
    public static int statusBarHeight = -1;

    public StatusBar(Context context) {
        this(context, null);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStatusBarPadding();
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The visible frame's top edge is taken as the status bar height; 0 means it could not be
        // read this way.
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeightFromResources(activity);
        }
        return statusBarHeight;
    }

    private int getStatusBarHeightFromResources(Activity activity) {
        int statusBarHeight = 0;
        // Looks up the platform dimen status_bar_height by name; an identifier of 0 means it was
        // not found and the height stays 0.
        int res = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (res > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(res);
        }
        return statusBarHeight;
    }

    private void applyStatusBarPadding() {
        //height known to be zero, nothing to add
        if (statusBarHeight == 0) {
            return;
        }
        // While the height is unknown this is false before KitKat, so no task is posted there.
        if (!isStatusBarSupported()) {
            return;
        }
        //grow the height by the status bar height
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the posted delay so getLayoutParams is available once the view is
                // attached.
                if (statusBarHeight > 0) {
                    addStatusBarPadding();
                }
                // An unknown height starts polling instead of adding anything.
                if (statusBarHeight == -1) {
                    retryApplyStatusBarPadding();
                }
            }
        });
    }

    /**
     * Returns true whenever the platform is supported, even if the measured height is 0.
     */
    private boolean updateStatusBarHeight(Activity activity) {
        if (isStatusBarSupported()) {
            statusBarHeight = getStatusBarHeight(activity);
            return true;
        }
        return false;
    }

    /**
     * A cached positive height means supported, a cached 0 means not, and while unknown the answer
     * is KitKat or later.
     */
    public static boolean isStatusBarSupported() {
        if (statusBarHeight > 0) {
            return true;
        }
        if (statusBarHeight == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        } else {
            return true;
        }
    }

    private void addStatusBarPadding() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Adds to whatever height is set, e.g. a 96 px layout height with a 72 px status bar
        // becomes 168 px, so it must run once per instance.
        lp.height += statusBarHeight;
        setLayoutParams(lp);
    }

    private void retryApplyStatusBarPadding() {
        // Requires the view's context to be an Activity.
        boolean success = updateStatusBarHeight((Activity) getContext());
        if (success && statusBarHeight > 0) {
            addStatusBarPadding();
        } else {
            // The handler is bound to the current thread's looper, and the check repeats every 100
            // ms until a positive height is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryApplyStatusBarPadding();
                }
            }, 100);
        }
    }
}

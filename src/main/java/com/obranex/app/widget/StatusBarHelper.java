/*
 * Adds one view to the activity's decor view at construction, sized by AppUtils.getStatusBarHeight
 * and pinned to the top; the setters then only change its visibility and background, so a colour
 * can be set before or after tinting is enabled.
 */
package com.obranex.app.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.AppUtils;

/**
 * For a translucent status bar: a view of the status bar's height laid over the top of the
 * window, whose colour stands in for the bar's. Hidden until tinting is enabled.
 */
public class StatusBarHelper {

    private final View tintView;

    public StatusBarHelper(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        // FrameLayout parameters because the decor view is a FrameLayout, which is what makes
        // gravity TOP take effect.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        // Added last, so it draws over the window's content.
        decor.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        // Takes a colour resource id, not a colour value; ContextCompat resolves it.
        tintView.setBackgroundColor(ContextCompat.getColor(tintView.getContext(), colorRes));
    }
}

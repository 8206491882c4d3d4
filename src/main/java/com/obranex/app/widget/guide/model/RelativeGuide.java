/*
 * Placement data that cannot change once built. GuideLayout compares gravity only against single
 * Gravity constants; any other value keeps the layout centred on the highlight and leaves padding
 * unused.
 */
package com.obranex.app.widget.guide.model;

import android.support.annotation.LayoutRes;

/**
 * A layout shown next to a highlight: on its gravity side (Gravity.LEFT, TOP, RIGHT or BOTTOM),
 * padding pixels away from it.
 */
public class RelativeGuide {

    public final int layoutRes;
    public final int gravity;
    public final int padding;

    public RelativeGuide(@LayoutRes int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }
}

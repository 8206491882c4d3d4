/*
 * Supplies CommonNavigator with the title count, each title, the indicator and, in adjust mode,
 * each title's weight.
 */
package com.obranex.app.widget.vpindicator;

import android.content.Context;

/**
 * Supplies the titles and the indicator of a CommonNavigator.
 */
public abstract class IndicatorAdapter {

    public abstract int getCount();

    /**
     * The returned object must also be a View, since CommonNavigator casts it to add it to the
     * row.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Share of the width a title gets in adjust mode.
     */
    public float getTitleWeight(Context context, int index) {
        // Equal weights give every title the same width.
        return 1;
    }
}

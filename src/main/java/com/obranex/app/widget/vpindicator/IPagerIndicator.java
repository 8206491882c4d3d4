/*
 * Defines the calls CommonNavigator makes to its indicator. These are the three pager events it
 * forwards, plus onPositionDataProvide after each layout with fresh title bounds, followed by a
 * replayed onPageScrolled.
 */
package com.obranex.app.widget.vpindicator;

import android.graphics.RectF;

import java.util.List;

/**
 * The mark under the current title. The navigator gives it the titles' bounds and the pager's
 * scroll events.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * One rectangle per title, in the navigator's coordinates.
     */
    void onPositionDataProvide(List<RectF> titleBounds);
}

/*
 * Defines the callbacks CommonNavigator sends each title: select and deselect at rest, and leave
 * and enter with the same fraction during a swipe between two neighbouring pages.
 */
package com.obranex.app.widget.vpindicator;

/**
 * One title of the navigator.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The page is leaving the screen; leavePercent runs from 0 to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * The page is coming onto the screen; enterPercent runs from 0 to 1.
     */
    void onEnter(int index, int totalCount, float enterPercent);
}

/*
 * A Scroller whose scrolls always last the stored duration, which is 800 ms unless setDuration
 * changes it, whatever duration the caller passes.
 */
package com.obranex.app.widget.zbanner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private int duration = 800;

    /**
     * Takes effect from the next startScroll, because a scroll already running keeps the duration
     * it started with.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored: a request for 250 ms still runs for
        // this.duration, which is 800 ms by default.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}

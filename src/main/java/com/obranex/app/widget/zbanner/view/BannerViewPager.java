/*
 * A ViewPager whose swiping can be switched off, and which absorbs IllegalArgumentException from
 * its own touch handling.
 */
package com.obranex.app.widget.zbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {
    //the default value of your ViewPager is true.
    private boolean scrollable = true;
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        try {
            // When scrollable is false, the super call is skipped entirely, so the pager neither
            // intercepts nor consumes touches. An IllegalArgumentException from ViewPager's own
            // handling is printed and treated as not handled.
            result = scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        try {
            result = scrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Can be changed at any time and applies from the next touch event.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}

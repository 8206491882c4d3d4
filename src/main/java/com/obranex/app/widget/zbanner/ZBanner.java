/*
 * Shows a list of items as a looping pager. The adapter repeats the items over a long run of
 * positions, and start() places the pager in the middle of that run. A dot row under the pager
 * marks the current item. A self-reposting Runnable on a handler turns one page per delay while
 * auto play is on, and it is stopped and restarted around start(), detach and attach. Setters only
 * store values, and start() applies them, so settings changed after start() wait for the next
 * start().
 */
package com.obranex.app.widget.zbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obranex.app.widget.zbanner.holder.ViewFactory;
import com.obranex.app.widget.zbanner.listener.ItemsListener;
import com.obranex.app.widget.zbanner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: pages built by a ViewFactory, turned every delay while auto play is on, with
 * dots for the pages. Tapping a page reports the list and the page's position to the
 * ItemsListener. Setters return the banner so a call chain ends with start().
 */
public class ZBanner extends FrameLayout {

    /** No dots. */
    public static final int INDICATOR_NONE = 0;
    /** Dots centred at the bottom. */
    public static final int INDICATOR_CENTER = 1;

    private final BannerViewPager viewPager;
    private final LinearLayout dots;
    /**
     * Only postDelayed and removeCallbacks of turnTask go through this handler.
     */
    private final WeakHandler handler = new WeakHandler();
    private List items = new ArrayList();
    private ViewFactory factory;
    private ItemsListener itemsListener;
    private boolean autoPlay;
    /**
     * The delay is in milliseconds, and the first turn comes one full delay after start() or
     * attach.
     */
    private int delay = 3000;
    private int indicatorStyle = INDICATOR_CENTER;

    /**
     * Each run reposts itself, so turning continues until auto play is off or the list has one
     * item or none. The next start() or attach restarts it.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && items.size() > 1) {
                // This moves one adapter position forward with animation. The adapter repeats the
                // items, so the page after the last item is the first item again.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    public ZBanner(Context context) {
        this(context, null);
    }

    public ZBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        // The pager is the first child and the dots the second. Children are drawn in order, so
        // the dots sit on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        // Swaps the private scroller of the ViewPager for a DurationScroller by reflection. Any
        // failure is swallowed, and the stock scroller stays.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new DurationScroller(context));
        } catch (Exception e) {
            // The pager keeps its own scroller.
        }
        // Refreshes the dots on every selection, whether it comes from a swipe or a turn.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    /**
     * Uses the same rounding as UIUtil.dip2px: 8 dp at density 3 is 24.5, which becomes 24.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ZBanner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public <T> ZBanner setPages(List<T> items, ViewFactory<T> factory) {
        // A null list becomes an empty one. The list is kept by reference, not copied, so the
        // adapter reads whatever the caller's list holds.
        this.items = items == null ? new ArrayList() : items;
        this.factory = factory;
        return this;
    }

    /** Milliseconds between two turns. */
    public ZBanner setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public ZBanner setDelayTime(int delay) {
        return setDelay(delay);
    }

    /** INDICATOR_NONE or INDICATOR_CENTER. */
    public ZBanner setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public ZBanner setIndicatorGravity(int indicatorStyle) {
        return setIndicatorStyle(indicatorStyle);
    }

    public ZBanner setIndicatorType(int indicatorStyle) {
        return setIndicatorStyle(indicatorStyle);
    }

    public ZBanner setTransformer(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            // The class needs an accessible no-argument constructor. On any failure, a null class
            // included, the pager is left with no transformer.
            viewPager.setPageTransformer(true, transformerClass.newInstance());
        } catch (Exception e) {
            viewPager.setPageTransformer(false, null);
        }
        return this;
    }

    public ZBanner setPageTransformer(Class<? extends ViewPager.PageTransformer> transformerClass) {
        return setTransformer(transformerClass);
    }

    public ZBanner setItemsListener(ItemsListener itemsListener) {
        this.itemsListener = itemsListener;
        return this;
    }

    /**
     * Shows the pages from the first one and starts turning them when auto play is on.
     */
    public ZBanner start() {
        // Removing any queued turn first keeps repeated start() calls from running two turn loops
        // at once.
        handler.removeCallbacks(turnTask);
        // A new adapter is set on every start(), so every page is built again from the current
        // items and factory.
        viewPager.setAdapter(new Adapter());
        // Swiping is turned off for one item or none.
        viewPager.setScrollable(items.size() > 1);
        int count = items.size();
        // Loops by starting in the middle of a long run of repeated pages.
        viewPager.setCurrentItem(count > 1 ? (Adapter.LOOP / 2) / count * count : 0, false);
        dots.removeAllViews();
        // One 6 dp dot is made per item, 3 dp apart. Any style other than INDICATOR_NONE draws
        // them, and a single item gets no dots.
        if (indicatorStyle != INDICATOR_NONE && count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = lp.rightMargin = dp(3);
                dots.addView(dot, lp);
            }
        }
        // Called directly because the jump above may not fire onPageSelected, for example when the
        // pager is already on that position.
        updateDots();
        // Only start() and attach queue the first turn. turnTask then keeps itself going.
        if (autoPlay && count > 1) {
            handler.postDelayed(turnTask, delay);
        }
        return this;
    }

    /** Position in the list of the page shown. */
    public int getCurrentPosition() {
        // Maps the adapter position back into the list. For example, position 4999 with 3 items
        // gives 1. An empty list gives 0.
        return items.isEmpty() ? 0 : viewPager.getCurrentItem() % items.size();
    }

    private void updateDots() {
        int current = getCurrentPosition();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval drawable is made for each dot on every call. The current dot is opaque
            // white, and the others are white with alpha 0x80.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops turning while the banner is off screen, so the handler does not keep posting turns
        // for a view no one sees.
        handler.removeCallbacks(turnTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a detach and attach from queuing a second loop. The next turn waits
        // a full delay.
        handler.removeCallbacks(turnTask);
        if (autoPlay && items.size() > 1) handler.postDelayed(turnTask, delay);
    }

    private class Adapter extends PagerAdapter {
        /**
         * The number of positions used when there is more than one item. start() begins at LOOP /
         * 2 rounded down to a multiple of the item count.
         */
        static final int LOOP = 10000;

        @Override
        public int getCount() {
            // With one item or none the adapter is not repeated, so a single page cannot scroll.
            return items.size() > 1 ? LOOP : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key is compared by identity.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same item is shown at every position that is congruent modulo the size. For
            // example, with 3 items, positions 4998, 5001 and 5004 all show item 0.
            final int real = position % items.size();
            // The factory keeps the view it made last, so it is bound straight after it is made.
            View view = factory.createView(getContext());
            factory.bindView(getContext(), real, items.get(real));
            // The listener captures the list index, not the adapter position, and passes it with
            // the whole list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemsListener != null) itemsListener.onItemsChanged(items, real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it undoes the
            // addView above.
            container.removeView((View) object);
        }
    }
}

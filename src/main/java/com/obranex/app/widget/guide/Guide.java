/*
 * Shows a sequence of GuidePage steps as a full-window overlay added to the activity's decor view.
 * show() checks the pages, the activity and the shown-once label, then creates the inner
 * GuideLayout and gives it page 0. Each qualifying tap on the layout calls next(), which swaps in
 * the following page or removes the overlay after the last one. Guide and GuideLayout share
 * `layout` and `current`; a non-null layout means the guide is on screen. GuideLayout cuts clear
 * holes over the page's views, runs the decoration hooks and places each option's side layout
 * beside its hole.
 */
package com.obranex.app.widget.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obranex.app.widget.guide.model.GuidePage;
import com.obranex.app.widget.guide.model.HighlightOptions;
import com.obranex.app.widget.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over an activity: its pages show one after another on a dim layer that leaves the
 * highlighted views clear. A guide with a label shows once (the label is kept in preferences)
 * unless it is set to always show.
 */
public class Guide {

    /**
     * Name of the preferences file that holds one boolean per label already shown.
     */
    static final String PREFS = "newbie_guide";
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow;
    private GuideLayout layout;
    private int current;

    private Guide(Activity activity) {
        this.activity = activity;
    }

    public static Guide with(Fragment fragment) {
        // getActivity is null when the fragment is not attached, and show() then returns without
        // doing anything.
        return new Guide(fragment.getActivity());
    }

    public Guide setLabel(String label) {
        this.label = label;
        return this;
    }

    public Guide setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Guide addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * Shows the first page. Does nothing when there are no pages, the activity is gone, or the
     * labelled guide was shown before and is not set to always show.
     */
    public void show() {
        // The layout != null test keeps a second show() call from stacking another overlay.
        if (pages.isEmpty() || activity == null || activity.isFinishing() || layout != null) return;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (label != null) {
            if (!alwaysShow && prefs.getBoolean(label, false)) return;
            // The label is marked as soon as the guide appears, not when its last page is passed.
            prefs.edit().putBoolean(label, true).apply();
        }
        layout = new GuideLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reset so that a guide shown again after finishing starts at page 0.
        current = 0;
        layout.setPage(pages.get(0));
    }

    /**
     * Shows the next page, or removes the guide after the last one.
     */
    public void next() {
        if (layout == null) return;
        current++;
        if (current < pages.size()) {
            layout.setPage(pages.get(current));
        } else {
            ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
    }

    public boolean isShowing() {
        return layout != null;
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {

        /**
         * CLEAR sets pixels to transparent, which punches holes in the dim colour.
         */
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> rects = new ArrayList<>();
        private final List<View> guideViews = new ArrayList<>();
        private GuidePage page;

        GuideLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it back on.
            setWillNotDraw(false);
            // A layer of its own lets CLEAR erase only the dim colour this view drew.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * guideViews stays index-aligned with the page's options and holds null where an option
         * has no RelativeGuide. onLayout relies on this to pair each view with its option and
         * rect.
         */
        void setPage(GuidePage page) {
            this.page = page;
            removeAllViews();
            guideViews.clear();
            for (HighlightOptions options : page.getOptions()) {
                RelativeGuide relative = options.getRelativeGuide();
                // The parent is passed only so the layout's root params are read; attachToRoot is
                // false because the view is added below with wrap-content params.
                View guideView = relative == null ? null
                        : LayoutInflater.from(getContext()).inflate(relative.layoutRes, this, false);
                if (guideView != null) {
                    addView(guideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                guideViews.add(guideView);
            }
            requestLayout();
            invalidate();
        }

        /**
         * Rects are in this layout's coordinates: the target's window position minus the
         * overlay's. A target at window y 300 under an overlay at y 50 gets top 250. The list is
         * index-aligned with the page's views and options.
         */
        private void computeRects() {
            rects.clear();
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            for (View view : page.getViews()) {
                view.getLocationInWindow(target);
                float left = target[0] - own[0], top = target[1] - own[1];
                rects.add(new RectF(left, top, left + view.getWidth(), top + view.getHeight()));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // There is nothing to place before the first setPage.
            if (page == null) return;
            computeRects();
            for (int i = 0; i < guideViews.size(); i++) {
                View v = guideViews.get(i);
                if (v == null) continue;
                // g is non-null here, because a guide view is only inflated when its option has a
                // RelativeGuide.
                RelativeGuide g = page.getOptions().get(i).getRelativeGuide();
                RectF r = rects.get(i);
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                // Starts centred on the highlight. Each gravity moves only one axis, so LEFT keeps
                // the vertical centre, and any other gravity value leaves the view centred.
                float x = r.centerX() - w / 2f, y = r.centerY() - h / 2f;
                switch (g.gravity) {
                    case Gravity.LEFT: x = r.left - g.padding - w; break;
                    case Gravity.RIGHT: x = r.right + g.padding; break;
                    case Gravity.TOP: y = r.top - g.padding - h; break;
                    case Gravity.BOTTOM: y = r.bottom + g.padding; break;
                    default: break;
                }
                // Clamped inside the overlay. A 200 px wide view aimed at x -30 moves to 0, and on
                // a 1080 px overlay one aimed at 950 moves to 880.
                int l = (int) Math.max(0, Math.min(x, getWidth() - w));
                int t = (int) Math.max(0, Math.min(y, getHeight() - h));
                v.layout(l, t, l + w, t + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Translucent black dim layer that covers the whole overlay before the holes are cut.
            canvas.drawColor(0xB3000000);
            if (page == null) return;
            // Recomputed on every frame so the holes follow targets that have moved since layout.
            computeRects();
            for (int i = 0; i < rects.size(); i++) {
                RectF r = rects.get(i);
                canvas.drawRect(r, clearPaint);
                // For each hole, the page-wide drawer runs right after the hole is cleared,
                // followed by that highlight's own listener.
                if (page.getDrawer() != null) page.getDrawer().draw(canvas, r);
                HighlightOptions options = page.getOptions().get(i);
                if (options.getOnHighlightDrawnListener() != null) {
                    options.getOnHighlightDrawnListener().onHighlightDrawn(canvas, r);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && page != null) {
                boolean onHighlight = false;
                for (RectF r : rects) {
                    // A tap inside any of the holes counts.
                    onHighlight |= r.contains(event.getX(), event.getY());
                }
                // With touchToDismiss off, only taps inside a highlight move the guide on.
                if (page.isTouchToDismiss() || onHighlight) next();
            }
            // The guide takes every touch, so nothing under it reacts while it shows.
            return true;
        }
    }
}

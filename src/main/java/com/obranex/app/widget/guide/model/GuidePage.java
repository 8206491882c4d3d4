/*
 * Holds a step's highlighted views and their options in two parallel lists that GuideLayout reads
 * by index, plus a page-wide drawer and a touch rule. Views added through addHighlight(View) take
 * the defaults set by Builder. A null view adds nothing, which keeps both lists the same length.
 */
package com.obranex.app.widget.guide.model;

import android.view.View;

import com.obranex.app.widget.guide.draw.HighlightDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a guide: the views it highlights, each with its options, and an optional drawer
 * for all of them. A tap anywhere moves on, or with setTouchToDismiss(false) only a tap on a
 * highlight.
 */
public class GuidePage {

    private final List<View> views = new ArrayList<>();
    private final List<HighlightOptions> options = new ArrayList<>();
    /**
     * Set only through Builder; while it is null, each view gets a fresh, empty HighlightOptions.
     */
    private HighlightOptions defaultOptions;
    private HighlightDrawer drawer;
    /**
     * Starts true, so any tap moves on.
     */
    private boolean touchToDismiss = true;

    public static GuidePage create() {
        return new GuidePage();
    }

    public GuidePage addHighlight(View view, HighlightOptions highlightOptions) {
        if (view != null) {
            views.add(view);
            // Empty options mean no side layout and no draw listener for that highlight.
            options.add(highlightOptions == null ? new HighlightOptions() : highlightOptions);
        }
        return this;
    }

    /**
     * Highlights the view with the options the page was built with.
     */
    public GuidePage addHighlight(View view) {
        return addHighlight(view, defaultOptions);
    }

    public GuidePage setTouchToDismiss(boolean touchToDismiss) {
        this.touchToDismiss = touchToDismiss;
        return this;
    }

    public boolean isTouchToDismiss() {
        return touchToDismiss;
    }

    public HighlightDrawer getDrawer() {
        return drawer;
    }

    /**
     * Returns the live list, which GuideLayout reads while laying out and drawing.
     */
    public List<View> getViews() {
        return views;
    }

    public List<HighlightOptions> getOptions() {
        return options;
    }

    /**
     * Writes straight into a single page, so build() returns that same instance every time.
     */
    public static class Builder {
        private final GuidePage page = new GuidePage();

        public Builder setHighlightOptions(HighlightOptions highlightOptions) {
            page.defaultOptions = highlightOptions;
            return this;
        }

        public Builder setDrawer(HighlightDrawer drawer) {
            page.drawer = drawer;
            return this;
        }

        public GuidePage build() {
            return page;
        }
    }
}

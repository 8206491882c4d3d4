/*
 * Per-highlight settings read by GuideLayout: an optional RelativeGuide placed beside the hole and
 * an optional listener that draws after the hole is cut. The three-argument constructor or the
 * Builder sets them. Fields left unset stay null and are skipped.
 */
package com.obranex.app.widget.guide.model;

import android.support.annotation.LayoutRes;

import com.obranex.app.widget.guide.listener.OnHighlightDrawnListener;

/**
 * How one highlight shows: the layout placed beside it and what is drawn around it.
 */
public class HighlightOptions {

    private RelativeGuide relativeGuide;
    private OnHighlightDrawnListener onHighlightDrawnListener;

    public HighlightOptions() {
    }

    /**
     * Shows the layout on the gravity side of the highlight, offset pixels away.
     */
    public HighlightOptions(@LayoutRes int layoutRes, int gravity, int offset) {
        // offset becomes the RelativeGuide padding, which is the gap between the hole and the
        // layout.
        this.relativeGuide = new RelativeGuide(layoutRes, gravity, offset);
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    public OnHighlightDrawnListener getOnHighlightDrawnListener() {
        return onHighlightDrawnListener;
    }

    public static class Builder {
        /**
         * The Builder changes one instance and build() returns it, so setter calls made after
         * build() still change it.
         */
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnHighlightDrawnListener(OnHighlightDrawnListener listener) {
            options.onHighlightDrawnListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}

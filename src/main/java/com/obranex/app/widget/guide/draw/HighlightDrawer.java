/*
 * Page-wide decoration hook. GuideLayout calls it once per highlight, right after that highlight's
 * hole is cleared.
 */
package com.obranex.app.widget.guide.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws the decoration of every highlight of a page; rectF is the highlighted view's bounds in
 * the overlay.
 */
public interface HighlightDrawer {
    void draw(Canvas canvas, RectF rectF);
}

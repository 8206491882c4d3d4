/*
 * Per-highlight hook, set through HighlightOptions. It runs after the page's HighlightDrawer for
 * the same rect.
 */
package com.obranex.app.widget.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Called after a highlight's hole is cut in the overlay, to draw around it. rectF is the
 * highlighted view's bounds in the overlay.
 */
public interface OnHighlightDrawnListener {
    void onHighlightDrawn(Canvas canvas, RectF rectF);
}

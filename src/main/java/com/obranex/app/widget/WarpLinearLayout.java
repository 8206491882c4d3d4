/*
 * Adds nothing to FlowLayout: both constructors hand straight over, so all measuring and placing
 * of children is FlowLayout's.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obranex.app.widget.tagflow.FlowLayout;

/**
 * A row of children that wraps onto a new line when the next child does not fit.
 */
public class WarpLinearLayout extends FlowLayout {

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

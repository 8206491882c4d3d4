/*
 * A TextView that toggles between a three-line, end-ellipsized view and its full text; the click
 * listener set in the constructor flips one flag, and setmIsExpanded applies it as line limit and
 * ellipsize mode.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines and opens in full when tapped; a second tap folds it again.
 */
public class CollapsedTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean mIsExpanded;

    public CollapsedTextView(Context context) {
        this(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setmIsExpanded(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setmIsExpanded(!mIsExpanded);
            }
        });
    }

    /**
     * Callers may set the state directly; the next tap flips from whatever was set.
     */
    public void setmIsExpanded(boolean expanded) {
        mIsExpanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

}

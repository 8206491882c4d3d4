/*
 * Centres a left compound drawable together with its text by measuring both and shifting the
 * canvas before TextView draws; without a left drawable it draws like a plain TextView.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose left drawable and text are centred together as one block.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Gravity is forced to start so the block begins at the left padding and the
            // translation alone centres it.
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // E.g. 300 px of content width, text 100 px, drawable 24 px, padding 8 px: body 132
            // px, shift (300 - 132) / 2 = 84 px. The text is measured as one line.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}

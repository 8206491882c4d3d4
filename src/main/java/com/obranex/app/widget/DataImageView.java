/*
 * An ImageView that adds no behaviour: both constructors only hand over to ImageView, so it draws
 * and scales exactly as its parent class.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a picked picture's tile.
 */
public class DataImageView extends ImageView {

    public DataImageView(Context context) {
        super(context);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

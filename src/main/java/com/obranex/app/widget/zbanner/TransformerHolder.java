/*
 * Holds a static, reassignable page-transformer class shared by every caller, defaulting to
 * ScaleTransformer.
 */
package com.obranex.app.widget.zbanner;

import android.support.v4.view.ViewPager;

import com.obranex.app.widget.zbanner.transformer.ScaleTransformer;

public class TransformerHolder {

    public static Class<? extends ViewPager.PageTransformer> transformerClass = ScaleTransformer.class;

}

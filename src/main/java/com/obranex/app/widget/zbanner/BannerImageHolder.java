/*
 * Supplies banner pages. createView builds a full-size ImageView and keeps it in a field, and
 * bindView loads the banner's image into that same view through Glide. bindView therefore has to
 * follow createView on the same instance, because before that the field is still null.
 */
package com.obranex.app.widget.zbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obranex.app.R;
import com.obranex.app.bean.Banner;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import com.obranex.app.widget.zbanner.holder.ViewFactory;

import com.bumptech.glide.Glide;

public class BannerImageHolder implements ViewFactory<Banner> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // FIT_XY stretches the image to fill the whole page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void bindView(Context context, int position, Banner data) {
        Glide.with(context)
                .load(data.getImg())
                .transform(new RoundedBitmapTransformation(context, 6))
                .placeholder(R.mipmap.placehold_img)
                .into(imageView);
    }
}

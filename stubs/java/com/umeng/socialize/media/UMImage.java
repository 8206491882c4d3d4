/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image to share, from a bitmap,
 * a drawable resource or a URL. asBitmap() gives the pixels of the first two (a URL image is not
 * fetched here).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The SDK's UMImage can also be made from a File or a byte array; this stub has only these three
 * sources.
 */
public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Context context;
    private Bitmap bitmap;
    private int resId;

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        this.context = context;
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int resId) {
        super(null);
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        super(url);
        this.context = context;
    }

    /** The image's pixels, or null for a URL image. */
    public Bitmap asBitmap() {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}

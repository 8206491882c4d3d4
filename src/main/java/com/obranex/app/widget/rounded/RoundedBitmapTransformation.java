package com.obranex.app.widget.rounded;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import d.b.a.u.i.o.c_2;
import d.b.a.u.k.f.e_2;

/**
 * The radius is static, so constructing any instance changes the corner radius that every instance
 * draws with and returns from a().
 */
public class RoundedBitmapTransformation extends e_2 {

    private static float radius;

    public RoundedBitmapTransformation(Context context) {
        // Defaults to 4 dp, for example 8 px at density 2.0.
        this(context,4);
    }

    public RoundedBitmapTransformation(Context context, int radius) {
        super(context);
        // radius is given in dp and stored in pixels
        RoundedBitmapTransformation.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap c(c_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private static Bitmap roundBitmap(c_2 pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output keeps the source's size and ignores outWidth and outHeight. If pool.c returns
        // null, a new bitmap is allocated instead.
        Bitmap result = pool.c(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String a() {
        // The radius is rounded to whole pixels, so 3.5 px gives a suffix of 4. Radii that round
        // to the same value give equal strings.
        return RoundedBitmapTransformation.class.getName() + Math.round(radius);
    }

}

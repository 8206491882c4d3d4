/*
 * Stand-in for the marquee view library (com.gongwen.marqueen): a ViewFlipper that shows its
 * factory's item views in turn (startFlipping), each sliding up into place every 3 seconds. It
 * runs its own timer while attached to a window (ViewFlipper's own waits for the window to be
 * reported visible, which a Robolectric window never is).
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    /**
     * The timer always waits this fixed 3000 ms. setFlipInterval still sets ViewFlipper's own
     * field, but only ViewFlipper's timer reads it, so the call has no effect here.
     */
    private static final int INTERVAL = 3000;
    private MarqueeFactory<T, E> factory;
    private boolean flipping;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (flipping) {
                showNext();
                postDelayed(this, INTERVAL);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void startFlipping() {
        stopFlipping();
        flipping = true;
        postDelayed(flip, INTERVAL);
    }

    @Override
    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }

    @Override
    public boolean isFlipping() {
        return flipping;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(flip);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flipping) {
            removeCallbacks(flip);
            postDelayed(flip, INTERVAL);
        }
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        factory.attachedToMarqueeView(this);
        refresh();
    }

    void refresh() {
        removeAllViews();
        for (T view : factory.getMarqueeViews()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}

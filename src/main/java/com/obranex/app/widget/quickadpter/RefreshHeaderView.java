/*
 * A refresh header that fits the IHeaderCallBack interface of the andview refreshview library, so
 * it can be plugged into that refresh view. Each callback body here is empty, init does nothing,
 * and the reported header height is 0.
 */
package com.obranex.app.widget.quickadpter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RefreshHeaderView extends RelativeLayout implements com.andview.refreshview.callback.IHeaderCallBack {

	private AnimationDrawable animationDrawable;
    private View headerView;


	public RefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, which this annotation
     * marks for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public RefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void onStateNormal() {
    }

    @Override
    public void onStateReady() {
    }

    @Override
    public void onStateRefreshing() {
    }

    @Override
    public void onHeaderMove(double x, int y, int h) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public void onStateFinish(boolean isComplete) {
    }
}

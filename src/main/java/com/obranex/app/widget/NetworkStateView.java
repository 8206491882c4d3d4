/*
 * Shows nothing until an error is reported, then inflates an error layout once, inserts it as the
 * first child and routes its refresh and to-main clicks to a listener. showError and hide store a
 * state and pass it to updateVisibility, which sets both this container's and the error view's
 * visibility from it. onFinishInflate calls hide, so a view declared in XML starts gone. Repeated
 * showError calls reuse the first inflated view, so only the first call's message text is applied.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;

/**
 * network state
 */

public class NetworkStateView extends LinearLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADING = 4;

    /**
     * Last state requested through showError or hide.
     */
    private int state;
    private LayoutInflater inflater;
    /**
     * Layout inflated as the error view, read from attribute index 1 of the NetworkStateView
     * styleable, falling back to view_network_error.
     */
    private int layoutRes;
    /**
     * Null until the first showError; after that it stays attached as child 0 and is only shown or
     * hidden.
     */
    private View errorView;
    private ViewGroup.LayoutParams layoutParams;
    private OnRefreshListener refreshListener;

    public NetworkStateView(@NonNull Context context) {
        this(context, null);
    }

    public NetworkStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.styleNetworkStateView);
    }

    public NetworkStateView(
            @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values resolve from the XML attributes first, then the theme attribute
        // styleNetworkStateView, then the NetworkStateView_Style default style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetworkStateView,
                defStyleAttr, R.style.NetworkStateView_Style);
        layoutRes = ta.getResourceId(1, R.layout.view_network_error);
        ta.recycle();
        inflater = LayoutInflater.from(context);
        // The error view is given these params so it fills the whole container.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A resource id of -1 is treated as not set and leaves the image unchanged.
     */
    private void setImageIfValid(ImageView iv, int resId) {
        if (iv != null && resId != -1) {
            iv.setImageResource(resId);
        }
    }

    /**
     * The container is GONE only for STATE_HIDDEN (0); any other state makes it visible, and the
     * error view shows only for STATE_ERROR, so STATE_LOADING gives a visible container with the
     * error view gone.
     */
    private void updateVisibility(int state) {
        setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
        if (errorView != null)
            errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
    }

    private void setTextIfValid(TextView tv, String text) {
        if (tv != null && text != null) {
            tv.setText(text);
        }
    }

    public void showError(String error) {
        state = STATE_ERROR;
        if (errorView == null) {
            // Inflated without a parent, so addView below attaches it with layoutParams instead of
            // the layout root's own params.
            errorView = inflater.inflate(layoutRes, null);
            TextView errorText = (TextView) errorView.findViewById(R.id.error_text);
            TextView refreshView = (TextView) errorView.findViewById(R.id.refresh_view);
            TextView toMain = (TextView) errorView.findViewById(R.id.to_main);
            // A null message leaves the layout's default text in place.
            setTextIfValid(errorText, error);
            if (refreshView != null) {
                refreshView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so setOnRefreshListener can be
                        // called before or after showError.
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
                toMain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (refreshListener != null) {
                            refreshListener.onToMain();
                        }
                    }
                });
            }
            // Index 0 places the error view before any children declared in XML.
            addView(errorView, 0, layoutParams);
        }
        updateVisibility(state);
    }

    public void hide() {
        state = STATE_HIDDEN;
        updateVisibility(state);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML children are added, so the view stays GONE until showError is called.
        hide();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onToMain();
    }
}

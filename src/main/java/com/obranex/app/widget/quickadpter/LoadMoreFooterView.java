/*
 * A list footer that shows one of four states: nothing, a loading spinner with text, an
 * end-of-list message, or a network-error message. Each non-empty state's view sits in a ViewStub
 * and is inflated the first time that state is entered, then reused. updateState hides the other
 * states' views before showing the current one.
 */
package com.obranex.app.widget.quickadpter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;

public class LoadMoreFooterView extends RelativeLayout {

    public enum FooterState {
        Normal,
        TheEnd,
        Loading,
        NetWorkError
    }

    /**
     * Starts as Normal. Because updateState ignores a call with the current state, the first call
     * that does any work must name some other state.
     */
    protected FooterState state = FooterState.Normal;

    CircularProgressView loadingProgress;
    private View loadingView;
    private View endView;
    private View errorView;

    TextView loadingText;

    TextView endText;

    TextView errorText;

    public LoadMoreFooterView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        RelativeLayout.inflate(context, R.layout.sample_common_list_footer, this);
        setOnClickListener(null);
        // The state already starts as Normal, so this call returns at once and sets no visibility.
        updateState(FooterState.Normal, true);
    }


    public void updateState(FooterState status, boolean show) {
        // The early return also ignores show. Calling with the same state but a different show
        // value leaves the visibility as it is.
        if (state == status) {
            return;
        }
        state = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if(endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if(errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if(endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if(errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if(loadingView == null) {
                    // Inflating replaces the stub in the layout, so this lookup happens only once;
                    // afterwards the view is reached through loadingView.
                    ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                    loadingView = viewStub.inflate();
                    loadingProgress = (CircularProgressView) loadingView.findViewById(R.id.loading_progress);
                    loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // This line overrides the VISIBLE set just above, so show alone decides whether
                // the loading view appears.
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                // The text is reset to the string resource on every entry into Loading, replacing
                // any text set through setmLoadingText.
                loadingText.setText(R.string.list_footer_loading);
                break;
            case TheEnd:
                setOnClickListener(null);
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if(errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if(endView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                    endView = viewStub.inflate();
                    endText = (TextView) endView.findViewById(R.id.end_text);
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                endView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case NetWorkError:
                // Unlike the other states, this case leaves any click listener on the footer in
                // place.
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if(endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if(errorView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                    errorView = viewStub.inflate();
                    errorText = (TextView) errorView.findViewById(R.id.err_text);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
                errorView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState status) {
        updateState(status,true);
    }

    public void setmEndText(String text) {
        // These setters do nothing until their state's stub has been inflated, so text set earlier
        // is lost.
        if(endText != null) {
            endText.setText(text);
        }
    }

    public void setmErrText(String text) {
        if(errorText != null){
            errorText.setText(text);
        }
    }

    public void setmLoadingText(String text) {
        if(loadingText != null){
            loadingText.setText(text);
        }
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}

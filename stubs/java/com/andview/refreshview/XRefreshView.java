/*
 * Stand-in for the XRefreshView library (com.andview.refreshview.XRefreshView), which no registry
 * serves: a vertical layout around one content view (e.g. a RecyclerView). Pulling down while
 * the content is at its top reveals the header and, released far enough (the header's height),
 * refreshes: the listener's onRefresh() and onRefresh(true) run until stopRefresh(). Pulling up
 * at the bottom (pull-load enabled) calls onLoadMore(false), reaching the bottom with auto
 * load-more calls onLoadMore(true), until stopLoadMore(). Pinned content is kept as a setting only.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private final int touchSlop;
    private View header;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore = true;
    private boolean pinnedContent;
    private boolean moveForHorizontal;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private int pinnedTime = 1000;
    private boolean refreshing;
    private boolean loadingMore;
    private float downX, downY, lastY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none
    private int offset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default header here is a blank view of zero height, unlike the library's default
        // header, which shows the pull and refresh state. Without a custom header, refreshHeight()
        // is therefore 0, so a release after any downward pull refreshes.
        header = new View(context);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            startRefresh();
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPinnedContent(boolean pinnedContent) {
        this.pinnedContent = pinnedContent;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        this.moveFootWhenDisablePullLoadMore = move;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header and refreshes as if pulled down. */
    public void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        moveTo(refreshHeight());
        callback(2);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(false);
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateFinish(true);
            ((IHeaderCallBack) header).setRefreshTime(System.currentTimeMillis());
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && dragDirection == 0) {
                    moveTo(0);
                    callback(0);
                }
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        // This only clears the flag, because there is no footer here; in the library, stopping
        // load-more also resets its footer view.
        loadingMore = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && autoLoadMore && pullLoadEnable && !loadingMore && !recyclerView.canScrollVertically(1)) {
                        loadMore(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    /** The header sits above the top edge, so the content gets the whole height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header.getMeasuredHeight() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != header) {
                    measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int headerHeight = header.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-headerHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (dragDirection == 0 && Math.abs(ev.getY() - downY) > touchSlop
                        && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    View content = getChildCount() > 1 ? getChildAt(1) : null;
                    if (dy > 0 && pullRefreshEnable && !refreshing && (content == null || !content.canScrollVertically(-1))) {
                        dragDirection = 1;
                    } else if (dy < 0 && pullLoadEnable && !loadingMore && (content == null || !content.canScrollVertically(1))) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    int next = offset + (int) (dy / 2);
                    moveTo(dragDirection > 0 ? Math.max(0, next) : Math.min(0, next));
                    if (dragDirection > 0) {
                        int height = refreshHeight();
                        double percent = height > 0 ? offset / (double) height : 1;
                        if (header instanceof IHeaderCallBack) {
                            ((IHeaderCallBack) header).onHeaderMove(percent, offset, (int) dy);
                        }
                        callback(offset > height ? 1 : 0);
                        if (listener != null) {
                            listener.onHeaderMove(percent, offset);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    if (listener != null) {
                        listener.onRelease(direction);
                    }
                    if (direction > 0 && offset > refreshHeight()) {
                        refreshing = true;
                        moveTo(refreshHeight());
                        callback(2);
                        if (listener != null) {
                            listener.onRefresh();
                            listener.onRefresh(true);
                        }
                    } else {
                        moveTo(0);
                        callback(0);
                        if (direction < 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                            loadMore(false);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore(boolean silence) {
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(silence);
        }
    }

    private int refreshHeight() {
        int height = header instanceof IHeaderCallBack ? ((IHeaderCallBack) header).getHeaderHeight() : 0;
        return height > 0 ? height : header.getMeasuredHeight();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        scrollTo(0, -newOffset);
    }

    /** Tells a custom header its state: 0 normal, 1 ready to refresh, 2 refreshing. */
    private void callback(int state) {
        if (!(header instanceof IHeaderCallBack)) {
            return;
        }
        IHeaderCallBack callBack = (IHeaderCallBack) header;
        if (state == 0) {
            callBack.onStateNormal();
        } else if (state == 1) {
            callBack.onStateReady();
        } else {
            callBack.onStateRefreshing();
        }
    }
}

/*
 * Draws a copy of the nearest header row pinned to the top of a RecyclerView that uses a
 * LinearLayoutManager. onDraw finds the last header at or above the first visible row, builds and
 * measures a view for it with the adapter, and clips the list below it. onDrawOver then draws that
 * view on top. When the next header reaches the pinned one, a negative offset pushes the pinned
 * header upward. The adapter must implement HeaderCallback, either directly or inside a
 * LoadMoreAdapter.
 */
package com.obranex.app.widget.quickadpter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    RecyclerView.Adapter adapter = null;
    View headerView = null;
    int headerPosition = RecyclerView.NO_POSITION;
    /**
     * Maps each view type to whether it is a header, so isHeader is asked once per type. It is
     * cleared whenever the adapter changes.
     */
    Map<Integer, Boolean> headerCache = new HashMap<>();

    private static final String TAG = "f";
    private Rect clipBounds;
    private int headerOffset;

    private void updateAdapter(RecyclerView parent){
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        // A change of adapter drops the cached header view and the type cache before the new
        // adapter is taken.
        if(adapter != newAdapter){
            reset();
            // 解决 LoadMoreAdapter 包装 HeaderAdapter 的问题
            if(newAdapter instanceof LoadMoreAdapter){
                newAdapter = ((LoadMoreAdapter) newAdapter).getInnerAdapter();
            }
            if(newAdapter instanceof HeaderCallback){
                adapter = newAdapter;
            }else{
                adapter = null;
            }
        }
    }

    private void updateHeader(RecyclerView parent) {
        updateAdapter(parent);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if(manager instanceof LinearLayoutManager){
            // The first visible position is used as the start of a backward search for the header
            // that owns it.
            int lastVisibleItemPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            int findHeaderPositionUnder = findHeaderPosition(lastVisibleItemPosition);
            // A new header view is built only when the header position changes. At the same
            // position the cached view is kept and not bound again.
            if (findHeaderPositionUnder >= 0 && headerPosition != findHeaderPositionUnder) {
                headerPosition = findHeaderPositionUnder;
                int layoutResId = adapter.getItemViewType(findHeaderPositionUnder);
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, layoutResId);
                adapter.bindViewHolder(holder, findHeaderPositionUnder);
                headerView = holder.itemView;
                // 宽度充满,高度自适应，LayoutParams可不用设置
                ViewGroup.LayoutParams headerViewParams = headerView.getLayoutParams();
                if(headerViewParams == null){
                    headerViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(headerViewParams);
                }
                int modeType = View.MeasureSpec.getMode(headerViewParams.height);
                int height = View.MeasureSpec.getSize(headerViewParams.height);
                // 未指定模式时按精确高度测量
                int mode = modeType == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.EXACTLY : modeType;
                // For example, a parent 1000 pixels tall with 20 top and 30 bottom padding gives
                // 950, the most height the header may be measured with.
                int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                if(height > maxHeight ){
                    height = maxHeight; // 避免headerView超过列表大小
                }
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                int headerHeightSpec = View.MeasureSpec.makeMeasureSpec(height, mode);
                headerView.measure(widthSpec, headerHeightSpec);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            } else if (findHeaderPositionUnder < 0) {
                headerView = null;
                headerPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    private void reset() {
        headerView = null;
        headerPosition = RecyclerView.NO_POSITION;
        headerCache.clear();
    }

    private int findHeaderPosition(int lastVisibleItemPosition) {
        // A missing adapter gives no header. So does a first visible position of NO_POSITION,
        // because the loop below then never runs.
        if (adapter == null || lastVisibleItemPosition > adapter.getItemCount()) {
            return RecyclerView.NO_POSITION;
        }
        // Walks back to the nearest header: with headers at 0 and 5 and position 7 as the start,
        // it returns 5.
        for (int i = lastVisibleItemPosition; i >= 0; i--) {
            int layoutResId = adapter.getItemViewType(i);
            if (isHeaderAt(layoutResId)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Determine if an item in the list is a header.
     *
     * @param parent the list view.
     * @param view           the item view to examine.
     * @return Returns true if the item is a header, false otherwise.
     */
    private boolean isHeaderView(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return isHeaderAt(adapter.getItemViewType(position));
    }


    private boolean isHeaderAt(int layoutResId) {
        if (!headerCache.containsKey(layoutResId)) {
            // The value passed to isHeader is the view type, not an adapter position.
            headerCache.put(layoutResId, ((HeaderCallback) adapter).isHeader(layoutResId));
        }
        return headerCache.get(layoutResId);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State v) {
        updateHeader(parent); // 设置headerView
        if (headerView != null) {
            int topY = headerView.getTop() + headerView.getHeight(); // headerView底部
            View childInContact = parent.findChildViewUnder(canvas.getWidth() / 2, topY+1); // 找到topY位置下面的view
            if (isHeaderView(parent, childInContact)) { // 如果为headView
                // For example, with a header 100 pixels tall and the next header's top at 60, the
                // offset is -40, moving the pinned header up by 40 pixels.
                headerOffset =  childInContact.getTop() - headerView.getHeight();  // 推动onDrawOver()内的canvas.translate
            } else {
                headerOffset = 0;
            }
            clipBounds = canvas.getClipBounds();
            clipBounds.top = headerOffset + headerView.getHeight();
            // The clip is not saved here, so it stays in force for the rows drawn later in this
            // pass and keeps them out of the area under the pinned header.
            canvas.clipRect(clipBounds);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (headerView != null) {
            canvas.save();
            clipBounds.top = 0;
            // Undoes the onDraw clip by joining back the strip from the top, so the pinned header
            // can be drawn there. The save and restore keep this union and the translate from
            // reaching later drawing.
            canvas.clipRect(clipBounds,Region.Op.UNION);
            canvas.translate(0, headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    public interface HeaderCallback {
        boolean isHeader(int position);
    }
}

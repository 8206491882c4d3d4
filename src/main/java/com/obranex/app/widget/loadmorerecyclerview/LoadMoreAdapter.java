/*
 * Shows the headers, then the inner adapter's rows, then an optional footer, as one list.
 * Positions are translated by headers.size(): inner notifications are shifted up by it and binding
 * shifts back down. View types keep the parts apart. Each header has its own type counting up from
 * Integer.MIN_VALUE, the footer uses footerType, and every other type goes to the inner adapter,
 * whose types must avoid these values. Header and footer views go to their holders as they are, so
 * each view must be shown in one place only.
 */
package com.obranex.app.widget.loadmorerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's own adapter and adds header views above its rows and one footer view (the
 * load-more footer) below them. Changes the inner adapter reports are passed on, shifted past the
 * headers.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i has type MIN_VALUE + i, so header types stay below the footer type while there are
     * fewer than 10000 headers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 10000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headers = new ArrayList<>();
    private View footer;
    /**
     * Raised when a different footer view is set, so a holder made for the old view is not reused
     * for the new one.
     */
    private int footerType = TYPE_FOOTER;

    public LoadMoreAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position 0 is outer position headers.size(); with 2 headers, a change to
                // inner item 3 is reported as outer item 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // The new header takes the last header slot, just before the inner rows.
        notifyItemInserted(headers.size() - 1);
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public View getFooterView() {
        return footer;
    }

    public void setFooterView(View footer) {
        // The first footer is reported as an insertion at the end; replacing or removing a footer
        // refreshes the whole list.
        boolean had = this.footer != null;
        if (had && this.footer != footer) {
            footerType++;
        }
        this.footer = footer;
        if (had) {
            notifyDataSetChanged();
        } else {
            // The slot after the headers and the inner rows, where the footer now sits.
            notifyItemInserted(headers.size() + innerAdapter.getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // The type carries the header index, so onCreateViewHolder can find the view.
            return TYPE_HEADER + position;
        }
        int inner = position - headers.size();
        if (inner < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(inner);
        }
        return footerType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerType) {
            return new FixedHolder(detach(footer));
        }
        // The range test recovers header index i from type MIN_VALUE + i.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedHolder(detach(headers.get(viewType - TYPE_HEADER)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound, because they show their views as given.
        if (!(holder instanceof FixedHolder)) {
            // The inner adapter has a raw type, hence the unchecked suppression; the position is
            // shifted back to the inner index.
            innerAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    /** Header and footer views are single views, each held by one holder; they get full width. */
    private static View detach(View view) {
        // A view can have only one parent, so it is taken out of any earlier parent before a
        // holder takes it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Params are set only when there are none, so a view keeps any params it already had.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}

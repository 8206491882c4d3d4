/*
 * Caches child views of itemView in a SparseArray keyed by id, so getView searches the view tree
 * only on the first request for each id. The typed getters run the same lookup, with the cast
 * inferred from their return types.
 */
package com.obranex.app.widget.quickadpter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Finds the item's child views by id once and keeps them for the next binds.
 */
public class QuickViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public QuickViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A stored null reads as missing, so an id that was not found is searched again on the
        // next call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; a view of another type throws ClassCastException where the result
        // is assigned.
        return (T) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return getView(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return getView(id);
    }

    /** The item's position in the adapter, or RecyclerView.NO_POSITION once it is removed. */
    public int getItemPosition() {
        return getAdapterPosition();
    }
}

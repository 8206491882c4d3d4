/*
 * Fixes the holder type of BaseQuickAdapter to QuickViewHolder and marks the adapter Serializable.
 * Each constructor only passes its arguments on; the layout-id ones are public and the
 * MultiItemSupport ones protected.
 */
package com.obranex.app.widget.quickadpter;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public abstract class SerializableQuickAdapter<T> extends BaseQuickAdapter<T,QuickViewHolder> implements Serializable {
    public SerializableQuickAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public SerializableQuickAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }
    protected SerializableQuickAdapter(Context context, MultiItemSupport<T> multiItemSupport) {
        super(context, multiItemSupport);
    }

    protected SerializableQuickAdapter(Context context, MultiItemSupport<T> multiItemSupport, List<T> data) {
        super(context, multiItemSupport, data);
    }

}

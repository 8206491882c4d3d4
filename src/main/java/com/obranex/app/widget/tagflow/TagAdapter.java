/*
 * Wraps a list of items for TagFlowLayout, which reads getCount and getItem and calls the holder
 * form of getView once per tag. By default that form passes on to the layout form, which throws
 * unless overridden. notifyDataChanged runs the callback that TagFlowLayout installs through
 * setOnDataChanged.
 */
package com.obranex.app.widget.tagflow;

import android.view.View;

import java.util.List;

/**
 * Gives the views of a TagFlowLayout's tags. Override one of the getView methods: the one that
 * receives the layout, or the one that receives the tag's own holder.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public TagAdapter(T[] data) {
        this(java.util.Arrays.asList(data));
    }

    public int getCount() {
        // A null list gives a count of 0, so no tag is built from it.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public View getView(FlowLayout parent, int position, T t) {
        throw new UnsupportedOperationException("TagAdapter needs one getView");
    }

    /**
     * The holder is already added to the layout when this is called.
     */
    public View getView(TagView parent, int position, T t) {
        // The cast holds because the holder has already been added to the TagFlowLayout when this
        // is called.
        return getView((FlowLayout) parent.getParent(), position, t);
    }

    /**
     * Rebuilds the tags from the (changed) list.
     */
    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}

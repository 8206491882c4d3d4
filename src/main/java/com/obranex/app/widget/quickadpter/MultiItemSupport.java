/*
 * Picks a view type for each item and a layout for each type.
 */
package com.obranex.app.widget.quickadpter;

public interface MultiItemSupport<T> {
    public int getLayoutId(int itemType);

    public int getItemViewType(int position, T item);
}

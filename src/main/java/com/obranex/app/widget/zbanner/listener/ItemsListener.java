/*
 * Declares a callback that receives a changed raw List and an int type.
 */
package com.obranex.app.widget.zbanner.listener;

import java.util.List;

/**
 * 监听数据集合改变回调
 */
public interface ItemsListener {
    void onItemsChanged(List items, int type);
}

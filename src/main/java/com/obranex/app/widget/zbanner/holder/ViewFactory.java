package com.obranex.app.widget.zbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 子View装载器，子类必须实现该类，如果你需要使用自己的ImageView，那么就需要将本类进行改写
 */

public interface ViewFactory<T> {
    /**
     * 生成返回View
     * @param context
     * @return
     */
    View createView(Context context);

    /**
     * 绑定数据
     * @param context
     * @param position  当前绑定的位置
     * @param itemData  当前View需要的数据
     */
    void bindView(Context context, int position, T itemData);
}

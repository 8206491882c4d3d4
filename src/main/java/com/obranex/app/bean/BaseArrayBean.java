/*
 * Response wrapper whose payload is a list of T; the status fields come from BaseBean and data
 * keeps whatever the decoder put there, null included.
 */
package com.obranex.app.bean;

import java.util.List;

/**
 * BaseBean with a list in data. The element type is given by T.
 */
public class BaseArrayBean<T> extends BaseBean {
    /**
     * May be null when the answer carried no list, so check it before iterating.
     */
    private List<T> data; // 返回列表

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}

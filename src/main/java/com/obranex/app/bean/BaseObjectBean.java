/*
 * Response wrapper whose payload is one T; the status fields come from BaseBean, and data is
 * returned as decoded, with no empty default.
 */
package com.obranex.app.bean;

/**
 * BaseBean with one object in data, e.g. a Login or a String. The type of data is given by T, so
 * Gson needs the full generic type to decode it.
 */
public class BaseObjectBean<T> extends BaseBean {
    /**
     * null when the answer carried no data, as on most failures.
     */
    private T data; // 返回数据

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Wrapper around one Update object plus BaseBean's status fields; because data is typed as Update
 * and not as a type parameter, Gson can decode it from the class alone.
 */
package com.obranex.app.bean;

/**
 * The answer of the online update check, decoded directly from the response text with
 * UpdateBean.class, so it names its data type without generics.
 */
public class UpdateBean extends BaseBean {
    /**
     * null when the check failed. Callers test isSuccess first.
     */
    private Update data; // 版本信息

    public Update getData() {
        return data;
    }

    public void setData(Update data) {
        this.data = data;
    }
}

/*
 * Holds an order_id and a signStr, both returned as "" when unset, so a caller can check isEmpty()
 * before using them.
 */
package com.obranex.app.bean;

public class ZhifubaoPay {
    private String order_id;
    private String signStr;

    public String getOrder_id() {
        return order_id == null ? "" : order_id;
    }

    public String getSignStr() {
        return signStr == null ? "" : signStr;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }
}

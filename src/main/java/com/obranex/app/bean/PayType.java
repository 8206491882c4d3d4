/*
 * Price entry filled by decoding; title and type come back as "" when absent, and value is a plain
 * int, so a missing value reads as 0 whether it is an amount or a point count.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * One price entry of an extra service. type "cny" is a cash price, where value is the amount;
 * any other type is paid with points, where value is the number of points. Serializable because
 * JumpData holds a list of these.
 */
public class PayType implements Serializable {
    private String title; // 标题
    private String type; // 支付类型
    /**
     * Its meaning depends on type, so read getType before showing it.
     */
    private int value; // 金额或积分

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Never null, so callers can call equals on it directly.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public int getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

/*
 * Holds the strings that describe a clickable action: what kind of click it is, where a click and
 * a detail view lead, an icon, and promotional text with its link. Instances are filled through
 * the setters and read through the getters, and the class has no other logic.
 */
package com.obranex.app.bean;

import java.io.Serializable;

public class Action implements Serializable {
    private String click_type; // 点击类型
    private String click_url; // 点击跳转 URL 地址
    private String detail_type; // 详情类型
    private String detail_url; // 详情 URL 地址
    private String icon;
    private String introduction_url;
    private String propaganda_text;
    private String propaganda_url;
    private String type; // 类型

    public String getClick_type() {
        return click_type == null ? "" : click_type;
    }

    public String getClick_url() {
        return click_url == null ? "" : click_url;
    }

    public String getDetail_type() {
        return detail_type == null ? "" : detail_type;
    }

    public String getDetail_url() {
        return detail_url == null ? "" : detail_url;
    }

    /**
     * Unlike the click, detail and type getters, which turn a null field into "", this getter and
     * the three after it return the stored value as it is. Callers must therefore handle null for
     * icon, introduction_url, propaganda_text and propaganda_url.
     */
    public String getIcon() {
        return icon;
    }

    public String getIntroduction_url() {
        return introduction_url;
    }

    public String getPropaganda_text() {
        return propaganda_text;
    }

    public String getPropaganda_url() {
        return propaganda_url;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setDetail_type(String detail_type) {
        this.detail_type = detail_type;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntroduction_url(String introduction_url) {
        this.introduction_url = introduction_url;
    }

    public void setPropaganda_text(String propaganda_text) {
        this.propaganda_text = propaganda_text;
    }

    public void setPropaganda_url(String propaganda_url) {
        this.propaganda_url = propaganda_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}

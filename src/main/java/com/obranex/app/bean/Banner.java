/*
 * Carries the data of one banner: its images, the link it jumps to, what kind of click and detail
 * it leads to, and whether it has comments. Every String getter turns a null field into "", so
 * callers never get null text.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * Banner
 */
public class Banner implements Serializable {
    private String click_type; // 点击类型
    private String click_url; // 点击链接
    private String detail_type; // 详情类型
    private String detail_url; // 详情链接
    /**
     * Stays false until setHasComment is called, and is read through isHasComment rather than a
     * get method.
     */
    private boolean hasComment;
    private String img;
    private String img_url; // 图片链接
    private String to_url; // 跳转链接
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

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getImg_url() {
        return img_url == null ? "" : img_url;
    }

    public String getTo_url() {
        return to_url == null ? "" : to_url;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * The is-prefix form means the JavaBeans property name derived from this getter is hasComment.
     */
    public boolean isHasComment() {
        return hasComment;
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

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setTo_url(String to_url) {
        this.to_url = to_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}

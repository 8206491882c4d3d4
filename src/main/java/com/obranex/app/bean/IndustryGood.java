/*
 * Holds one extra module's title and page address as decoded; both getters turn null into "", so
 * display code never meets null.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * An extra module of a bought industry, such as a featured article. Serializable because
 * BuyIndustry holds a list of these.
 */
public class IndustryGood implements Serializable {
    private String page; // 跳转页面链接
    private String title; // 标题

    /**
     * Returns "" when unset, so an empty check tells whether there is a page to open.
     */
    public String getPage() {
        return page == null ? "" : page;
    }

    /**
     * Like getPage, empty instead of null when unset.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

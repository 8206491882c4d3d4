/*
 * Holds one article's id, thumbnail and title as decoded; the text getters return "" for null,
 * while id, an int, reads 0 when the answer lacks it.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * One selected news article. The id is the news id used to build its detail URL. Serializable
 * because SelectData holds lists of these.
 */
public class SelectBean implements Serializable {
    private int id; // 文章ID
    private String thumbnail; // 缩略图片
    private String title; // 标题

    public int getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail == null ? "" : thumbnail;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds display settings for read and unread markers: the icon links for read and unread items and
 * a text for pinned items. Each getter returns "" when its field was never set.
 */
package com.obranex.app.bean;

public class Config {

    private String read_icon; // 已读图标链接
    private String top_text; // 置顶文字
    private String unread_icon; // 未读图标链接

    public String getRead_icon() {
        return read_icon == null ? "" : read_icon;
    }

    public String getTop_text() {
        return top_text == null ? "" : top_text;
    }

    public String getUnread_icon() {
        return unread_icon == null ? "" : unread_icon;
    }

    public void setRead_icon(String read_icon) {
        this.read_icon = read_icon;
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
    }

    public void setUnread_icon(String unread_icon) {
        this.unread_icon = unread_icon;
    }
}

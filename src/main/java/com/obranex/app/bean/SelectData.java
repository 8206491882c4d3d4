/*
 * Describes one dated group with an id, a read flag, two separate SelectBean lists (news_list and
 * list) and a stored count, news_list_length.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

public class SelectData implements Serializable {
    private String date;
    private int id;
    private boolean read_status;
    /**
     * news_list_length is set on its own and is not derived from news_list, so the two can differ.
     * Nothing in this class compares them.
     */
    private int news_list_length;
    private List<SelectBean> news_list;
    private List<SelectBean> list;

    /**
     * Only the date getter maps null to "". Both list getters return null when unset.
     */
    public String getDate() {
        return date == null ? "" : date;
    }

    public int getId() {
        return id;
    }

    public List<SelectBean> getList() {
        return list;
    }

    public List<SelectBean> getNews_list() {
        return news_list;
    }

    public int getNews_list_length() {
        return news_list_length;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<SelectBean> list) {
        this.list = list;
    }

    public void setNews_list(List<SelectBean> news_list) {
        this.news_list = news_list;
    }

    public void setNews_list_length(int news_list_length) {
        this.news_list_length = news_list_length;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }
}

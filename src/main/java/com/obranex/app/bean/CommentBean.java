/*
 * Pairs an industry title with the list of IndustryComment entries for it. getIndustry_title
 * returns "" for null, but getComment_list returns the stored list, which may be null.
 */
package com.obranex.app.bean;

import java.util.List;

/**
 * 评论实体
 */
public class CommentBean {
    private List<IndustryComment> comment_list; // 评论列表
    private String industry_title; // 行业标题

    public List<IndustryComment> getComment_list() {
        return comment_list;
    }

    public String getIndustry_title() {
        return industry_title == null ? "" : industry_title;
    }

    public void setComment_list(List<IndustryComment> comment_list) {
        this.comment_list = comment_list;
    }

    public void setIndustry_title(String industry_title) {
        this.industry_title = industry_title;
    }
}

/*
 * Gathers what is shown for one purchasable industry: its id, name, message, description and
 * images, sale state and count, end time, average score and comment count, a Code with two QR
 * images, and several nested lists. Scalar String getters replace null with "". The object and
 * list getters return whatever was set, so they may return null. Numeric fields read 0 when never
 * set.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购买行业实体
 */
public class BuyIndustry implements Serializable {
    /**
     * A float average; nothing here limits its range.
     */
    private float avg_score; // 平均分数
    private Code code; // 二维码
    private int comment_count; // 评论数量
    private String description; // 描述
    private String description_img_url; // 详细描述图片
    /**
     * Kept as raw text; nothing here parses it, and getEnd_time returns "" when it was never set.
     */
    private String end_time; // 结束时间
    private List<IndustryGood> extra_module_config;
    private int industry_id;// 该行业 ID
    private String industry_message;
    private String industry_name;
    private List<Info> info_list;
    /**
     * Despite its name this is a single SelectData object, not a List, and getNews_list may return
     * null.
     */
    private SelectData news_list;
    private List<QABean> qa_list;
    private int sale;
    private String sale_state;
    private String show_img_url;// 展示图片链接
    private String thumbnail; // 缩略图片

    public float getAvg_score() {
        return avg_score;
    }

    public Code getCode() {
        return code;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDescription_img_url() {
        return description_img_url == null ? "" : description_img_url;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it affect this object; it is
     * null when never set.
     */
    public List<IndustryGood> getExtra_module_config() {
        return extra_module_config;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public String getIndustry_message() {
        return industry_message == null ? "" : industry_message;
    }

    public String getIndustry_name() {
        return industry_name == null ? "" : industry_name;
    }

    public List<Info> getInfo_list() {
        return info_list;
    }

    public SelectData getNews_list() {
        return news_list;
    }

    public List<QABean> getQa_list() {
        return qa_list;
    }

    public int getSale() {
        return sale;
    }

    public String getSale_state() {
        return sale_state == null ? "" : sale_state;
    }

    public String getShow_img_url() {
        return show_img_url == null ? "" : show_img_url;
    }

    public String getThumbnail() {
        return thumbnail == null ? "" : thumbnail;
    }

    public void setAvg_score(float avg_score) {
        this.avg_score = avg_score;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_img_url(String description_img_url) {
        this.description_img_url = description_img_url;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setExtra_module_config(List<IndustryGood> extra_module_config) {
        this.extra_module_config = extra_module_config;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public void setIndustry_message(String industry_message) {
        this.industry_message = industry_message;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public void setInfo_list(List<Info> info_list) {
        this.info_list = info_list;
    }

    public void setNews_list(SelectData news_list) {
        this.news_list = news_list;
    }

    public void setQa_list(List<QABean> qa_list) {
        this.qa_list = qa_list;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public void setSale_state(String sale_state) {
        this.sale_state = sale_state;
    }

    public void setShow_img_url(String show_img_url) {
        this.show_img_url = show_img_url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

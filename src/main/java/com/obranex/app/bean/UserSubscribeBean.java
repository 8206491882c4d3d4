/*
 * Describes one subscription record: an int industry id, a long expired_time, and String fields
 * for names, dates, ids, links and the author. Most String getters return "" in place of null.
 * getCustomer_service_id and getLatest_info_id are the only two that pass null through, so callers
 * reading those ids must check for null.
 */
package com.obranex.app.bean;

public class UserSubscribeBean {

    private int industry_id;
    private String industry_name;
    /**
     * expired_time is a long, while end_time is a String. The two are set independently, and no
     * getter converts one into the other or checks them against each other.
     */
    private long expired_time;
    private String end_time;
    private String sale_state;
    private String customer_service_id;
    private String latest_info_date;
    private String latest_info_id;
    private String latest_info_audio_url;
    private String icon_img_url;
    private String author;
    private String author_avatar;

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public String getAuthor_avatar() {
        return author_avatar == null ? "" : author_avatar;
    }

    /**
     * Returns the raw field, so unlike the neighbouring String getters, this id is null when the
     * setter was never called.
     */
    public String getCustomer_service_id() {
        return customer_service_id;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    /**
     * Reads 0L when never set.
     */
    public long getExpired_time() {
        return expired_time;
    }

    public String getIcon_img_url() {
        return icon_img_url == null ? "" : icon_img_url;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public String getIndustry_name() {
        return industry_name == null ? "" : industry_name;
    }

    public String getLatest_info_audio_url() {
        return latest_info_audio_url == null ? "" : latest_info_audio_url;
    }

    public String getLatest_info_date() {
        return latest_info_date == null ? "" : latest_info_date;
    }

    /**
     * Like getCustomer_service_id, this returns null rather than "" when unset. latest_info_date
     * and latest_info_audio_url, beside it, do map null to "".
     */
    public String getLatest_info_id() {
        return latest_info_id;
    }

    public String getSale_state() {
        return sale_state == null ? "" : sale_state;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public void setCustomer_service_id(String customer_service_id) {
        this.customer_service_id = customer_service_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public void setIcon_img_url(String icon_img_url) {
        this.icon_img_url = icon_img_url;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public void setLatest_info_audio_url(String latest_info_audio_url) {
        this.latest_info_audio_url = latest_info_audio_url;
    }

    public void setLatest_info_date(String latest_info_date) {
        this.latest_info_date = latest_info_date;
    }

    public void setLatest_info_id(String latest_info_id) {
        this.latest_info_id = latest_info_id;
    }

    public void setSale_state(String sale_state) {
        this.sale_state = sale_state;
    }
}

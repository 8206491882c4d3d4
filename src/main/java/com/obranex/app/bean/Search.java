/*
 * Groups two lists for one result: industry_list of Industry objects and info_list of nested
 * InfoListBean entries. Both lists are stored and returned by reference, so a caller who edits a
 * list obtained from a getter changes the one held here. Either getter returns null until its
 * setter has run.
 */
package com.obranex.app.bean;

import java.util.List;

public class Search {

    private List<Industry> industry_list;
    private List<InfoListBean> info_list;

    public List<Industry> getIndustry_list() {
        return industry_list;
    }

    public List<InfoListBean> getInfo_list() {
        return info_list;
    }

    public void setIndustry_list(List<Industry> industry_list) {
        this.industry_list = industry_list;
    }

    public void setInfo_list(List<InfoListBean> info_list) {
        this.info_list = info_list;
    }

    /**
     * This nested type is static, so it can be created without a Search instance. Each entry
     * carries eleven String fields, two int fields and one boolean.
     */
    public static class InfoListBean {

        private String info_id;
        private String date;
        private boolean is_vip;
        private String end_time;
        private String sale_state;
        private String audio_url;
        private int industry_id;
        private int sale;
        private String industry_name;
        private String title;
        private String highlight_content;
        private String author;
        private String icon_img_url;

        /**
         * Every String getter in this class except getInfo_id maps a null field to "", so list
         * code can bind text without null checks. For example, an entry with no audio_url yields
         * "" here.
         */
        public String getAudio_url() {
            return audio_url == null ? "" : audio_url;
        }

        public String getAuthor() {
            return author == null ? "" : author;
        }

        public String getDate() {
            return date == null ? "" : date;
        }

        public String getEnd_time() {
            return end_time == null ? "" : end_time;
        }

        public String getHighlight_content() {
            return highlight_content == null ? "" : highlight_content;
        }

        public String getIcon_img_url() {
            return icon_img_url == null ? "" : icon_img_url;
        }

        /**
         * The int fields industry_id and sale read as 0 when never set, so a real 0 cannot be told
         * apart from a missing value.
         */
        public int getIndustry_id() {
            return industry_id;
        }

        public String getIndustry_name() {
            return industry_name == null ? "" : industry_name;
        }

        /**
         * Unlike the other String getters, this one returns null when info_id was never set.
         */
        public String getInfo_id() {
            return info_id;
        }

        public int getSale() {
            return sale;
        }

        public String getSale_state() {
            return sale_state == null ? "" : sale_state;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        /**
         * The is prefix plus the field name is_vip gives the doubled name isIs_vip. It returns
         * false when nothing was set.
         */
        public boolean isIs_vip() {
            return is_vip;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setHighlight_content(String highlight_content) {
            this.highlight_content = highlight_content;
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

        public void setInfo_id(String info_id) {
            this.info_id = info_id;
        }

        public void setIs_vip(boolean is_vip) {
            this.is_vip = is_vip;
        }

        public void setSale(int sale) {
            this.sale = sale;
        }

        public void setSale_state(String sale_state) {
            this.sale_state = sale_state;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

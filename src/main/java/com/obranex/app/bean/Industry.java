/*
 * Describes one industry as it is listed, selected and paid for: id, name, category, parent group
 * name, images, description, sale state, end time, price options, points needed, valid weeks and
 * payment fields. Most String getters return "" for null, but getCategory returns the raw field.
 * getPrice_config is the one getter that changes state, because it creates and keeps an empty list
 * on first read. toString yields the name followed by a "、" separator.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业类别
 */
public class Industry implements Serializable {
    private String category; // 行业类别
    private int couponId;
    private String cover;
    private String description; // 描述
    private String end_time; // 结束时间
    private String icon_img_url; // Icon图片链接
    private int id; // 行业ID 号
    private String name; // 行业名字
    private int newId;
    private String parent_name; // 上级分组名字
    /**
     * Stored as text, not a number; getPayMoney returns "" when it is unset.
     */
    private String payMoney;
    private int payType;
    private List<Price> price_config; // 价格配置
    private String sale_state; // 销售状态
    private int selectCount;
    private int service_id;
    private String show_img_url; // 展示图地址
    private int total_point; // 该行业总共需要的积分数
    private String type; // 类型
    private int weeks; // 有效周数

    /**
     * Returns the raw field, unlike the other String getters in this class, so the result can be
     * null.
     */
    public String getCategory() {
        return category;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    public String getIcon_img_url() {
        return icon_img_url == null ? "" : icon_img_url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getNewId() {
        return newId;
    }

    public String getParent_name() {
        return parent_name == null ? "" : parent_name;
    }

    public String getPayMoney() {
        return payMoney == null ? "" : payMoney;
    }

    public int getPayType() {
        return payType;
    }

    public List<Price> getPrice_config() {
        // Creates the list on first read and stores it in the field. The getter therefore never
        // returns null, and items added to the returned list stay in this object. After
        // setPrice_config(null), the next call makes a new empty list.
        if (price_config == null) {
            price_config = new ArrayList<>();
        }
        return price_config;
    }

    public String getSale_state() {
        return sale_state == null ? "" : sale_state;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public int getService_id() {
        return service_id;
    }

    public String getShow_img_url() {
        return show_img_url == null ? "" : show_img_url;
    }

    public int getTotal_point() {
        return total_point;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIcon_img_url(String icon_img_url) {
        this.icon_img_url = icon_img_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewId(int newId) {
        this.newId = newId;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice_config(List<Price> price_config) {
        this.price_config = price_config;
    }

    public void setSale_state(String sale_state) {
        this.sale_state = sale_state;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setShow_img_url(String show_img_url) {
        this.show_img_url = show_img_url;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        // Reads the field directly rather than through getName, so a null name gives "null、". A
        // name "A" gives "A、", and appending two industries one after the other gives "A、B、", with
        // a trailing separator.
        return "" + name + "、";
    }
}

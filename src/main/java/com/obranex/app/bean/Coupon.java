/*
 * Describes one coupon: its id and template id, title, type, the amount it takes off or a percent,
 * usage limits with their descriptions, an expiry time and a nested PriceConfig. String getters
 * return "" in place of null, numbers read 0 when never set, and price_config stays null until
 * set. Two setPercent overloads exist, one taking a double and one taking an int.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * 优惠券实体类
 */
public class Coupon implements Serializable {
    private int amount; // 优惠券的减免金额
    private String discount_description; // 优惠券的描述
    /**
     * A long, unlike the String end times in Industry and BuyIndustry; nothing here fixes its
     * unit.
     */
    private long end_time; // 优惠券的到期时间
    private int id; // 优惠券ID
    private int pay_useful;
    private double percent; // 百分比
    private PriceConfig price_config; // 价格配置
    private int template_id; // 优惠券模板的id
    private String title; // 优惠券的标题
    private String type; // 优惠券类型
    private String use_condition; // 优惠券使用限制
    private String use_description; // 优惠券的使用限制描述

    public int getAmount() {
        return amount;
    }

    public String getDiscount_description() {
        return discount_description == null ? "" : discount_description;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public int getPay_useful() {
        return pay_useful;
    }

    public double getPercent() {
        return percent;
    }

    public PriceConfig getPrice_config() {
        return price_config;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getUse_condition() {
        return use_condition == null ? "" : use_condition;
    }

    public String getUse_description() {
        return use_description == null ? "" : use_description;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDiscount_description(String discount_description) {
        this.discount_description = discount_description;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay_useful(int pay_useful) {
        this.pay_useful = pay_useful;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPrice_config(PriceConfig price_config) {
        this.price_config = price_config;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUse_condition(String use_condition) {
        this.use_condition = use_condition;
    }

    public void setUse_description(String use_description) {
        this.use_description = use_description;
    }

    /**
     * Widens the int to double before storing it, so setPercent(15) leaves percent at 15.0, the
     * same result as setPercent(15.0). An int argument picks this overload because it is the exact
     * match.
     */
    public void setPercent(int i) {
        this.percent = i;
    }
}

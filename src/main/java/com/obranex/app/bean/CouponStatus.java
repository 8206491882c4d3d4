/*
 * Plain holder of four coupon counts, filled by decoding and read through getters; as int fields
 * they start at 0, so a count missing from the answer reads as none instead of failing.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * Counts of the coupons a user can use on a purchase, by the period they apply to. General
 * coupons apply to every period. All counts read 0 when absent.
 */
public class CouponStatus implements Serializable {
    private int general; // 通用优惠券数量
    private int month; // 月度优惠券数量
    private int season; // 季度优惠券数量
    private int year; // 年度优惠券数量

    public int getGeneral() {
        return general;
    }

    public int getMonth() {
        return month;
    }

    public int getSeason() {
        return season;
    }

    public int getYear() {
        return year;
    }

    /**
     * The setters take any int as given; nothing here checks for negatives.
     */
    public void setGeneral(int general) {
        this.general = general;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setYear(int year) {
        this.year = year;
    }
}

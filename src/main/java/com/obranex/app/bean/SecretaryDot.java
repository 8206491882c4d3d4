/*
 * Holds six numeric counters and amounts side by side, each with a plain getter and setter that
 * store and return the value unchanged. There is no null mapping because none of the fields is an
 * object.
 */
package com.obranex.app.bean;

public class SecretaryDot {
    private int common_point;   //	Integer	总次数
    private int coupon_num;     //优惠券数量
    /**
     * This is the only fractional field, held as a double. Binary floating point cannot hold most
     * decimal fractions exactly, so a value such as 0.1 is stored as a near value.
     */
    private double exchange_amount  ;   //兑换金额
    private int exchange_point    ;      //可兑换次数
    private int today_sign    ;         //今天是否签到 1.代表签到 0未签到
    private int total_point   ;         //总叮当数


    public int getCommon_point() {
        return common_point;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public double getExchange_amount() {
        return exchange_amount;
    }

    public int getExchange_point() {
        return exchange_point;
    }

    public int getToday_sign() {
        return today_sign;
    }

    public int getTotal_point() {
        return total_point;
    }

    public void setCommon_point(int common_point) {
        this.common_point = common_point;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }

    public void setExchange_amount(double exchange_amount) {
        this.exchange_amount = exchange_amount;
    }

    public void setExchange_point(int exchange_point) {
        this.exchange_point = exchange_point;
    }

    public void setToday_sign(int today_sign) {
        this.today_sign = today_sign;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }
}

/*
 * Holds one date string and two ints, is_sign and point. getDate returns null when unset, and both
 * ints default to 0.
 */
package com.obranex.app.bean;

public class Sign {
    private String date;
    private int is_sign;
    private int point;
    public String getDate() {
        return date;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public int getPoint() {
        return point;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}

/*
 * Holds two int totals, a coupon sum and a point sum. Unset values read as 0, and the setters
 * accept any int, including negatives.
 */
package com.obranex.app.bean;

public class OrderBonus
{
    private int coupon_sum;
    private int point_sum;

    public int getCoupon_sum()
    {
        return this.coupon_sum;
    }

    public int getPoint_sum()
    {
        return this.point_sum;
    }

    public void setCoupon_sum(int coupon_sum)
    {
        this.coupon_sum = coupon_sum;
    }

    public void setPoint_sum(int point_sum)
    {
        this.point_sum = point_sum;
    }
}

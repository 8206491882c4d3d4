/*
 * Pairs a CouponStatus with a list of Industry entries. Both getters return the stored references,
 * which are null until set.
 */
package com.obranex.app.bean;

import java.util.List;

public class PriceIndustry
{
    private CouponStatus coupon_status;
    private List<Industry> industry_list;

    public CouponStatus getCoupon_status()
    {
        return this.coupon_status;
    }

    public List<Industry> getIndustry_list()
    {
        return this.industry_list;
    }

    public void setCoupon_status(CouponStatus coupon_status)
    {
        this.coupon_status = coupon_status;
    }

    public void setIndustry_list(List<Industry> industry_list)
    {
        this.industry_list = industry_list;
    }
}

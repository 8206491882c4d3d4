/*
 * Groups three prices, an Ali price and a WeChat price as doubles and a secret point price as an
 * int, each paired with a DescriptionBean that holds an icon, text and target URL. Every getter on
 * the outer class returns the stored value directly, so a description can be null.
 */
package com.obranex.app.bean;

public class PriceConfig
{
    private double ali_price;
    private DescriptionBean ali_price_description;
    /**
     * An int, unlike the two double prices, so it cannot hold fractional values.
     */
    private int secret_point_price;
    private DescriptionBean secret_point_price_description;
    private double wechat_price;
    private DescriptionBean wechat_price_description;

    /**
     * A static nested class, so it can be created without an outer PriceConfig instance. Only
     * getTo_url substitutes an empty string for null; getIcon and getText return null when unset.
     */
    public static class DescriptionBean
    {
        private String icon;
        private String text;
        private String to_url;

        public String getIcon()
        {
            return this.icon;
        }

        public String getText()
        {
            return this.text;
        }

        public String getTo_url()
        {
            return this.to_url == null ? "" : this.to_url;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public void setTo_url(String to_url)
        {
            this.to_url = to_url;
        }
    }

    public double getAli_price()
    {
        return this.ali_price;
    }

    public DescriptionBean getAli_price_description()
    {
        return this.ali_price_description;
    }

    public int getSecret_point_price()
    {
        return this.secret_point_price;
    }

    public DescriptionBean getSecret_point_price_description()
    {
        return this.secret_point_price_description;
    }

    public double getWechat_price()
    {
        return this.wechat_price;
    }

    public DescriptionBean getWechat_price_description()
    {
        return this.wechat_price_description;
    }

    public void setAli_price(double ali_price)
    {
        this.ali_price = ali_price;
    }

    public void setAli_price_description(DescriptionBean ali_price_description)
    {
        this.ali_price_description = ali_price_description;
    }

    public void setSecret_point_price(int secret_point_price)
    {
        this.secret_point_price = secret_point_price;
    }

    public void setSecret_point_price_description(DescriptionBean secret_point_price_description)
    {
        this.secret_point_price_description = secret_point_price_description;
    }

    public void setWechat_price(double wechat_price)
    {
        this.wechat_price = wechat_price;
    }

    public void setWechat_price_description(DescriptionBean wechat_price_description)
    {
        this.wechat_price_description = wechat_price_description;
    }
}

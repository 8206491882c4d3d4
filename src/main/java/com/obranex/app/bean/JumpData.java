/*
 * Describes a target with a type string, an icon, an extra service id, a list of PayType prices
 * and a Dot status. The three String getters return an empty string for null, while getPrice and
 * getSecret_point_status return the stored objects, which can be null.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, writing out an instance with a non-null price or secret_point_status
 * also needs PayType and Dot to be serializable.
 */
public class JumpData implements Serializable
{
    private String extra_service_id;
    private String icon;
    private List<PayType> price;
    private Dot secret_point_status;
    private String type;

    public String getExtra_service_id()
    {
        return this.extra_service_id == null ? "" : this.extra_service_id;
    }

    public String getIcon()
    {
        return this.icon == null ? "" : this.icon;
    }

    public List<PayType> getPrice()
    {
        return this.price;
    }

    public Dot getSecret_point_status()
    {
        return this.secret_point_status;
    }

    public String getType()
    {
        return this.type == null ? "" : this.type;
    }

    public void setExtra_service_id(String extra_service_id)
    {
        this.extra_service_id = extra_service_id;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setPrice(List<PayType> price)
    {
        this.price = price;
    }

    public void setSecret_point_status(Dot secret_point_status)
    {
        this.secret_point_status = secret_point_status;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}

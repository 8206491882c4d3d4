/*
 * Describes one service entry: String text fields, an int total_point and a list of PayType price
 * options in price_config. Every String getter returns "" in place of null, while getPrice_config
 * returns the stored list or null.
 */
package com.obranex.app.bean;

import java.util.List;

public class Servicve {

    private String service_id;
    private String icon;
    private String title;
    private String description;
    private String type;
    private String to_url;
    /**
     * total_point is a plain int, so an entry created without it reads 0.
     */
    private int total_point;
    private List<PayType> price_config;

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    /**
     * The list is not copied, so changes made through the returned reference show up in this
     * object. Callers must check for null before iterating.
     */
    public List<PayType> getPrice_config() {
        return price_config;
    }

    public String getService_id() {
        return service_id == null ? "" : service_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTo_url() {
        return to_url == null ? "" : to_url;
    }

    public int getTotal_point() {
        return total_point;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPrice_config(List<PayType> price_config) {
        this.price_config = price_config;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo_url(String to_url) {
        this.to_url = to_url;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }

    public void setType(String type) {
        this.type = type;
    }
}

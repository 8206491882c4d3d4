/*
 * Holds a message with a creation time and two lists, one of industry ids and one of industry
 * names. Every getter returns the field as stored, so the message and both lists may be null.
 */
package com.obranex.app.bean;

import java.util.List;

public class ImportantMes {
    private long create_time;
    /**
     * Nothing here ties this list to industry_name, and nothing keeps the two lists the same
     * length or in the same order.
     */
    private List<Integer> industry_id;
    private List<String> industry_name;
    private String message;

    public long getCreate_time() {
        return create_time;
    }

    public List<Integer> getIndustry_id() {
        return industry_id;
    }

    public List<String> getIndustry_name() {
        return industry_name;
    }

    public String getMessage() {
        return message;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setIndustry_id(List<Integer> industry_id) {
        this.industry_id = industry_id;
    }

    public void setIndustry_name(List<String> industry_name) {
        this.industry_name = industry_name;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

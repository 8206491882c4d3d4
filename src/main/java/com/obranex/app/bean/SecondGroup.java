/*
 * Pairs a group icon and name with a list of Industry objects. The two String getters turn null
 * into "", while getIndustry_list returns the stored list, or null if it was never set.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

public class SecondGroup implements Serializable {

    private String group_icon;
    private String group_name;
    private List<Industry> industry_list;

    public String getGroup_icon() {
        return group_icon == null ? "" : group_icon;
    }

    public String getGroup_name() {
        return group_name == null ? "" : group_name;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<Industry> getIndustry_list() {
        return industry_list;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIndustry_list(List<Industry> industry_list) {
        this.industry_list = industry_list;
    }
}

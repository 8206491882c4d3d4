/*
 * Describes one top-level group: a name, an icon and the IndustryCate entries under it. Each
 * IndustryCate in turn holds Industry entries, forming a three-level tree. The name and icon
 * getters return "" for null, while getIndustry_list may return null.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分组实体类
 */
public class FirstGroup implements Serializable {
    private String group_icon; // 分组图片
    private String group_name; // 分组名字
    private List<IndustryCate> industry_list; // 分组下的行业列表

    public String getGroup_icon() {
        return group_icon == null ? "" : group_icon;
    }

    public String getGroup_name() {
        return group_name == null ? "" : group_name;
    }

    public List<IndustryCate> getIndustry_list() {
        return industry_list;
    }

    public void setGroup_icon(String group_icon) {
        this.group_icon = group_icon;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIndustry_list(List<IndustryCate> industry_list) {
        this.industry_list = industry_list;
    }
}

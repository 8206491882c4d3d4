/*
 * Groups a list of Task entries under a heading made of an English name, a name, a description and
 * an icon. The four String getters return "" in place of null. getList returns the stored list,
 * without copying, or null.
 */
package com.obranex.app.bean;

import java.util.List;

public class TaskData {

    private String group_english_name;
    private String group_name;
    private String description;
    private String icon;
    private List<Task> list;

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getGroup_english_name() {
        return group_english_name == null ? "" : group_english_name;
    }

    public String getGroup_name() {
        return group_name == null ? "" : group_name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    /**
     * Callers must check for null before iterating.
     */
    public List<Task> getList() {
        return list;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup_english_name(String group_english_name) {
        this.group_english_name = group_english_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setList(List<Task> list) {
        this.list = list;
    }
}

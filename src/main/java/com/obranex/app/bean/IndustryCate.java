/*
 * Describes one group of industries: an id, a name, a cover image, an int named bugNum and the
 * Industry entries under it. It forms the middle level of the tree, since FirstGroup holds a list
 * of these. The name and cover getters give "" for null, while getSub_industry returns the stored
 * list, which may be null.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 行业分组实体类
 */
public class IndustryCate implements Serializable {
    private int bugNum;
    private String cover;
    private int id;
    private String name; // 分组名字
    private List<Industry> sub_industry;

    public int getBugNum() {
        return bugNum;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<Industry> getSub_industry() {
        return sub_industry;
    }

    public void setBugNum(int bugNum) {
        this.bugNum = bugNum;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub_industry(List<Industry> sub_industry) {
        this.sub_industry = sub_industry;
    }
}

/*
 * Holds an industry id, name, link and Info list, which the only constructor sets all at once. The
 * class has no no-argument constructor, so code must supply all four values to build an instance.
 */
package com.obranex.app.bean;

import java.util.List;

/**
 * 行业信息实体类
 */
public class IndustryInShelfLife {
    private int id;
    private String industryName;
    private String industryUrl;
    private List<Info> infoList;

    /**
     * Stores the arguments as given, null included. The getters return them unchanged, and the
     * setters can replace each one afterwards.
     */
    public IndustryInShelfLife(int id,String industryName,String industryUrl,List<Info> infoList){
        this.id = id;
        this.industryName = industryName;
        this.industryUrl = industryUrl;
        this.infoList = infoList;
    }
    public int getId() {
        return id;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIndustryUrl() {
        return industryUrl;
    }

    public List<Info> getInfoList() {
        return infoList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setIndustryUrl(String industryUrl) {
        this.industryUrl = industryUrl;
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }
}

/*
 * Data row with four text fields that are only stored and read back; the setters keep null as
 * given and the getters substitute "" on every read, so stored and returned values differ only for
 * null.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * One row of the invite lists (sent, successful and expired invitations). Serializable because the
 * list adapter keeps its rows in a saved state. Every getter returns "" for null.
 */
public class Invate implements Serializable {
    /**
     * Read through getAvatar, an empty result means there is no image address to load.
     */
    private String avatar; // 被邀请人头像链接
    private String description; // 描述
    /**
     * Kept as text; the list shows it after a "+" without parsing it.
     */
    private String income; // 收益
    private String name; // 被邀请人名字

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIncome() {
        return income == null ? "" : income;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setName(String name) {
        this.name = name;
    }
}

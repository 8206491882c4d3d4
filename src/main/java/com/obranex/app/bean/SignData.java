/*
 * Combines an int day count with a list of Sign entries. days is stored separately and is not
 * computed from the list's size.
 */
package com.obranex.app.bean;

import java.util.List;

public class SignData {

    private int days;
    private List<Sign> list;

    public int getDays() {
        return days;
    }

    public List<Sign> getList() {
        return list;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setList(List<Sign> list) {
        this.list = list;
    }
}

/*
 * Forms the top of the grouping tree, holding a FirstGroup list and a SecondGroup list. Both
 * getters return the stored lists, which may be null.
 */
package com.obranex.app.bean;

import java.util.List;

/**
 * 行业分组Group
 */
public class IndustryGroup {
    private List<FirstGroup> first_group;
    private List<SecondGroup> second_group;

    public List<FirstGroup> getFirst_group() {
        return first_group;
    }

    public List<SecondGroup> getSecond_group() {
        return second_group;
    }

    public void setFirst_group(List<FirstGroup> first_group) {
        this.first_group = first_group;
    }

    public void setSecond_group(List<SecondGroup> second_group) {
        this.second_group = second_group;
    }
}

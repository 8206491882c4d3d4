/*
 * Describes one task: ids and types as ints, display text as Strings, the counters per_point,
 * complete_limit and completed_count, and a boolean offer. Every String getter returns "" when its
 * field is null. The int fields read 0 and offer reads false when never set.
 */
package com.obranex.app.bean;

public class Task {

    private int task_id;
    private int task_type;
    private String task_name;
    private String group_name;
    private String icon;
    private String description;
    private String action_title;
    private String jump_page;
    private int per_point;
    /**
     * complete_limit and completed_count are two independent ints. Nothing here checks that
     * completed_count stays at or below complete_limit, so a caller comparing them, say 3 of 5,
     * must do that itself.
     */
    private int complete_limit;
    private int completed_count;
    private boolean offer;

    public String getAction_title() {
        return action_title == null ? "" : action_title;
    }

    public int getComplete_limit() {
        return complete_limit;
    }

    public int getCompleted_count() {
        return completed_count;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getGroup_name() {
        return group_name == null ? "" : group_name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    /**
     * A null jump_page comes back as "", so a caller testing for an empty value covers both the
     * unset case and the blank case.
     */
    public String getJump_page() {
        return jump_page == null ? "" : jump_page;
    }

    public int getPer_point() {
        return per_point;
    }

    /**
     * task_id is an int, so an unset id reads as 0.
     */
    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name == null ? "" : task_name;
    }

    public int getTask_type() {
        return task_type;
    }

    public boolean isOffer() {
        return offer;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public void setComplete_limit(int complete_limit) {
        this.complete_limit = complete_limit;
    }

    public void setCompleted_count(int completed_count) {
        this.completed_count = completed_count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJump_page(String jump_page) {
        this.jump_page = jump_page;
    }

    public void setOffer(boolean offer) {
        this.offer = offer;
    }

    public void setPer_point(int per_point) {
        this.per_point = per_point;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }
}

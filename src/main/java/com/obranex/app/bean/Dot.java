/*
 * Records one points entry: the common and exchange points it carries, the task it came from, a
 * description and a creation time. Only getDescription guards against null, by returning "". The
 * int and long fields read 0 when never set.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * 积分实体
 */
public class Dot implements Serializable {
    private int common_point; // 一般积分
    /**
     * Stored as a long number; nothing here fixes its unit or converts it.
     */
    private long create_time; // 创建时间
    private String description; // 描述
    private int exchange_point; //兑换积分
    private int task_id; // 任务ID

    public int getCommon_point() {
        return common_point;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getExchange_point() {
        return exchange_point;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setCommon_point(int common_point) {
        this.common_point = common_point;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExchange_point(int exchange_point) {
        this.exchange_point = exchange_point;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}

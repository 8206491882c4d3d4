/*
 * Holds one comment left on an industry: its text, a String id, an int score, the task
 * description, and the commenting user's name, avatar link and phone number. Every String getter
 * turns null into "", so display code can read any text field without a null check. score reads 0
 * when never set.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * 评论实体对象
 */
public class IndustryComment implements Serializable {
    private String content; // 评论内容
    /**
     * The id is text, not a number, unlike the int ids of Industry and Coupon.
     */
    private String id; // 评论 ID
    /**
     * Nothing here bounds the score; whatever value is set is returned unchanged.
     */
    private int score; // 该评论的评分
    private String task_description; // 任务描述
    private String user_avatar; // 评论用户 Avatar 链接
    private String user_name; // 用户姓名
    private String user_phone; // 用户手机号

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getScore() {
        return score;
    }

    public String getTask_description() {
        return task_description == null ? "" : task_description;
    }

    public String getUser_avatar() {
        return user_avatar == null ? "" : user_avatar;
    }

    public String getUser_name() {
        return user_name == null ? "" : user_name;
    }

    public String getUser_phone() {
        return user_phone == null ? "" : user_phone;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }
}

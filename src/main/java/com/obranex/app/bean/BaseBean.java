/*
 * Holds the common outcome of a request: whether it succeeded, a message, and whether a trial was
 * already taken. getMessage returns "" in place of null, and both flags are false until set.
 */
package com.obranex.app.bean;

/**
 * POJO Base实体
 */
public class BaseBean {
    private boolean already_trial; // 是否已领取试用
    private String message; // 返回信息
    private boolean success; // 是否成功

    public String getMessage() {
        return message == null ? "" : message;
    }

    public boolean isAlready_trial() {
        return already_trial;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAlready_trial(boolean already_trial) {
        this.already_trial = already_trial;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

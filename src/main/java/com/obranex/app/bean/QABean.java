/*
 * Holds eight String values, three q_ fields and five a_ fields, each with a plain getter and
 * setter. The class implements Serializable, and since every field is a String, an instance can go
 * through Java serialization as it stands.
 */
package com.obranex.app.bean;

import java.io.Serializable;

public class QABean implements Serializable {

    private String q_avatar;
    private String q_name;
    private String q_content;
    private String a_name;
    private String a_avatar;
    private String a_type;
    private String a_url;
    private String a_content;

    public String getA_avatar() {
        return a_avatar;
    }

    public String getA_content() {
        return a_content;
    }

    public String getA_name() {
        return a_name;
    }

    /**
     * Only getA_type and getA_url turn a null field into "", so callers can compare them without a
     * null check. The other six getters return null when nothing was set.
     */
    public String getA_type() {
        return a_type == null ? "" : a_type;
    }

    public String getA_url() {
        return a_url == null ? "" : a_url;
    }

    public String getQ_avatar() {
        return q_avatar;
    }

    public String getQ_content() {
        return q_content;
    }

    public String getQ_name() {
        return q_name;
    }

    public void setA_avatar(String a_avatar) {
        this.a_avatar = a_avatar;
    }

    public void setA_content(String a_content) {
        this.a_content = a_content;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public void setA_type(String a_type) {
        this.a_type = a_type;
    }

    public void setA_url(String a_url) {
        this.a_url = a_url;
    }

    public void setQ_avatar(String q_avatar) {
        this.q_avatar = q_avatar;
    }

    public void setQ_content(String q_content) {
        this.q_content = q_content;
    }

    public void setQ_name(String q_name) {
        this.q_name = q_name;
    }
}

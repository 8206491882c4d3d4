/*
 * Holds two Base64 text fields of QR code images, one for the app link and one for the wxapp link.
 * Both getters return "" rather than null, so a caller should check for an empty string before
 * decoding.
 */
package com.obranex.app.bean;

import java.io.Serializable;

/**
 * 二维码（Base64）
 */
public class Code implements Serializable {
    private String app_url_code_base64;
    private String wxapp_url_code_base64;

    public String getApp_url_code_base64() {
        return app_url_code_base64 == null ? "" : app_url_code_base64;
    }

    public String getWxapp_url_code_base64() {
        return wxapp_url_code_base64 == null ? "" : wxapp_url_code_base64;
    }

    public void setApp_url_code_base64(String app_url_code_base64) {
        this.app_url_code_base64 = app_url_code_base64;
    }

    public void setWxapp_url_code_base64(String wxapp_url_code_base64) {
        this.wxapp_url_code_base64 = wxapp_url_code_base64;
    }
}

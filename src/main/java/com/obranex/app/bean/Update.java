/*
 * Holds version_name, an int version_code, upgrade_url, update_expla, a boolean is_force_update
 * and splash_url. Every String getter returns "" for null, so a missing upgrade_url can be tested
 * with isEmpty().
 */
package com.obranex.app.bean;

public class Update {

    private String version_name;
    /**
     * version_code reads 0 when never set. Any comparison against a positive int code therefore
     * treats it as lower, for example 0 < 12.
     */
    private int version_code;
    private String upgrade_url;
    private String update_expla;
    private boolean is_force_update;

    private String splash_url;

    public String getSplash_url() {
        return splash_url == null ? "" : splash_url;
    }

    public String getUpdate_expla() {
        return update_expla == null ? "" : update_expla;
    }

    public String getUpgrade_url() {
        return upgrade_url == null ? "" : upgrade_url;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name == null ? "" : version_name;
    }

    /**
     * Returns false when never set, since boolean fields start as false.
     */
    public boolean isIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(boolean is_force_update) {
        this.is_force_update = is_force_update;
    }

    public void setSplash_url(String splash_url) {
        this.splash_url = splash_url;
    }

    public void setUpdate_expla(String update_expla) {
        this.update_expla = update_expla;
    }

    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}

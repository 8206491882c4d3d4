/*
 * Pairs one Config object with a list of SelectData entries in date_list. Both getters return
 * exactly what was set, including null.
 */
package com.obranex.app.bean;

import java.util.List;

public class SelectCate {
    private Config config;
    private List<SelectData> date_list;

    public Config getConfig() {
        return config;
    }

    public List<SelectData> getDate_list() {
        return date_list;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setDate_list(List<SelectData> date_list) {
        this.date_list = date_list;
    }
}

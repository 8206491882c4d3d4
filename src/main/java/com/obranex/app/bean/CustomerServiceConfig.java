/*
 * Holds three String-to-String maps, one each for customer service, professional advisers and
 * business service. The getters hand back the stored maps themselves, so callers may get null, and
 * any change they make to a returned map changes this object's state.
 */
package com.obranex.app.bean;

import java.util.Map;

/**
 * 客服配置
 */
public class CustomerServiceConfig {
    private Map<String, String> customer_service; //客服
    private Map<String, String> profession_service; //专业顾问
    private Map<String, String> sale_service; //商务服务

    public Map<String, String> getCustomer_service() {
        return customer_service;
    }

    public Map<String, String> getProfession_service() {
        return profession_service;
    }

    public Map<String, String> getSale_service() {
        return sale_service;
    }

    public void setCustomer_service(Map<String, String> customer_service) {
        this.customer_service = customer_service;
    }

    public void setProfession_service(Map<String, String> profession_service) {
        this.profession_service = profession_service;
    }

    public void setSale_service(Map<String, String> sale_service) {
        this.sale_service = sale_service;
    }
}

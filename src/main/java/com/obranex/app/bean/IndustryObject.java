/*
 * Pairs a CustomerServiceConfig with a list of IndustryCate entries in one mutable holder. Both
 * getters return the stored references directly, so either can be null if its setter was never
 * called or was given null.
 */
package com.obranex.app.bean;

import java.util.List;

public class IndustryObject
{
    private CustomerServiceConfig customer_service_config;
    private List<IndustryCate> industry_list;

    public CustomerServiceConfig getCustomer_service_config()
    {
        return customer_service_config;
    }

    public List<IndustryCate> getIndustry_list()
    {
        return industry_list;
    }

    public void setCustomer_service_config(CustomerServiceConfig customer_service_config)
    {
        this.customer_service_config = customer_service_config;
    }

    public void setIndustry_list(List<IndustryCate> industry_list)
    {
        this.industry_list = industry_list;
    }
}

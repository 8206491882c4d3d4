/*
 * Holds one coupon record: a fixed amount and a percent, a creation time and an end time, an id
 * and a template id, and several descriptive strings. Every String getter returns an empty string
 * for null, so text can be shown without null checks, and numeric getters return 0 for unset
 * values. No method compares end_time with the current time or links amount with percent; the
 * class only stores and returns values.
 */
package com.obranex.app.bean;

public class InvalidCoupon
{
    /**
     * An int, while percent is a double; which of the two applies is not decided in this class.
     */
    private int amount;
    private long create_time;
    private String discount_description;
    /**
     * A long with no unit fixed here, so compare it only with values from the same source, such as
     * create_time.
     */
    private long end_time;
    private int id;
    private double percent;
    private int template_id;
    private String title;
    /**
     * Free-form string; no set of allowed values is enforced.
     */
    private String type;
    private String use_condition;
    private String use_description;

    public int getAmount()
    {
        return this.amount;
    }

    public long getCreate_time()
    {
        return this.create_time;
    }

    public String getDiscount_description()
    {
        return this.discount_description == null ? "" : this.discount_description;
    }

    public long getEnd_time()
    {
        return this.end_time;
    }

    public int getId()
    {
        return this.id;
    }

    public double getPercent()
    {
        return this.percent;
    }

    public int getTemplate_id()
    {
        return this.template_id;
    }

    public String getTitle()
    {
        return this.title == null ? "" : this.title;
    }

    public String getType()
    {
        return this.type == null ? "" : this.type;
    }

    public String getUse_condition()
    {
        return this.use_condition == null ? "" : this.use_condition;
    }

    public String getUse_description()
    {
        return this.use_description == null ? "" : this.use_description;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }

    public void setDiscount_description(String discount_description)
    {
        this.discount_description = discount_description;
    }

    public void setEnd_time(long end_time)
    {
        this.end_time = end_time;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setPercent(double percent)
    {
        this.percent = percent;
    }

    public void setTemplate_id(int template_id)
    {
        this.template_id = template_id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUse_condition(String use_condition)
    {
        this.use_condition = use_condition;
    }

    public void setUse_description(String use_description)
    {
        this.use_description = use_description;
    }
}

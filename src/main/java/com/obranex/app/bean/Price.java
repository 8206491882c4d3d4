/*
 * Describes one price option: a service id, a category and price type, a number of days, a
 * description, a current price as a double and an original price as a String. Most String getters
 * return an empty string for null, but getCategory returns the raw field, which can be null.
 */
package com.obranex.app.bean;

public class Price
{
    private String category;
    /**
     * Reads as 0 when unset; the class does not tie days to price.
     */
    private int days;
    private String description;
    /**
     * A String while price is a double, so comparing the two needs a parse first, and
     * Double.parseDouble throws on the empty string that the getter returns for null.
     */
    private String original_price;
    private double price;
    private int service_id;
    private String service_price_type;

    public String getCategory()
    {
        return this.category;
    }

    public int getDays()
    {
        return this.days;
    }

    public String getDescription()
    {
        return this.description == null ? "" : this.description;
    }

    public String getOriginal_price()
    {
        return this.original_price == null ? "" : this.original_price;
    }

    public double getPrice()
    {
        return this.price;
    }

    public int getService_id()
    {
        return this.service_id;
    }

    public String getService_price_type()
    {
        return this.service_price_type == null ? "" : this.service_price_type;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setDays(int days)
    {
        this.days = days;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setOriginal_price(String original_price)
    {
        this.original_price = original_price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setService_id(int service_id)
    {
        this.service_id = service_id;
    }

    public void setService_price_type(String service_price_type)
    {
        this.service_price_type = service_price_type;
    }
}

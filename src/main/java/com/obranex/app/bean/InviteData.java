/*
 * Holds three invite counters: how many were invited, how many succeeded, and an exchange amount
 * stored as a double. Getters return raw values, 0 when unset, and nothing keeps success_num at or
 * below invite_num.
 */
package com.obranex.app.bean;

public class InviteData
{
    private double exchange_amount;
    private int invite_num;
    private int success_num;

    public double getExchange_amount()
    {
        return this.exchange_amount;
    }

    public int getInvite_num()
    {
        return this.invite_num;
    }

    public int getSuccess_num()
    {
        return this.success_num;
    }

    public void setExchange_amount(double exchange_amount)
    {
        this.exchange_amount = exchange_amount;
    }

    public void setInvite_num(int invite_num)
    {
        this.invite_num = invite_num;
    }

    public void setSuccess_num(int success_num)
    {
        this.success_num = success_num;
    }
}

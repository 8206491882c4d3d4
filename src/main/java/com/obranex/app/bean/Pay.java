/*
 * Holds five string fields named for a payment call: a nonce string, an out trade number, a pay
 * sign, a prepay id and a timestamp. Each getter returns an empty string in place of null, and
 * setters store values unchanged. Nothing here builds or checks the sign.
 */
package com.obranex.app.bean;

public class Pay
{
    private String nonce_str;
    private String out_trade_no;
    private String paySign;
    private String prepay_id;
    /**
     * A String rather than a long, so it is returned exactly as stored, with no numeric
     * conversion.
     */
    private String timeStamp;

    public String getNonce_str()
    {
        return this.nonce_str == null ? "" : this.nonce_str;
    }

    public String getOut_trade_no()
    {
        return this.out_trade_no == null ? "" : this.out_trade_no;
    }

    public String getPaySign()
    {
        return this.paySign == null ? "" : this.paySign;
    }

    public String getPrepay_id()
    {
        return this.prepay_id == null ? "" : this.prepay_id;
    }

    public String getTimeStamp()
    {
        return this.timeStamp == null ? "" : this.timeStamp;
    }

    public void setNonce_str(String nonce_str)
    {
        this.nonce_str = nonce_str;
    }

    public void setOut_trade_no(String out_trade_no)
    {
        this.out_trade_no = out_trade_no;
    }

    public void setPaySign(String paySign)
    {
        this.paySign = paySign;
    }

    public void setPrepay_id(String prepay_id)
    {
        this.prepay_id = prepay_id;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}

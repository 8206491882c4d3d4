/*
 * Carries one comment's data: its text, author name, avatar and phone, a reply with its author and
 * time, praise and topping state, a score, audit and validity codes, and an industry id. Each
 * String getter returns an empty string in place of null. Numeric fields read as 0 when never set,
 * so an unset value and a real zero look the same here. Setters store whatever they are given
 * without checks.
 */
package com.obranex.app.bean;

import java.io.Serializable;

public class InfoComment implements Serializable
{
    /**
     * Plain int code; the meaning of each value is not defined in this class, and the same holds
     * for topping_status and valid.
     */
    private int audit_status;
    private String content;
    private long create_time;
    private String date;
    private int id;
    private int industry_id;
    /**
     * Held as an int rather than a boolean, so callers compare it against numbers instead of
     * testing it directly.
     */
    private int is_praise;
    private String phone;
    private int praise_count;
    private String reply_content;
    /**
     * Kept as a string, unlike create_time and topping_time, which are long values, so the three
     * cannot be compared without converting first.
     */
    private String reply_time;
    private String reply_user_name;
    private int score;
    private int topping_status;
    private long topping_time;
    private String user_avatar;
    private String user_name;
    private int valid;

    public int getAudit_status()
    {
        return this.audit_status;
    }

    public String getContent()
    {
        // Because null becomes an empty string, a missing comment can be checked with isEmpty
        // instead of a null test.
        return this.content == null ? "" : this.content;
    }

    public long getCreate_time()
    {
        return this.create_time;
    }

    public String getDate()
    {
        return this.date == null ? "" : this.date;
    }

    public int getId()
    {
        return this.id;
    }

    public int getIndustry_id()
    {
        return this.industry_id;
    }

    public int getIs_praise()
    {
        return this.is_praise;
    }

    /**
     * Returns the phone value exactly as stored; no masking or formatting is applied here.
     */
    public String getPhone()
    {
        return this.phone == null ? "" : this.phone;
    }

    public int getPraise_count()
    {
        return this.praise_count;
    }

    public String getReply_content()
    {
        return this.reply_content == null ? "" : this.reply_content;
    }

    public String getReply_time()
    {
        return this.reply_time == null ? "" : this.reply_time;
    }

    public String getReply_user_name()
    {
        return this.reply_user_name == null ? "" : this.reply_user_name;
    }

    public int getScore()
    {
        return this.score;
    }

    public int getTopping_status()
    {
        return this.topping_status;
    }

    public long getTopping_time()
    {
        return this.topping_time;
    }

    public String getUser_avatar()
    {
        return this.user_avatar == null ? "" : this.user_avatar;
    }

    public String getUser_name()
    {
        return this.user_name == null ? "" : this.user_name;
    }

    public int getValid()
    {
        return this.valid;
    }

    public void setAudit_status(int audit_status)
    {
        this.audit_status = audit_status;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setIndustry_id(int industry_id)
    {
        this.industry_id = industry_id;
    }

    public void setIs_praise(int is_praise)
    {
        this.is_praise = is_praise;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setPraise_count(int praise_count)
    {
        this.praise_count = praise_count;
    }

    public void setReply_content(String reply_content)
    {
        this.reply_content = reply_content;
    }

    public void setReply_time(String reply_time)
    {
        this.reply_time = reply_time;
    }

    public void setReply_user_name(String reply_user_name)
    {
        this.reply_user_name = reply_user_name;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public void setTopping_status(int topping_status)
    {
        this.topping_status = topping_status;
    }

    /**
     * Stores the value without comparing it to create_time or checking topping_status.
     */
    public void setTopping_time(long topping_time)
    {
        this.topping_time = topping_time;
    }

    public void setUser_avatar(String user_avatar)
    {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public void setValid(int valid)
    {
        this.valid = valid;
    }
}

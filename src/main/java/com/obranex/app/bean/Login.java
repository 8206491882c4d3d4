/*
 * Holds a user's account data: an id, an integration count, company, industry, phone and
 * profession, a subscription list, trial and VIP flags, and WeChat account fields. Setters store
 * values unchanged. Most String getters return an empty string for null, but the WeChat avatar,
 * location and nickname getters return the raw field, so callers must null-check those three.
 * Boolean flags are read through is-prefixed getters.
 */
package com.obranex.app.bean;

import java.util.List;

public class Login
{
    private int fe_user_id;
    /**
     * Its getter is isHasBuyIndustry, which follows the is-prefix rule for boolean getters; this
     * field keeps camel case while the others use underscores.
     */
    private boolean hasBuyIndustry;
    private int integration;
    private String user_company;
    private String user_industry;
    private String user_phone;
    private String user_profession;
    private List<UserSubscribeBean> user_subscribe;
    /**
     * An int next to the boolean user_trial_expire_status; the class does not derive either value
     * from the other.
     */
    private int user_trial;
    private boolean user_trial_expire_status;
    private boolean user_vip_status;
    private String user_wechat_avatar;
    private String user_wechat_location;
    private String user_wechat_nickname;
    private String user_wechat_openid;
    /**
     * Stored as an int code; the class defines no named values for it.
     */
    private int user_wechat_sex;
    private String user_wechat_unionid;

    public int getFe_user_id()
    {
        return this.fe_user_id;
    }

    public int getIntegration()
    {
        return this.integration;
    }

    public String getUser_company()
    {
        return this.user_company == null ? "" : this.user_company;
    }

    public String getUser_industry()
    {
        return this.user_industry == null ? "" : this.user_industry;
    }

    public String getUser_phone()
    {
        return this.user_phone == null ? "" : this.user_phone;
    }

    public String getUser_profession()
    {
        return this.user_profession == null ? "" : this.user_profession;
    }

    /**
     * Returns the stored list itself, so it can be null and edits made through it change this
     * object.
     */
    public List<UserSubscribeBean> getUser_subscribe()
    {
        return this.user_subscribe;
    }

    public int getUser_trial()
    {
        return this.user_trial;
    }

    /**
     * Does not substitute an empty string, unlike getUser_wechat_openid and
     * getUser_wechat_unionid, so a null here reaches the caller.
     */
    public String getUser_wechat_avatar()
    {
        return this.user_wechat_avatar;
    }

    public String getUser_wechat_location()
    {
        return this.user_wechat_location;
    }

    public String getUser_wechat_nickname()
    {
        return this.user_wechat_nickname;
    }

    /**
     * Returns an empty string when unset, so an empty result does not show whether the field was
     * null or set to an empty string.
     */
    public String getUser_wechat_openid()
    {
        return this.user_wechat_openid == null ? "" : this.user_wechat_openid;
    }

    public int getUser_wechat_sex()
    {
        return this.user_wechat_sex;
    }

    public String getUser_wechat_unionid()
    {
        return this.user_wechat_unionid == null ? "" : this.user_wechat_unionid;
    }

    public boolean isHasBuyIndustry()
    {
        return this.hasBuyIndustry;
    }

    /**
     * This flag and isUser_vip_status both default to false until their setters are called.
     */
    public boolean isUser_trial_expire_status()
    {
        return this.user_trial_expire_status;
    }

    public boolean isUser_vip_status()
    {
        return this.user_vip_status;
    }

    public void setFe_user_id(int fe_user_id)
    {
        this.fe_user_id = fe_user_id;
    }

    public void setHasBuyIndustry(boolean hasBuyIndustry)
    {
        this.hasBuyIndustry = hasBuyIndustry;
    }

    public void setIntegration(int integration)
    {
        this.integration = integration;
    }

    public void setUser_company(String user_company)
    {
        this.user_company = user_company;
    }

    public void setUser_industry(String user_industry)
    {
        this.user_industry = user_industry;
    }

    public void setUser_phone(String user_phone)
    {
        this.user_phone = user_phone;
    }

    public void setUser_profession(String user_profession)
    {
        this.user_profession = user_profession;
    }

    public void setUser_subscribe(List<UserSubscribeBean> user_subscribe)
    {
        this.user_subscribe = user_subscribe;
    }

    public void setUser_trial(int user_trial)
    {
        this.user_trial = user_trial;
    }

    public void setUser_trial_expire_status(boolean user_trial_expire_status)
    {
        this.user_trial_expire_status = user_trial_expire_status;
    }

    public void setUser_vip_status(boolean user_vip_status)
    {
        this.user_vip_status = user_vip_status;
    }

    public void setUser_wechat_avatar(String user_wechat_avatar)
    {
        this.user_wechat_avatar = user_wechat_avatar;
    }

    public void setUser_wechat_location(String user_wechat_location)
    {
        this.user_wechat_location = user_wechat_location;
    }

    public void setUser_wechat_nickname(String user_wechat_nickname)
    {
        this.user_wechat_nickname = user_wechat_nickname;
    }

    public void setUser_wechat_openid(String user_wechat_openid)
    {
        this.user_wechat_openid = user_wechat_openid;
    }

    public void setUser_wechat_sex(int user_wechat_sex)
    {
        this.user_wechat_sex = user_wechat_sex;
    }

    public void setUser_wechat_unionid(String user_wechat_unionid)
    {
        this.user_wechat_unionid = user_wechat_unionid;
    }
}

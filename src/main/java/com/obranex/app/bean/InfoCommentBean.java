/*
 * Bundles a list of InfoComment entries with the title and date of the item they belong to, a user
 * score, and two boolean flags read through is-prefixed getters. The two String getters return an
 * empty string for null; the list getter returns the stored reference, which can be null.
 */
package com.obranex.app.bean;

import java.util.List;

public class InfoCommentBean
{
    /**
     * Defaults to false, so isCan_comment returns false until setCan_comment(true) is called.
     */
    private boolean can_comment;
    private List<InfoComment> comment_list;
    private String info_date;
    private String info_title;
    private int user_info_score;
    private boolean white_user_status;

    public List<InfoComment> getComment_list()
    {
        return this.comment_list;
    }

    public String getInfo_date()
    {
        return this.info_date == null ? "" : this.info_date;
    }

    public String getInfo_title()
    {
        return this.info_title == null ? "" : this.info_title;
    }

    public int getUser_info_score()
    {
        return this.user_info_score;
    }

    public boolean isCan_comment()
    {
        return this.can_comment;
    }

    public boolean isWhite_user_status()
    {
        return this.white_user_status;
    }

    public void setCan_comment(boolean can_comment)
    {
        this.can_comment = can_comment;
    }

    public void setComment_list(List<InfoComment> comment_list)
    {
        this.comment_list = comment_list;
    }

    public void setInfo_date(String info_date)
    {
        this.info_date = info_date;
    }

    public void setInfo_title(String info_title)
    {
        this.info_title = info_title;
    }

    public void setUser_info_score(int user_info_score)
    {
        this.user_info_score = user_info_score;
    }

    public void setWhite_user_status(boolean white_user_status)
    {
        this.white_user_status = white_user_status;
    }
}

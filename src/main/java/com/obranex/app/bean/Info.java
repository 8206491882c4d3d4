/*
 * Holds one item's fields: title, introduction, author and avatar, origin, date, media URLs, a
 * creation time, an industry id and a list of Content entries. Setters store values unchanged,
 * while most String getters return an empty string when the field is null, so callers can use the
 * text without null checks. getId and getContent do not do this and return null when unset.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so an instance that holds Content objects can be written out only if
 * Content is serializable too.
 */
public class Info implements Serializable
{
    private String audio_url;
    private String author;
    private String author_avatar;
    private List<Content> content;
    /**
     * Kept as a long next to the separate date string; nothing in this class keeps the two
     * consistent.
     */
    private long create_time;
    private String date;
    private String id;
    private int industry_id;
    private String introduction;
    private String origin;
    private String thumbnail;
    private String title;

    public String getAudio_url()
    {
        return this.audio_url == null ? "" : this.audio_url;
    }

    public String getAuthor()
    {
        return this.author == null ? "" : this.author;
    }

    public String getAuthor_avatar()
    {
        return this.author_avatar == null ? "" : this.author_avatar;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object, and it is
     * null if never set.
     */
    public List<Content> getContent()
    {
        return this.content;
    }

    public long getCreate_time()
    {
        return this.create_time;
    }

    public String getDate()
    {
        return this.date == null ? "" : this.date;
    }

    /**
     * Unlike the other String getters, returns the raw field, so the result can be null.
     */
    public String getId()
    {
        return this.id;
    }

    public int getIndustry_id()
    {
        return this.industry_id;
    }

    public String getIntroduction()
    {
        return this.introduction == null ? "" : this.introduction;
    }

    public String getOrigin()
    {
        return this.origin == null ? "" : this.origin;
    }

    public String getThumbnail()
    {
        return this.thumbnail == null ? "" : this.thumbnail;
    }

    public String getTitle()
    {
        return this.title == null ? "" : this.title;
    }

    public void setAudio_url(String audio_url)
    {
        this.audio_url = audio_url;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setAuthor_avatar(String author_avatar)
    {
        this.author_avatar = author_avatar;
    }

    public void setContent(List<Content> content)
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

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIndustry_id(int industry_id)
    {
        this.industry_id = industry_id;
    }

    public void setIntroduction(String introduction)
    {
        this.introduction = introduction;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

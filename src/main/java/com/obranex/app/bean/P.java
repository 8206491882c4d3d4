/*
 * Holds text parts named body, fuzzy, no_fuzzy and h2 plus a keyword list, with String getters
 * that return an empty string for null. toString builds a display form of h2 with some markup
 * rewritten.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

public class P implements Serializable
{
    private String body;
    private String fuzzy;
    private String h2;
    private List<String> keyword;
    private String no_fuzzy;

    public String getBody()
    {
        return this.body == null ? "" : this.body;
    }

    public String getFuzzy()
    {
        return this.fuzzy == null ? "" : this.fuzzy;
    }

    public String getH2()
    {
        return this.h2 == null ? "" : this.h2;
    }

    public List<String> getKeyword()
    {
        return this.keyword;
    }

    public String getNo_fuzzy()
    {
        return this.no_fuzzy == null ? "" : this.no_fuzzy;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setFuzzy(String fuzzy)
    {
        this.fuzzy = fuzzy;
    }

    public void setH2(String h2)
    {
        this.h2 = h2;
    }

    public void setKeyword(List<String> keyword)
    {
        this.keyword = keyword;
    }

    public void setNo_fuzzy(String no_fuzzy)
    {
        this.no_fuzzy = no_fuzzy;
    }

    @Override
    public String toString()
    {
        // Each replaceAll takes a regex, but these patterns contain no special characters, so they
        // match literally. Openings such as <strong, <span, <p and <i become <x, closing tags are
        // left as they are, and stars and <br/> are removed. Example: "<strong>A</strong>★"
        // becomes "<x>A</strong>". A null h2 gives an empty string through getH2.
        return getH2().replaceAll("<strong", "<x").replaceAll("★", "").replaceAll("<span", "<x").replaceAll("<p", "<x").replaceAll("<i", "<x").replaceAll("<br/>", "");
    }
}

/*
 * Groups a title and a parent code with a list of Naire options. The String getters return an
 * empty string for null, while getOptions returns the stored list, which can be null.
 */
package com.obranex.app.bean;

import java.util.List;

public class NaireBean
{
    private List<Naire> options;
    private String parent_code;
    private String title;

    public List<Naire> getOptions()
    {
        return this.options;
    }

    public String getParent_code()
    {
        return this.parent_code == null ? "" : this.parent_code;
    }

    public String getTitle()
    {
        return this.title == null ? "" : this.title;
    }

    public void setOptions(List<Naire> options)
    {
        this.options = options;
    }

    public void setParent_code(String parent_code)
    {
        this.parent_code = parent_code;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

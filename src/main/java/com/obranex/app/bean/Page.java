/*
 * Holds a title, content, message id and a needUpdate flag. None of its getters substitutes an
 * empty string for null, so each String getter returns null until its setter is called, and
 * needUpdate starts false.
 */
package com.obranex.app.bean;

public class Page
{
    private String content;
    private String message_id;
    private boolean needUpdate;
    private String title;

    public String getContent()
    {
        return this.content;
    }

    public String getMessage_id()
    {
        return this.message_id;
    }

    public String getTitle()
    {
        return this.title;
    }

    public boolean isNeedUpdate()
    {
        return this.needUpdate;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setMessage_id(String message_id)
    {
        this.message_id = message_id;
    }

    public void setNeedUpdate(boolean needUpdate)
    {
        this.needUpdate = needUpdate;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

/*
 * Pairs an answer text with a selected flag. The only constructor takes the answer, and the flag
 * starts false until setSelected is called.
 */
package com.obranex.app.bean;

public class Naire
{
    private String answer;
    private boolean isSelected;

    public Naire(String answer)
    {
        this.answer = answer;
    }

    public String getAnswer()
    {
        return this.answer == null ? "" : this.answer;
    }

    public boolean isSelected()
    {
        return this.isSelected;
    }

    public void setSelected(boolean selected)
    {
        this.isSelected = selected;
    }
}

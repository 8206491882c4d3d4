package com.obranex.app.widget;

/**
 * Plain holder for a text value, its size, maximum lines, and four margins and paddings. This
 * class attaches no unit to the numbers.
 */
public class TextStyle {
    /**
     * Like every numeric field here, this is 0 until set, and text is null until set.
     */
    private float textSize;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int maxLines;
    private String text;


    public int getMarginBottom() {
        return marginBottom;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public String getText() {
        return text;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}

/*
 * Any field never set keeps Java's default of 0, 0f or null, and the setters accept any value
 * without checks.
 */
package com.obranex.app.widget;

/**
 * Plain holder for a text value, its size, maximum lines, and four margins and paddings. This
 * class attaches no unit to the numbers. ExpandTextViewNew also keeps one laid-out line in it:
 * its character range (end inclusive), top, bottom, baseline, width and height in pixels.
 */
public class TextStyle {
    /**
     * textSize is the only float among the style values; margins, paddings and maxLines are ints.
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
    /**
     * A maxLines of 0, the default, is stored like any other value; this class gives it no
     * meaning.
     */
    private int maxLines;
    /**
     * Starts as null, so readers of getText must handle null until setText is called.
     */
    private String text;


    /**
     * Getters and setters only read and write fields, with no side effects, so the order of calls
     * does not matter.
     */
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

    /**
     * start and end have setters but no getters here, so this class only stores them.
     */
    private int start;
    private int end;
    private int top;
    private int bottom;
    private int baseline;
    private int height;
    /**
     * width is a float while top, bottom, baseline and height are ints, so combining it with them
     * needs a conversion or cast.
     */
    private float width;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}

/*
 * Draws text line by line on its own canvas instead of through a TextView, collapsing it to a line
 * limit with a trailing ellipsis and an optional arrow image. updateText marks the text for
 * re-layout and requests layout. onMeasure then runs layoutText, which splits the text into
 * per-line TextStyle records and works out the collapsed height, the expanded height and the
 * shortened last line. Height changes run through an ObjectAnimator on the "viewHeight" property,
 * and its setter requests layout so onMeasure applies each value. onClick switches visibleLines
 * and animates the height, and onDraw paints only the visible lines.
 */
package com.obranex.app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpandTextViewNew extends View implements View.OnClickListener {

    private int maxLines;
    /**
     * The configured limit, kept separately because layoutText overwrites maxLines with the
     * effective one; -1 means no limit.
     */
    private int maxLinesLimit;
    private int animDuration;
    private int textSize;
    private int textColor;
    private int arrowWidth;
    private int arrowHeight;
    private Drawable arrowDown;
    private Drawable arrowUp;
    private int arrowMode;

    private String text;
    /**
     * Visible part of the last collapsed line, shortened so the ellipsis and arrow fit after it.
     */
    private String truncatedText;
    private TextPaint textPaint;
    private StaticLayout layout;
    private String ellipsis = "...";
    private float ellipsisWidth;
    private float ellipsisX;

    private TextStyle currentLine;
    private List<TextStyle> lines = new ArrayList<>();
    /**
     * Holds either maxLines (collapsed) or lines.size() (expanded); onClick and onDraw compare it
     * with both.
     */
    private int visibleLines;

    private boolean showEllipsis = false;
    private boolean showArrow = false;
    private int collapsedHeight;
    private int expandedHeight;
    /**
     * Height onMeasure applies; the animator writes it through setViewHeight.
     */
    private int viewHeight;
    /**
     * Set by updateText so the next onMeasure rebuilds the lines instead of reusing viewHeight.
     */
    private boolean needsMeasure = true;

    public ExpandTextViewNew(Context context) {
        this(context, null);
    }

    public ExpandTextViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.obranex.app.R.styleable.ExpandTextView);
        // Attributes are read by index; the defaults are no line limit, 300 ms, and 14 px for the
        // text and the arrow sizes.
        maxLines = typedArray.getInt(4, -1);
        maxLinesLimit = maxLines;
        animDuration = typedArray.getInt(0, 300);
        textSize = typedArray.getDimensionPixelSize(8, 14);
        textColor = typedArray.getColor(7, Color.BLACK);
        arrowWidth = typedArray.getDimensionPixelSize(2, 14);
        arrowHeight = typedArray.getDimensionPixelSize(1, 14);
        arrowDown = typedArray.getDrawable(3);
        arrowUp = typedArray.getDrawable(6);
        arrowMode = typedArray.getInteger(5, 0);
        typedArray.recycle();

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(textSize);
    }

    /**
     * Renders the drawable at its intrinsic size; opaque drawables get RGB_565, which has no
     * alpha, and all others get ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales each axis by its own factor; a 28 by 28 drawable asked for 14 by 14 gets 0.5 on both.
     */
    public static Bitmap scaleDrawable(Drawable drawable,int newWidth,int newHeight){
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldBbm = drawableToBitmap(drawable);

        Matrix matrix = new Matrix();
        float widthScale = newWidth/(float)w;
        float heightScale = newHeight/(float)h;
        matrix.postScale(widthScale,heightScale);
        Bitmap newBbm = Bitmap.createBitmap(oldBbm,0,0,w,h,matrix,true);
        return newBbm;
    }

    private synchronized void layoutText(String text, int width) {
        layout = new StaticLayout(text, textPaint,
                width - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);

        int totalLines = layout.getLineCount();
        // Effective limit: a limit of 3 with 5 lines gives 3, while -1 or a limit of 8 gives 5, so
        // nothing is hidden.
        maxLines = (maxLinesLimit == -1 || maxLinesLimit > totalLines) ? totalLines : maxLinesLimit;

        List<TextStyle> styledLines = new ArrayList<>();
        collapsedHeight = 0;
        expandedHeight = 0;
        for (int i = 0; i < totalLines; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            currentLine = new TextStyle();
            currentLine.setStart(start);
            // The end is stored as the last index inside the line, while the substring uses the
            // exclusive end.
            currentLine.setEnd(end - 1);
            currentLine.setText(text.substring(start, end));
            currentLine.setTop(layout.getLineTop(i));
            currentLine.setBottom(layout.getLineBottom(i));
            // Baselines already include the top padding, so onDraw uses them directly.
            currentLine.setBaseline(layout.getLineBaseline(i) + getPaddingTop());
            currentLine.setWidth(layout.getLineWidth(i));
            currentLine.setHeight(currentLine.getBottom() - currentLine.getTop());
            styledLines.add(currentLine);
            // The collapsed height sums only the first maxLines lines and the expanded height sums
            // all of them; both then get the vertical padding.
            if (i < maxLines) {
                collapsedHeight += currentLine.getHeight();
            }
            expandedHeight += currentLine.getHeight();
        }
        collapsedHeight += (getPaddingTop() + getPaddingBottom());
        expandedHeight += (getPaddingTop() + getPaddingBottom());
        ellipsisWidth = textPaint.measureText(ellipsis);

        if (maxLines < totalLines) {
            // Room for the arrow is kept, and the arrow drawn, only when both drawables were
            // supplied.
            showArrow = arrowDown != null && arrowUp != null;
            float currentLineEndX = styledLines.get(maxLines - 1).getWidth();
            float remaining = width - getPaddingLeft() - getPaddingRight();
            // f is the room needed after the last visible line. With content width 300, a line
            // width of 280, an ellipsis of 20 and an arrow of 14, the gap is 20 and f is 34, so
            // characters are dropped until the prefix is at most 266 wide.
            float f = ellipsisWidth + (showArrow ? arrowWidth : 0);
            String str = styledLines.get(maxLines - 1).getText();
            if (remaining - currentLineEndX < f) {
                showEllipsis = true;
                int len = str.length();
                // Drops one character at a time from the end and stops at the longest prefix that
                // leaves room; a one-character prefix is never tried.
                for (int i = len - 1; i > 0; i--) {
                    String text2 = str.substring(0, i);
                    float w = textPaint.measureText(text2);
                    if (remaining - w >= f) {
                        ellipsisX = w + getPaddingLeft();
                        truncatedText = text2;
                        break;
                    }
                }
            } else {
                // Measured again because the substring may hold trailing spaces or a newline that
                // the layout's line width leaves out.
                float w = textPaint.measureText(str);
                if (remaining - w >= f) {
                    ellipsisX = w + getPaddingLeft();
                    truncatedText = str;
                } else {
                    int len = str.length();
                    for (int i = len - 1; i > 0; i--) {
                        String text2 = str.substring(0, i);
                        float w2 = textPaint.measureText(text2);
                        if (remaining - w2 >= f) {
                            ellipsisX = w2 + getPaddingLeft();
                            truncatedText = text2;
                            break;
                        }
                    }
                }
                // Whenever lines are hidden the ellipsis is shown, whichever branch found the cut.
                showEllipsis = true;
            }
        } else {
            showArrow = false;
            showEllipsis = false;
        }

        // The expanded state keeps an extra row below the text for the arrow.
        expandedHeight += (arrowDown != null && showArrow ? arrowHeight : 0);
        // Starts collapsed when lines are hidden, otherwise at full height.
        viewHeight = (maxLines == totalLines ? expandedHeight : collapsedHeight);
        visibleLines = maxLines;
        lines = styledLines;

        // Only arrowMode 1 makes a tap toggle the view, and only when there is something to
        // expand; other modes attach no listener here.
        if(arrowMode == 1){
            if(viewHeight < expandedHeight){
                setClickable(true);
                setOnClickListener(this);
            }else {
                setClickable(false);
            }
        }
    }

    private void animateHeight(int start, int end) {
        // The animator reaches setViewHeight by this property name, so that setter must keep its
        // name.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "viewHeight", start, end);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
    }

    public void updateText(String text) {
        // Null or empty text is ignored and the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            needsMeasure = true;
            requestLayout();
        }
    }

    public boolean getExpandState() {
        // True whenever the current height is below expandedHeight, which holds while collapsed
        // and during either animation.
        return !(viewHeight >= expandedHeight);
    }

    public String getText() {
        return this.text;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public void onClick(View view) {
        // Nothing to toggle when every line already fits.
        if (maxLines == lines.size()) {
            return;
        }
        // visibleLines switches at once, so expanding draws all lines as the height grows and
        // collapsing draws the limited lines as it shrinks.
        if (visibleLines == maxLines) {
            visibleLines = lines.size();
            animateHeight(collapsedHeight, expandedHeight);
        } else if (visibleLines == lines.size()) {
            visibleLines = maxLines;
            animateHeight(expandedHeight, collapsedHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lines.size() == 0) {
            return;
        }

        // Every visible line except the last is drawn in full at its stored baseline.
        for (int i = 0; i < visibleLines; i++) {
            TextStyle textStyle = lines.get(i);
            if (i < visibleLines - 1) {
                canvas.drawText(textStyle.getText(), getPaddingLeft(), textStyle.getBaseline(), textPaint);
                continue;
            }
            // Collapsed with hidden lines: the last line is drawn as truncatedText followed by the
            // ellipsis, with the arrowUp image at the bottom right.
            if (visibleLines == maxLines && maxLines < lines.size()) {

                if (showEllipsis) {
                    canvas.drawText(ellipsis, ellipsisX, textStyle.getBaseline(), textPaint);
                }

                canvas.drawText(truncatedText, getPaddingLeft(), textStyle.getBaseline(), textPaint);
                if (showArrow) {
                    int x = getWidth() - arrowWidth - getPaddingRight();
                    // y comes from getHeight, so the arrow stays on the bottom edge as the
                    // animated height changes.
                    int y = getHeight() - arrowHeight - getPaddingBottom();
                    canvas.drawBitmap(scaleDrawable(arrowUp,arrowWidth,arrowHeight), x, y, null);
                }
            } else if (visibleLines == lines.size()) {

                canvas.drawText(textStyle.getText(), getPaddingLeft(), textStyle.getBaseline(), textPaint);
                if (showArrow) {
                    int x = getWidth() - arrowWidth - getPaddingRight();
                    int y = getHeight() - arrowHeight - getPaddingBottom();
                    canvas.drawBitmap(scaleDrawable(arrowDown,arrowWidth,arrowHeight), x, y, null);
                }
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // New text is laid out once at the spec's width, then the height animates in from 0 to the
        // computed height.
        if (needsMeasure && !TextUtils.isEmpty(text)) {
            needsMeasure = false;
            layoutText(text, width);
            animateHeight(0, viewHeight);
        } else {
            // Otherwise the height is viewHeight, the value the animator last set.
            setMeasuredDimension(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setText(String text) {
        // Only stores the text; unlike updateText it sets no needsMeasure and requests no layout,
        // so it is laid out only by a pass that still has needsMeasure set.
        this.text = text;
    }

    public void setViewHeight(int viewHeight) {
        // Called on each animation frame; the layout request makes onMeasure pick up the new
        // height.
        this.viewHeight = viewHeight;
        requestLayout();
    }
}

/*
 * Shows text in one inner TextView, cut to maxLines and ending in an ellipsis that keeps <em>
 * highlights, and switches between that folded text and the full text when tapped. setContent
 * stores the text and posts updateLayout. updateLayout needs the view's width to break lines, then
 * builds the folded string, works out the two heights and sets the first text. onClick animates
 * the inner TextView's height between those heights through animateHeight. onDraw paints an up or
 * down arrow bitmap, and animateHeight keeps it at the bottom edge by updating foldOffset on each
 * frame.
 */
package com.obranex.app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;
import app.util.AppUtils;
import app.util.ClickGuard;

/**
 * @description: 可收缩展开的TextView
 */
public class ExpandTextView extends RelativeLayout implements View.OnClickListener {

    private Bitmap arrowDown;
    private Bitmap arrowUp;
    private CharSequence fullText;
    private int animDuration;
    /**
     * Folded display string: the first maxLines lines of rawText, with <em> turned into a coloured
     * font tag and "..." appended, later passed through Html.fromHtml.
     */
    private String foldedText;
    private int maxLines;//最大行数，超过时隐藏多余内容，显示展示文字
    private int lineCount;//总行数
    /**
     * Average line height: the layout's total height divided by its line count.
     */
    private int lineHeight;
    /**
     * Height of maxLines average lines, used as the collapsed height: expanding starts from it and
     * collapsing ends at it.
     */
    private int fullHeight;
    /**
     * Height of the whole text, plus one more line when the arrow does not fit beside the last
     * line; used as the expanded height.
     */
    private int foldedHeight;
    private int foldOffset;//展开折叠字体高度动画相关参数
    private boolean fitsWidth = true;//文本显示的最后一行是否能完全显示点点点和展开折叠arrow
    private boolean fold = false;//文本是否超出最大显示行数
    private boolean folded = true;//展开折叠按钮当前状态
    /**
     * Chooses the arrow in onDraw; unlike folded, which flips on the tap, it flips only when the
     * animation starts.
     */
    private boolean expanded;

    private int arrowWidth;
    private float ellipsisWidth;
    private int textColor;
    private float textSize;
    private String rawText;//未处理过的原始文本
    private int arrowStyle;

    private TextView textView;
    private TextPaint textPaint;
    private Paint bitmapPaint;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, with defaults of 300 ms, a 10dp ellipsis gap, 12dp text, 3
        // lines and arrow style 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextview);
        animDuration = array.getInteger(1, 300);
        ellipsisWidth = array.getDimension(0, AppUtils.dp2px(getContext(), 10));
        textColor = array.getColor(4, Color.parseColor("#AAA9B7"));
        textSize = array.getDimension(5, AppUtils.dp2px(getContext(), 12));
        maxLines = array.getInteger(2, 3);
        arrowStyle = array.getInteger(3, 0);
        array.recycle();

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        // Measuring with the TextView's own paint makes the StaticLayout line breaks in
        // updateLayout match the rendered text.
        textPaint = textView.getPaint();
        addView(textView);

        bitmapPaint = new Paint();
        // A layout skips its own onDraw unless told otherwise, and the arrow is drawn there.
        setWillNotDraw(false);
        // Style 0 and any other value each load a different bitmap pair; in both cases a tap on
        // the text toggles folding.
        if (arrowStyle == 0) {
            arrowDown = BitmapFactory.decodeResource(getResources(), R.mipmap.below_arrow);
            arrowUp = BitmapFactory.decodeResource(getResources(), R.mipmap.top_arrow);
            textView.setOnClickListener(this);
        } else {
            arrowDown = BitmapFactory.decodeResource(getResources(), R.mipmap.industrydetail_bottom_arrow);
            arrowUp = BitmapFactory.decodeResource(getResources(), R.mipmap.industrydetail_top_arrow);
            textView.setOnClickListener(this);
        }
        // Both arrows are placed using the down arrow's width.
        arrowWidth = arrowDown.getWidth();
    }

    private void updateLayout() {
        // Lays out fullText at the content width; getWidth is 0 before layout, which is why
        // setContent posts this call.
        StaticLayout staticLayout = new StaticLayout(fullText, textPaint
                , getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        lineCount = staticLayout.getLineCount();
        lineHeight = staticLayout.getHeight() / lineCount;
        fold = lineCount > maxLines;
        if (fold) {
            // end is the character offset just past the first maxLines lines. The loop keeps end -
            // 3 visible characters of rawText to leave room for the dots. It counts only text
            // outside the tags, so it matches end when fullText is rawText without its <em>
            // markers.
            int end = staticLayout.getLineEnd(maxLines - 1);
            //截取前maxLines行可显示的文字（预留省略号位置），并保留<em>高亮标签
            String[] parts = rawText.split("<em>");
            String result = "";
            int count = 0;
            // Example: rawText "ab<em>cd</em>ef" with end 7 gives limit 4. "ab" fits, so count is
            // 2 and result is "ab<em>". "cd</em>ef" has 4 visible characters and overflows, and
            // its closing tag at 2 is not before the remaining 2, so "cd</em>" is added, giving
            // "ab<em>cd</em>".
            for (int i = 0; i < parts.length; i++) {
                int partLength = parts[i].replaceAll("</em>", "").length();
                int limit = end - 3;
                // The overflow branch sets count to limit, so the part after it stops here.
                if (count >= limit) {
                    break;
                }
                if (count + partLength <= limit) {
                    // split removed the <em> separators, so one is written back after each whole
                    // part.
                    result = result + parts[i] + "<em>";
                    count += partLength;
                } else {
                    int closeIndex = parts[i].indexOf("</em>");
                    if (closeIndex == -1) {
                        // The part has no closing tag, so it is cut plainly at the remaining
                        // visible length.
                        result = result + parts[i].substring(0, limit - count);
                    } else if (closeIndex + count < limit) {
                        //加5把</em>标签本身也截进去
                        result = result + parts[i].substring(0, limit - count + 5) + "</em>";
                    } else {
                        // The cut falls inside the highlight, so the tag is closed by hand.
                        result = result + parts[i].substring(0, limit - count) + "</em>";
                    }
                    count = limit;
                }
            }
            foldedText = result.replaceAll("<em>", "<font color=\"#006CFF\">").replaceAll("</em>", "</font>") + "...";
            // The space left after the full text's last line decides whether the arrow and dots
            // fit beside it; if not, the expanded height gets one extra line for the arrow.
            int linePadding = (int) staticLayout.getLineWidth(lineCount - 1);
            fitsWidth = getWidth() - linePadding - getPaddingLeft() - getPaddingRight() > arrowWidth + ellipsisWidth;
            foldedHeight = staticLayout.getHeight();
            if (!fitsWidth) {
                foldedHeight += lineHeight;
            }
            fullHeight = maxLines * lineHeight;
            if (folded) {
                // The arrow's top sits half a line above the bottom edge; with 3 lines of 40 px,
                // fullHeight is 120 and foldOffset is 100.
                foldOffset = fullHeight - lineHeight / 2;
                textView.setText(Html.fromHtml(foldedText));
            } else {
                foldOffset = foldedHeight - lineHeight / 2;
                textView.setText(fullText);
            }
        } else {
            textView.setText(fullText);
        }

    }

    /**
     * Stays false until the posted updateLayout has run.
     */
    public boolean getIsFold() {
        return fold;
    }

    public void setContent(CharSequence text, String rawText) {
        this.fullText = text;
        this.rawText = rawText;
        // Posting defers the measuring until the view has been laid out and has a width.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    /**
     * Drives the inner TextView's height from start to end and moves foldOffset by the same value,
     * so the arrow drawn in onDraw follows the bottom edge.
     */
    public void animateHeight(int start, int end, Animator.AnimatorListener listener) {
        final ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                textView.setLayoutParams(layoutParams);
                foldOffset = (Integer) valueAnimator.getAnimatedValue() - lineHeight / 2;
            }
        });
        animator.addListener(listener);
        animator.setDuration(animDuration);
        animator.start();
    }

    @Override
    public void onClick(View view) {
        if (!fold)
            return;

        // Taps that ClickGuard reports as throttled for animDuration are ignored.
        if (ClickGuard.isThrottled(animDuration))
            return;

        if (folded) {
            folded = false;
            // The full text is set before growing, so the revealed lines are already there as the
            // height increases.
            textView.setText(fullText);
            animateHeight(fullHeight, foldedHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    expanded = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            folded = true;
            // The folded text is set only when shrinking ends, so the full text stays visible
            // during the animation.
            animateHeight(foldedHeight, fullHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    expanded = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textView.setText(Html.fromHtml(foldedText));
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!fold)
            return;
        Bitmap bitmap;
        if (expanded) {
            bitmap = arrowUp;
        } else {
            bitmap = arrowDown;
        }
        // The arrow's x leaves ellipsisWidth free to its right; its y is foldOffset below the top
        // padding.
        canvas.drawBitmap(bitmap, getWidth() - arrowWidth - ellipsisWidth - getPaddingRight(), foldOffset + getPaddingTop(), bitmapPaint);
    }
}

/*
 * Common title bar that inflates widget_title_view into itself, reads the TitleView attributes and
 * configures a left slot, a right slot, a second right icon, a centre title, the background and a
 * divider. The left and right slots each pair a TextView with an ImageView, and an icon resource
 * takes priority over text. After construction the public methods toggle visibility or change text
 * and colours of the bound children, relying on the ids found in bindViews.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;

/**
 * common title bar
 */
public class TitleView extends RelativeLayout {

    private TextView leftTitle, rightTitle, centerTitle;
    private ImageView leftIcon, rightIcon, rightSecondIcon, closeIcon;
    private View divider;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Per slot: an icon id wins and hides the text, the icon keeping its layout visibility;
     * otherwise non-empty text hides the icon; with neither, both are hidden. For example resId -1
     * and value "Save" hide the icon and show "Save". An empty string with no icon changes
     * nothing. textColor is a colour resource id, with -1 meaning keep the layout colour.
     */
    private void setTitleOrIcon(TextView titleTV, ImageView iconIV, int resId, String value, int textColor) {
        if (resId == -1 && value == null) {
            //hide both
            titleTV.setVisibility(View.GONE);
            iconIV.setVisibility(View.GONE);
        } else {
            //only one can be set
            if (resId != -1) {
                iconIV.setImageResource(resId);
                titleTV.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(value)) {
                iconIV.setVisibility(View.GONE);
                titleTV.setText(value);
                if (textColor != -1) {
                    titleTV.setTextColor(getResources().getColor(textColor));
                }
            }
        }
    }

    /**
     * Must follow the inflate in initAttributes, because the ids are looked up among the children
     * it adds.
     */
    private void bindViews() {
        leftTitle = (TextView) findViewById(R.id.header_left_title);
        rightTitle = (TextView) findViewById(R.id.header_right_title);
        leftIcon = (ImageView) findViewById(R.id.header_left_icon);
        rightIcon = (ImageView) findViewById(R.id.header_right_icon);
        rightSecondIcon = (ImageView) findViewById(R.id.header_right_second_icon);
        centerTitle = (TextView) findViewById(R.id.header_title);
        closeIcon = (ImageView) findViewById(R.id.close);
        divider = findViewById(R.id.line);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's children directly to this view.
        inflater.inflate(R.layout.widget_title_view, this);
        // Attributes are read by index into the TitleView styleable; resource ids default to -1
        // when absent, and unset strings come back null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        String centerTitleAttr = ta.getString(10);
        int leftIconAttr = ta.getResourceId(2, -1);
        int rightIconAttr = ta.getResourceId(5, -1);
        int rightSecondIconAttr = ta.getResourceId(6, -1);
        String leftTitleAttr = ta.getString(3);
        String rightTitleAttr = ta.getString(7);
        int backgroundColorAttr = ta.getResourceId(0, -1);
        int titleColorAttr = ta.getResourceId(9, -1);
        int rightColorAttr = ta.getResourceId(4, -1);
        boolean showDividerAttr = ta.getBoolean(8, false);

        // Recycled before touching any views; every value needed was copied into locals above.
        ta.recycle();

        bindViews();

        // The left text uses the title colour attribute, the same one as the centre title, while
        // the right text has its own colour attribute.
        setTitleOrIcon(leftTitle, leftIcon, leftIconAttr, leftTitleAttr, titleColorAttr);
        setTitleOrIcon(rightTitle, rightIcon, rightIconAttr, rightTitleAttr, rightColorAttr);
        //second icon
        if (rightSecondIconAttr != -1) {
            rightSecondIcon.setImageResource(rightSecondIconAttr);
            rightSecondIcon.setVisibility(View.VISIBLE);
        } else {
            rightSecondIcon.setVisibility(View.GONE);
        }
        //title
        if (centerTitleAttr == null) {
            centerTitle.setVisibility(View.INVISIBLE);
        } else {
            centerTitle.setText(centerTitleAttr);
            if (titleColorAttr != -1) {
                centerTitle.setTextColor(getResources().getColor(titleColorAttr));
            }
        }
        if (backgroundColorAttr != -1) {
            // The attribute holds a colour resource id, resolved here to a colour value.
            setBackgroundColor(getResources().getColor(backgroundColorAttr));
        }

        //line
        divider.setVisibility(showDividerAttr ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both the text and the icon of the left slot.
     */
    public void hideLeft() {
        leftTitle.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
    }

    public void hideRight() {
        rightIcon.setVisibility(View.GONE);
        rightTitle.setVisibility(View.GONE);
    }

    public void showCloseIcon() {
        closeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * left is a drawable resource for the left icon; center and right are colour resource ids
     * resolved through getResources.
     */
    public void setColors(int left, int center, int right){
        leftIcon.setImageResource(left);
        centerTitle.setTextColor(getResources().getColor(center));
        rightTitle.setTextColor(getResources().getColor(right));
    }

    public String getRightValue() {
        return rightTitle.getText().toString();
    }

    /**
     * icon is a drawable resource and color a colour resource id; the text is set without changing
     * the right slot's visibility.
     */
    public void setRightTitleWithIcon(CharSequence text, int icon, int color){
        rightTitle.setText(text);
        Drawable rightIcon = getResources().getDrawable(icon);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds it is given.
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        rightTitle.setCompoundDrawables(null, null, rightIcon, null);
        // The padding between text and drawable is 4 pixels.
        rightTitle.setCompoundDrawablePadding(4);
        rightTitle.setTextColor(getResources().getColor(color));
    }

    /**
     * Swaps the left slot from text to icon.
     */
    public void showLeftIcon() {
        leftTitle.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);
    }

    public void setOnCloseClickListner(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    /**
     * Showing right text hides the right icon, keeping the same one-of rule as setTitleOrIcon.
     */
    public void setRightValue(String value) {
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(value);
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * Also undoes the INVISIBLE state set when no title attribute was given.
     */
    public void setTitleValue(String value) {
        centerTitle.setText(value);
        centerTitle.setVisibility(View.VISIBLE);
    }
}

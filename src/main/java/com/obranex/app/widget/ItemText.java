/*
 * Builds a form row from item_text_custom with a title, an optional icon and one of three
 * right-hand views chosen by attributes: an editable field, a plain text value or a round head
 * image. initAttrs applies the attribute flags once. setEditContent and setSelectContent switch
 * the visible right-hand view at run time.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;

public class ItemText extends LinearLayout {

    private TextView selectContent;
    private EditText editText;
    private ImageView rightArrow;
    private CircleImageView headView;

    public ItemText(Context context) {
        this(context, null);
    }

    /**
     * defStyleAttr is not passed on; this delegates to the two-argument constructor.
     */
    public ItemText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public ItemText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemText);
        String title = typedArray.getString(7);
        // Attributes are read by index; -1 means no length limit and 0 means no icon.
        int maxLength = typedArray.getInteger(1, -1);
        boolean showLine = typedArray.getBoolean(5, true);
        boolean editor = typedArray.getBoolean(3, false);
        boolean circleImg = typedArray.getBoolean(4, false);
        boolean selectContent = typedArray.getBoolean(6, false);
        int imgResource = typedArray.getResourceId(0, 0);
        String selectStr = typedArray.getString(2);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.item_text_custom, this, true);
        ImageView headImg = (ImageView) findViewById(R.id.icon);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        headView = (CircleImageView) findViewById(R.id.userHead);
        TextView titleText = (TextView) findViewById(R.id.item_title);
        editText = (EditText) findViewById(R.id.edit_text);
        // The LengthFilter caps both typed and set text at maxLength characters.
        if (maxLength != -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        this.selectContent = (TextView) findViewById(R.id.select_content);

        findViewById(R.id.line).setVisibility(showLine ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        if (imgResource != 0) {
            headImg.setVisibility(View.VISIBLE);
            headImg.setImageResource(imgResource);
        } else {
            headImg.setVisibility(View.GONE);
        }

        // The three mode flags are applied in order, so when several are true the last wins:
        // editor overrides selectContent, and circleImg overrides both. With none set, the
        // inflated layout's visibilities stay.
        if (selectContent) {
            this.selectContent.setVisibility(View.VISIBLE);
            this.selectContent.setText(selectStr);
            editText.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            headView.setVisibility(View.GONE);
        }

        if (editor) {
            editText.setVisibility(View.VISIBLE);
            this.selectContent.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            headView.setVisibility(View.GONE);
        }
        if (circleImg) {
            editText.setVisibility(View.GONE);
            this.selectContent.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
        }

    }

    public ImageView getCirImgView() {
        return headView;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Both getters return the text with surrounding whitespace trimmed.
     */
    public String getEditTextStr() {
        return editText.getText().toString().trim();
    }

    public String getSelectContent() {
        return selectContent.getText().toString().trim();
    }

    /**
     * Switches the row to edit mode before setting the text, then puts the cursor after it; null
     * content skips the cursor move.
     */
    public void setEditContent(String content) {
        editText.setVisibility(View.VISIBLE);
        selectContent.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        headView.setVisibility(View.GONE);
        editText.setText(content);
        if (content != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public void setEditHint(String s) {
        editText.setHint(s);
    }

    /**
     * Switches to the text-value mode; unlike setEditContent it leaves the head image's visibility
     * as it was.
     */
    public void setSelectContent(CharSequence name) {
        selectContent.setVisibility(View.VISIBLE);
        selectContent.setText(name);
        editText.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }
}

/*
 * Implements the title callbacks by setting the text colour. Selecting or deselecting jumps to one
 * colour, while onEnter and onLeave blend the two per channel with ArgbEvaluator. During a swipe,
 * the outgoing title fades toward normal as the incoming one nears selected.
 */
package com.obranex.app.widget.vpindicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text title whose colour moves from the normal colour to the selected one while its page
 * comes in, and back while it leaves.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The horizontal padding is the same UIUtil.dip2px(context, 10) amount that
        // LinePagerIndicator's wrap-content mode trims from each side of a title.
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Only the normal colour is applied at once; a new selected colour shows at the next
        // callback.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // At a leavePercent of 0.5, the colour is halfway from selected to normal.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }
}

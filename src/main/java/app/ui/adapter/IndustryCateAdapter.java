/*
 * Category list in which one row is highlighted as selected and rows can carry numeric badges.
 * selectCategory keeps selectedIndex and selectedName in step. selectByName moves the selection to
 * a matching name and scrolls that row into view. The suppressSelection flag lets a caller skip
 * name-driven updates until a name equal to the current selection arrives. setBadgeCounts replaces
 * the name-to-count map that convert reads.
 */
package app.ui.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.obranex.app.R;
import com.obranex.app.bean.IndustryCate;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 功能介绍：行业分类
 */

public class IndustryCateAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<IndustryCate, BaseViewHolder> {

    /**
     * While true, selectByName ignores incoming names. The flag clears itself as soon as it
     * receives the name that is already selected.
     */
    public boolean suppressSelection;

    private HashMap<String, Integer> badgeCounts = new HashMap<>();
    /**
     * selectedIndex starts at 0 and selectedName at the first category's name, so row 0 is
     * highlighted first.
     */
    private int selectedIndex;
    private String selectedName;
    private List<IndustryCate> categories;

    public IndustryCateAdapter(@Nullable List<IndustryCate> categories) {
        super(R.layout.item_type, categories);
        this.categories = categories;
        if (categories != null && categories.size() > 0) {
            this.selectedName = categories.get(0).getName();
        }
    }

    /**
     * Requires a LinearLayoutManager. A target at or above the first visible row is scrolled to
     * directly. With more than 5 items, the last 3 visible rows also count as out of view.
     * Example: rows 4 to 12 visible with 20 items makes lastItem 9, so index 10 is scrolled into
     * view and then pulled up so its top meets the list's top.
     */
    private void scrollToCategory(int index) {
        LinearLayoutManager lm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstItem = lm.findFirstVisibleItemPosition();
        int lastItem = lm.findLastVisibleItemPosition();
        if (getItemCount() > 5) {
            lastItem -= 3;
        }
        if (index <= firstItem) {
            getRecyclerView().scrollToPosition(index);
        } else if (index > lastItem) {
            getRecyclerView().scrollToPosition(index);
            // n is the target's index among the attached children. It is bounds-checked so
            // getChildAt returns a view before its top is read.
            int n = index - lm.findFirstVisibleItemPosition();
            if (n >= 0 && n < getRecyclerView().getChildCount()) {
                int top = getRecyclerView().getChildAt(n).getTop();
                getRecyclerView().scrollBy(0, top);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryCate item) {
        ImageView fire = helper.getView(R.id.fire);
        // The icon shows only for a first row named 热门行业 or a second row named 热门概念. Every other
        // row hides it, so a recycled view does not keep an earlier icon.
        if (helper.getLayoutPosition() == 0 && item.getName().equals("热门行业")) {
            fire.setVisibility(View.VISIBLE);
            fire.setImageResource(R.mipmap.fire);
        } else if (helper.getLayoutPosition() == 1 && item.getName().equals("热门概念")) {
            fire.setVisibility(View.VISIBLE);
            fire.setImageResource(R.mipmap.hot_concept);
        } else {
            fire.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getName())
                .setTag(R.id.item_main, item.getName());
        // The highlight is chosen by position against selectedIndex, not by name.
        if (helper.getLayoutPosition() == selectedIndex) {
            helper.setBackgroundColor(R.id.item_main, 0xffffffff)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_333))
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT_BOLD);
        } else {
            helper.setBackgroundColor(R.id.item_main, ContextCompat.getColor(mContext, R.color.type_gray))
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_666))
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT);
        }

        // The badge shows only for a positive count in the map. Names missing from the map and
        // counts of 0 or less hide it.
        if (badgeCounts.containsKey(item.getName())) {
            if (badgeCounts.get(item.getName()) > 0) {
                helper.setVisible(R.id.item_badge, true)
                        .setText(R.id.item_badge, String.valueOf(badgeCounts.get(item.getName())));
            } else {
                helper.setVisible(R.id.item_badge, false);
            }
        } else {
            helper.setVisible(R.id.item_badge, false);
        }
    }

    public void selectCategory(int index) {
        selectedIndex = index;
        // index must lie within categories, or get throws.
        selectedName = categories.get(index).getName();
        // Full refresh, so both the previously highlighted row and the new one rebind.
        notifyDataSetChanged();
    }

    public void selectByName(String name) {
        if (suppressSelection) {
            suppressSelection = !name.equals(selectedName);
            return;
        }
        // A name equal to the current selection does nothing, which avoids a rebind and a scroll.
        if (name.equals(selectedName)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(name)) {
                // The first matching name wins; a name that is not found leaves the selection
                // unchanged.
                if (i != selectedIndex) {
                    selectCategory(i);
                    scrollToCategory(i);
                    break;
                }
            }
        }
    }

    public void setBadgeCounts(HashMap<String, Integer> badgeCounts) {
        // The map passed in is stored as the field itself, so later changes to it show on the next
        // bind.
        this.badgeCounts = badgeCounts;
        notifyDataSetChanged();
    }
}

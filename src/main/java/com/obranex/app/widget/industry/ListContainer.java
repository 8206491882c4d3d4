/*
 * Builds a two-pane industry picker: the left list shows the categories from UserInfoManager, and
 * the right list shows every sub-industry from them, flattened into one list. Tapping a category
 * scrolls the right list so that the first industry whose type equals the tapped view's tag comes
 * to the top. Scrolling the right list updates the header text and the left selection, and pushes
 * the sticky header. setAddClick must be called after the two-argument constructor, because it
 * creates the right adapter and its listeners; the one-argument constructor sets up nothing.
 * targetIndex and pendingScroll carry a jump that cannot finish in one step over to the next
 * onScrolled callback.
 */
package com.obranex.app.widget.industry;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import app.ui.adapter.FoodAdapter;
import app.ui.adapter.IndustryCateAdapter;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryCate;
import app.activity.UserInfoManager;
import app.util.AppUtils;
import app.util.ListUtil;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListContainer extends LinearLayout {

    /**
     * Every sub-industry in category order, each with its type set to its category name; the
     * left-tap search and the right adapter both use this same list.
     */
    private List<Industry> industries;
    private Context context;
    private RecyclerView detailRecycler;
    private LinearLayoutManager detailLayoutManager;

    public IndustryCateAdapter categoryAdapter;

    public FoodAdapter industryAdapter;

    private View stickyHeader;
    private TextView headerText;


    public ListContainer(Context context) {
        super(context);
    }

    /**
     * Position in industries of the most recent jump target; onScrolled reads it again while
     * pendingScroll is set.
     */
    private int targetIndex;
    /**
     * Set when the target row was off screen, so that scrollToPosition alone only brings it into
     * view; the next onScrolled call moves it to the top.
     */
    private boolean pendingScroll;

    /**
     * Picks one of three ways to bring a row to the top. For example, with rows 3..8 visible:
     * target 1 uses scrollToPosition; target 5 scrolls by the top of child 2; target 12 uses
     * scrollToPosition and sets pendingScroll.
     */
    private void scrollToIndustry(int toPosition) {
        int firstItem = detailLayoutManager.findFirstVisibleItemPosition();
        int lastItem = detailLayoutManager.findLastVisibleItemPosition();
        if (toPosition <= firstItem) {
            // 第一项之前
            detailRecycler.scrollToPosition(toPosition);
        } else if (toPosition <= lastItem) {
            // 第一项之后，且在显示的范围内
            int top = detailRecycler.getChildAt(toPosition - firstItem).getTop();
            // Scrolling by the row's current top offset puts it exactly at the top edge.
            detailRecycler.scrollBy(0, top);

        } else {
            // 第一项之后，且不在显示的范围内
            // 先滚动到该位置，然后在RecyclerView的滑动监听onScrolled（）里面处理
            detailRecycler.scrollToPosition(toPosition);
            pendingScroll = true;
        }
    }


    public ListContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The categories are read only here; the same list feeds the left adapter and the
        // flattening below.
        List<IndustryCate> industryCates = UserInfoManager.getInstance().getIndustryCategories();
        industries = new ArrayList<>();
        // With no categories, industries stays empty and no tap can find a match.
        if (!ListUtil.isEmpty(industryCates)) {
            for (IndustryCate industryCate : industryCates) {
                List<Industry> subIndustries = industryCate.getSub_industry();
                for (Industry subIndustry : subIndustries) {

                    // Both branches do the same thing: type becomes the category name and the
                    // select count is reset to 0.
                    if (industryCate.getName().equals("热门行业")) {
                       subIndustry.setType(industryCate.getName()) ;
                        subIndustry.setSelectCount(0);
                    } else {
                        subIndustry.setType(industryCate.getName());
                        subIndustry.setSelectCount(0);
                    }
                }

                // Because categories are appended in order, the first row with a given type is
                // that category's first row.
                industries.addAll(subIndustries);
            }

        }
        this.context = context;
        // The layout must be inflated before the findViewById calls below.
        inflate(context, R.layout.view_listcontainer, this);

        RecyclerView leftRecycler = findViewById(R.id.recycler1);
        leftRecycler.setLayoutManager(new LinearLayoutManager(context));
        categoryAdapter = new IndustryCateAdapter(industryCates);

        // An empty 60dp footer adds blank space after the last category.
        View overscrollFooter = new View(context);


        // 设置脚布局的高度
        overscrollFooter.setMinimumHeight(AppUtils.dp2px(context, 60));

        categoryAdapter.addFooterView(overscrollFooter);

        categoryAdapter.bindToRecyclerView(leftRecycler);

        leftRecycler.addItemDecoration(new ListDividerDecoration(context));

        // 设置更新时，默认的动画取消，才实现局部刷新
        ((android.support.v7.widget.SimpleItemAnimator) leftRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The handler acts only while the right list is idle, so taps during a fling or a jump are
        // ignored.
        leftRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                if (detailRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Raised before the programmatic jump; it is lowered only when the user
                    // touches the right list, in the listener added by setAddClick.
                    categoryAdapter.suppressSelection = true;
                    categoryAdapter.selectCategory(position);
                    //通过左侧项的type（行业名称），在右侧的industry列表中
                    // 查找所属categoryType的第一项，让其滑动到顶部
                    String targetIndustryCategory = view.getTag().toString();
                    // A linear scan that stops at the first match; if no type matches, nothing
                    // scrolls.
                    for (int i = 0; i < industries.size(); i++) {
                        if (industries.get(i).getType().equals(targetIndustryCategory)) {
                            targetIndex = i;
                            scrollToIndustry(targetIndex);
                            break;
                        }
                    }

                }
            }
        });


        detailRecycler = findViewById(R.id.recycler2);

        detailLayoutManager = new LinearLayoutManager(context);
        detailRecycler.setLayoutManager(detailLayoutManager);
        // 设置更新时，默认的动画取消，才实现局部刷新
        ((android.support.v7.widget.SimpleItemAnimator) detailRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    /**
     * Call this once, after construction: each call builds a new adapter and adds another scroll
     * listener, because addOnScrollListener adds to the existing listeners.
     */
    public void setAddClick(final IndustryListener addClick) {
        // The adapter gets the same industries list object that the tap search scans.
        industryAdapter = new FoodAdapter(industries, addClick);
        View overscrollFooter = new View(context);
        overscrollFooter.setMinimumHeight(AppUtils.dp2px(context, 60));
        industryAdapter.addFooterView(overscrollFooter);
        industryAdapter.bindToRecyclerView(detailRecycler);



        stickyHeader = findViewById(R.id.stick_header);
        headerText = findViewById(R.id.tv_header);
        // Initial header text, shown before any scroll updates it.
        headerText.setText("热门行业");
        // Any touch on the right list clears suppressSelection; returning false leaves the touch
        // for the RecyclerView to scroll.
        detailRecycler.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                categoryAdapter.suppressSelection = false;
                return false;
            }
        });

        detailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {
                    // Cleared first, so the smoothScrollBy below falls through to the header and
                    // selection branch on its own onScrolled calls. Example: targetIndex 12 with
                    // first visible row 7 gives child 5, which then scrolls by its top.
                    pendingScroll = false;
                    int top = targetIndex - detailLayoutManager.findFirstVisibleItemPosition();
                    if (top >= 0 && top < recyclerView.getChildCount()) {
                        recyclerView.smoothScrollBy(0, recyclerView.getChildAt(top).getTop());
                    }
                } else {


                    //此方法是来实现左边选中的效果，即判断设置View的中心在右边时选中对应项
                    View centerView = recyclerView.findChildViewUnder(stickyHeader.getMeasuredWidth() / 2, 5);
                    if (centerView != null) {
                        if (centerView.getContentDescription() != null) {
                            headerText.setText(String.valueOf(centerView.getContentDescription()));
                            //滑动右边的列表时，左边的列表选中对应的项
                            categoryAdapter.selectByName(String.valueOf(centerView.getContentDescription()));


                        }
                    }


                    //通过判断该item的tag（2或3）来实现 HeaderView 的位移
                    View childView = recyclerView.findChildViewUnder(stickyHeader.getMeasuredWidth() / 2, stickyHeader.getMeasuredHeight() + 1);
                    if (null != childView && null != childView.getTag()) {
                        // Right-list rows must use an Integer tag here; a row without a tag is
                        // skipped by the null check.
                        int tag = (int) childView.getTag();

                        //child Top的坐标 - HeaderView的高度  = 要移动的距离（负值）
                        int dealtY = childView.getTop() - stickyHeader.getMeasuredHeight();


                        // With a 40px header and a tag-2 row whose top is 25, dealtY is -15, so
                        // the header slides 15px up. Tag 3 resets the offset, and any other tag
                        // leaves it unchanged.
                        if (tag == 2) {
                            if (childView.getTop() > 0) {
                                stickyHeader.setTranslationY(dealtY);
                            } else {
                                /*重置HeaderView的 Y 轴坐标，因为滑动速度过快的问题 ，会导致HeaderView的位移错乱问题
                                 *  key: 用手指在屏幕上滑动,而不是甩
                                 */
                                stickyHeader.setTranslationY(0);
                            }
                        } else if (tag == 3) {
                            stickyHeader.setTranslationY(0);
                        }
                    }


                }
            }
        });

    }
}

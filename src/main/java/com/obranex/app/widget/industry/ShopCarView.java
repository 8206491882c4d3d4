/*
 * A bottom cart bar that drives a BottomSheetBehavior and shows a badge, industry names and a
 * count. Its child views are looked up on the first layout, so the public TextViews stay null
 * until then, and the update methods also need the behavior set through bindBottomSheet or
 * setBehavior. The sheet callback fades a shade view in as the sheet slides and hides it when the
 * sheet is collapsed or hidden; touching the shade collapses the sheet. Tapping the cart toggles
 * between expanded and collapsed, unless the sheet is sliding or the cart has no items.
 */
package com.obranex.app.widget.industry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.AddIndustryActivity;
import com.obranex.app.bean.Industry;

import java.math.BigDecimal;
import java.util.List;

public class ShopCarView extends FrameLayout {

    /**
     * Set by bindBottomSheet or setBehavior; the update methods and the cart click all call it
     * without a null check.
     */
    private BottomSheetBehavior bottomSheet;


    public TextView badgeText;
    public TextView industryNameText;
    public TextView industryCountText;
    //点击购物车布局
    public View carLayout;

    /**
     * Doubles as the first-layout flag in onLayout.
     */
    private TextView buyButton;
    /**
     * sliding is set true in onSlide() and false in onStateChanged(). While it is true, taps on the cart are ignored.
     */
    public boolean sliding;

    private SettlementListener settlementListener;

    public ShopCarView(@NonNull Context context) {
        super(context);
    }

    /**
     * 设置购物车展开时的滑动处理
     *
     * @param mainBehavior 购物车的 BottomSheetBehavior
     * @param shadeView    阴影视图
     */
    public void bindBottomSheet(final BottomSheetBehavior mainBehavior, final View shadeView) {
        bottomSheet = mainBehavior;
        // setBottomSheetCallback replaces any callback the behavior held before.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                sliding = true;
                shadeView.setVisibility(VISIBLE);
                // The shade's alpha follows the slide offset, so a sheet halfway open shows the
                // shade at 0.5.
                ViewCompat.setAlpha(shadeView, slideOffset);
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                sliding = false;
                // The shade stays visible while the sheet is expanded and is removed only at
                // hidden or collapsed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN
                        || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    shadeView.setVisibility(GONE);
                }
            }
        });
        shadeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击阴影部分，收起购物车布局
                mainBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Consuming every touch blocks the views under the shade; each touch event sets
                // the collapsed state.
                return true;
            }
        });

    }

    /**
     * With one item, the bar shows that item's name. With more, it shows the list's toString with
     * commas removed, the first character dropped and the last two characters dropped, so the text
     * depends on Industry.toString.
     */
    public void updateIndustries(final List<Industry> data) {
        if (data != null && data.size() > 0) {
            int size = data.size();

            badgeText.setVisibility(VISIBLE);
            badgeText.setText("" + size);
            if (size == 1) {
                industryNameText.setVisibility(VISIBLE);
                industryNameText.setText(data.get(0).getName());
                industryCountText.setText("1个行业");
            } else {
                industryNameText.setVisibility(VISIBLE);
                String name=data.toString().replaceAll(",","");

                name=name.substring(1,name.length()-2);
                industryNameText.setText(name );
                industryCountText.setText("等" + size + "个行业");
            }
        } else {
            industryNameText.setVisibility(GONE);
            industryCountText.setText("0个行业");
            // A null or empty list collapses the sheet and makes the badge INVISIBLE, which keeps
            // its space in the layout.
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            badgeText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 修改行业产品数统计展示
     */
    public void updateCountText(int size) {
        // Zero collapses the sheet and hides the name; any other size shows fixed name text rather
        // than real names.
        if (size == 0) {
            industryNameText.setVisibility(GONE);
            industryCountText.setText("0个行业");
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (size == 1) {
                industryNameText.setVisibility(VISIBLE);
                industryNameText.setText("行业名称");
                industryCountText.setText(size + "个行业");
            } else {
                industryNameText.setVisibility(VISIBLE);
                industryNameText.setText("行业名称" + "assssssssssssdaaaasd");
                industryCountText.setText(size + "个行业");
            }
        }
    }

    public void updateAmount(final BigDecimal total) {
        // Only a total equal to zero has an effect, which is to collapse the sheet; compareTo
        // ignores scale, so 0.00 also matches.
        if (total.compareTo(new BigDecimal(0.0)) == 0) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (total.compareTo(new BigDecimal(20.0)) > 0) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are looked up and their listeners attached only on the first layout pass.
        if (buyButton == null) {
            buyButton = findViewById(R.id.buy);
            carLayout = findViewById(R.id.car_rl);
            //点击底部的立即购买
            buyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settlementListener != null) {
                        settlementListener.onSettle();
                    }
                }
            });
            //点击底部的购物车item
            carLayout.setOnClickListener(new CarClickListener());

            badgeText = findViewById(R.id.car_badge);
            industryCountText = findViewById(R.id.num_industry);
            industryNameText = findViewById(R.id.industry);
        }
    }

    public void setBehavior(BottomSheetBehavior behavior) {
        bottomSheet = behavior;
    }

    /**
     * Ignores taps while the sheet is sliding, and while the static
     * AddIndustryActivity.cartAdapter has no items.
     */
    private class CarClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (sliding) {
                return;
            }
            // 购物车数量为0时，无法点击购物车
            if (AddIndustryActivity.cartAdapter.getItemCount() == 0) {
                return;
            }

            // Any state other than expanded, including dragging or settling, leads to expanding.
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);


            }

        }
    }

    /**
     * Called by the buy button; if none is set, the tap does nothing.
     */
    public interface SettlementListener {
        void onSettle();
    }

    public void setClickSettlemantListener(SettlementListener addClickListenr) {
        this.settlementListener = addClickListenr;
    }

    public ShopCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

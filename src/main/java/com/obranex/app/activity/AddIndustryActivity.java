/*
 * Lets the user pick industries in an embedded fragment and collects them in a bottom-sheet cart
 * that is passed on to ForBuyListActivity. initData adds AddIndustryFragment and then builds the
 * cart from the bottom-sheet behaviour, ShopCarView and a RecyclerView backed by the static
 * cartAdapter. Both IndustryListener callbacks funnel into updateIndustrySelection. That method
 * toggles matching entries in the fragment's added list, then adds, replaces or removes the
 * industry in the cart. It also recounts selections per category for the fragment's badges and
 * refreshes the cart view. Settling needs at least one cart entry.
 */
package com.obranex.app.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ui.adapter.CarAdapter;
import app.employ.AddIndustryFragment;
import app.util.ListUtil;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.industry.IndustryListener;
import com.obranex.app.widget.industry.ShopCarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加行业分类
 */
public class AddIndustryActivity extends BaseActivity implements IndustryListener{

    private ShopCarView shopCarView;
    public BottomSheetBehavior bottomSheet;
    public static CarAdapter cartAdapter;
    private AddIndustryFragment industryFragment;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加行业");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加行业");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_industry;
    }

    @Override
    public void initData() {
        industryFragment = new AddIndustryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame, industryFragment, "").commit();

        initCart();
    }

    private void initCart() {
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.car_container));
        shopCarView = (ShopCarView) findViewById(R.id.car_mainfl);
        shopCarView.setClickSettlemantListener(new ShopCarView.SettlementListener() {
            @Override
            public void onSettle() {
                List<Industry> list = cartAdapter.getData();
                // Settling sends the cart entries as a serializable ArrayList under
                // "industry_list"; an empty or null cart shows a toast instead.
                if (!ListUtil.isEmpty(list) && list.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("industry_list", (ArrayList<Industry>)list);
                    openActivityWithBundle(ForBuyListActivity.class, bundle);
                } else {
                    ToastUtils.showToast("至少选一个行业");
                }
            }
        });
        View blackView = findViewById(R.id.blackview);
        shopCarView.bindBottomSheet(bottomSheet, blackView);
        RecyclerView carRV = (RecyclerView) findViewById(R.id.car_recyclerview);
        carRV.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty and is filled by updateIndustrySelection; onSettle and
        // updateIndustrySelection both read it, so they rely on initCart having run.
        cartAdapter = new CarAdapter(new ArrayList<>(), this);
        cartAdapter.bindToRecyclerView(carRV);
    }


    @Override
    public void onIndustrySelected(Industry industry) {
        updateIndustrySelection(industry);
    }

    @Override
    public void onAddClick(View view, Industry industry) {
        updateIndustrySelection(industry);
    }

    private void updateIndustrySelection(Industry industry) {
        //已添加列表中对应的行业，切换选中状态
        List<Industry> list = industryFragment.getAddedAdapter().getData();
        int id = industry.getId();
        for (Industry item : list) {
            if (item.getId() == id) {
                // Flips the selection: any positive count becomes 0 and 0 becomes 1, for every
                // entry with the same id.
                item.setSelectCount(item.getSelectCount() > 0 ? 0 : 1);
            }
        }

        //行业统计，每项显示数量
        HashMap<String, Integer> sizeMap = new HashMap<String, Integer>();
        industryFragment.getAddedAdapter().notifyDataSetChanged();

        //购物车中移除或者添加
        List<Industry> cartList = cartAdapter.getData();
        // position marks a cart entry to remove (a match whose incoming count is 0); selected
        // records a match kept with a positive count, so the add branch below is skipped.
        int position = -1;
        boolean selected = false;
        for (int i = 0; i < cartList.size(); i++) {
            Industry item = cartList.get(i);
            if (item.getId() == industry.getId()) {
                if (industry.getSelectCount() == 0) {
                    position = i;
                    item = industry;
                } else {
                    selected = true;
                    cartAdapter.setData(i, industry);
                    item = industry;
                }
            }
            // The badge key is the parent name for items of type 热门行业 and the type itself
            // otherwise; counts are summed per key, and a matched entry is counted with the
            // incoming industry's values, so one being removed adds 0.
            if (item.getType().equals("热门行业")) {
                if (sizeMap.containsKey(item.getParent_name())) {
                    sizeMap.put(item.getParent_name(), sizeMap.get(item.getParent_name()) + item.getSelectCount());
                } else {
                    sizeMap.put(item.getParent_name(), item.getSelectCount());
                }
            } else {
                if (sizeMap.containsKey(item.getType())) {
                    sizeMap.put(item.getType(), sizeMap.get(item.getType()) + item.getSelectCount());
                } else {
                    sizeMap.put(item.getType(), item.getSelectCount());
                }
            }
        }
        // Example: the cart holds A (type X, count 1) and B (热门行业, parent P, count 1). Selecting C
        // of type X with count 1, not yet in the cart, leaves position at -1 and selected false. C
        // is then added, and the map goes from {X=1, P=1} to {X=2, P=1}.
        if (position >= 0) {
            cartAdapter.remove(position);
        } else if (!selected && industry.getSelectCount() > 0) {
            cartAdapter.addData(industry);
            if (industry.getType().equals("热门行业")) {
                if (sizeMap.containsKey(industry.getParent_name())) {
                    sizeMap.put(industry.getParent_name(), sizeMap.get(industry.getParent_name()) + industry.getSelectCount());
                } else {
                    sizeMap.put(industry.getParent_name(), industry.getSelectCount());
                }
            } else {
                if (sizeMap.containsKey(industry.getType())) {
                    sizeMap.put(industry.getType(), sizeMap.get(industry.getType()) + industry.getSelectCount());
                } else {
                    sizeMap.put(industry.getType(), industry.getSelectCount());
                }
            }
        }
        // Pushes the per-category totals to the fragment's industry list and the current cart
        // entries to ShopCarView.
        industryFragment.getIndustryAdapter().setBadgeCounts(sizeMap);
        shopCarView.updateIndustries(cartAdapter.getData());
    }
}

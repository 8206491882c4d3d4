/*
 * Shows a paged list of point records for either the detail view or the withdrawal view, chosen by
 * the "detail_style" extra read in initData2. loadData asks the presenter for records using
 * lastCreateTime as the cursor. onDotSaved replaces the list with a first page, while
 * onDotListLoaded appends further pages, and both move lastCreateTime to the last record's create
 * time. A page shorter than loadMoreConfig.pageSize ends paging.
 */
package com.obranex.app.activity;

import android.os.Bundle;
import android.view.View;

import com.obranex.app.R;
import com.obranex.app.bean.Dot;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.LoadMoreHelper;

import java.util.List;

public class SecretaryDotDetailActivity extends CommonOnlyMoreActivity {
    /**
     * Paging cursor: the create time of the last loaded record, reset to 0 by onRefresh before
     * reloading.
     */
    private long lastCreateTime=0;
    private int detailStyle;// 0表示 明细  1 表示 提现
    @Override
    public void onDotListLoaded(Object t) {
        if (t==null) {
            LoadMoreHelper.setLoadMoreStateWithEndText(this,recyclerView,
                    0, LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
        } else {
            List<Dot> dots=(List<Dot>)t;
            if (ListUtil.isEmpty(dots)) {
                LoadMoreHelper.setLoadMoreStateWithEndText(this,recyclerView,
                        adapter.getItemCount(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
            } else {
                adapter.addAll(dots);
                // A short page means no more data. For example, with a page size of 20, a page of
                // 7 records ends the list, while a full page keeps the footer ready to load more.
                if (loadMoreConfig.pageSize>dots.size()) {
                    LoadMoreHelper.setLoadMoreStateWithEndText(this,recyclerView,
                            dots.size(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
                } else {
                    LoadMoreHelper.setLoadMoreState(this,recyclerView,
                            loadMoreConfig.pageSize, LoadMoreFooterView.FooterState.Normal, null);
                }
                // 滚动到原来的位置
                recyclerView.scrollToPosition(adapter.getItemCount()-dots.size()-1);
                // After appending, the list scrolls to the record that was last before this page;
                // for example, 20 old plus 20 new records gives position 19. The cursor then moves
                // to the new last record.
                lastCreateTime=dots.get(dots.size()-1).getCreate_time();
            }

        }
    }
    @Override
    public void onRefresh() {
        lastCreateTime=0;
        loadData();
    }

    @Override
    public void onRequestFailure(Throwable throwable, int operatorNo) {
        // Failures reach the screen only for operation 0, shown in the network state view; other
        // operation numbers are ignored.
        showErrorMessage(operatorNo, throwable.getMessage());
    }

    @Override
    public void showErrorMessage(int operatorNo,String msg) {
        if (operatorNo==0) {
            netStateView.showError(msg);
        }
    }
    @Override
    int getItemType(int position, Object item) {
        return 0;
    }

    @Override
    int getItemLayout(int position) {
        return R.layout.item_dot_detaillist;
    }

    @Override
    public void onDotSaved(Object t) {
        netStateView.hide();
        // An empty first page hides the list; only the withdrawal view (style 1) shows the
        // empty-state prompt.
        if (t==null) {
            recyclerView.setVisibility(View.GONE);
            if (detailStyle==1) {
                emptyLayout.setVisibility(View.VISIBLE);
                showEmptyState();
            }
        } else {
            List<Dot> dots=(List<Dot>)t;
            if (ListUtil.isEmpty(dots)) {
                recyclerView.setVisibility(View.GONE);
                if (detailStyle==1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    showEmptyState();
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // A first page replaces any earlier rows before the footer state and the cursor
                // are set.
                adapter.clear();
                adapter.addAll(dots);
                if (loadMoreConfig.pageSize>dots.size()) {
                    LoadMoreHelper.setLoadMoreStateWithEndText(this,recyclerView,
                            dots.size(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
                } else {
                    LoadMoreHelper.setLoadMoreState(this,recyclerView,
                            loadMoreConfig.pageSize, LoadMoreFooterView.FooterState.Normal, null);
                }
                lastCreateTime=dots.get(dots.size()-1).getCreate_time();
            }
            recyclerView.scrollToPosition(0);
        }
    }

    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("您目前还没有提现记录");
        emptyImage.setImageResource(R.mipmap.withdraw_empty);
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setText("邀好友 赚现金");
        // The empty-state button opens RewardActivity with REWARD_KEY set to true and then closes
        // this screen.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras=new Bundle();
                extras.putBoolean(RewardActivity.REWARD_KEY,true);
                openActivityWithBundle(RewardActivity.class,extras);
                finish();
            }
        });
    }

    @Override
    void convertItem(QuickViewHolder helper, Object item) {
        Dot dot=(Dot)item;
        helper.getTextView(R.id.title).setText(dot.getDescription());
        helper.getTextView(R.id.date).setText(DateUtil.formatDate(dot.getCreate_time(), "yyyy-MM-dd HH:mm"));
        // Each of the two point amounts is hidden when zero and otherwise shown with its sign: 5
        // shows "+5" and -3 shows "-3".
        if (dot.getExchange_point()==0) {
            helper.getTextView(R.id.money_1).setVisibility(View.GONE);
        } else {
            helper.getTextView(R.id.money_1).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.money_1).setText(dot.getExchange_point()>0 ? "+"+dot.getExchange_point() : dot.getExchange_point()+"");
        }
        if (dot.getCommon_point()==0) {
            helper.getTextView(R.id.money_2).setVisibility(View.GONE);
        } else {
            helper.getTextView(R.id.money_2).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.money_2).setText(dot.getCommon_point()>0 ? "+"+dot.getCommon_point() : dot.getCommon_point()+"");
        }
    }
    @Override
    void loadData() {
        // Style 0 loads through getDotList and any other style through getMoreDots, both with the
        // user's phone and the cursor.
        if (detailStyle==0) {
            presenter.getDotList(UserInfoManager.getInstance().getLogin().getUser_phone(),lastCreateTime);
        } else {
            presenter.getMoreDots(UserInfoManager.getInstance().getLogin().getUser_phone(),lastCreateTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name follows the same style as the title.
        MobclickAgent.onPageEnd(detailStyle==0 ? "秘点明细" : "提现明细");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(detailStyle==0 ? "秘点明细" : "提现明细");
    }
    @Override
    protected void initData2() {
        // Style defaults to 0 when the extra is missing; the customer view is hidden in both
        // styles.
        detailStyle=getIntent().getIntExtra("detail_style",0);
        titleView.setTitleValue(detailStyle==0 ? "秘点明细" : "提现明细");
        findView(R.id.customer).setVisibility(View.GONE);
    }
}

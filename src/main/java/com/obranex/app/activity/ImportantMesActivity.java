/*
 * Shows a paged list of important messages for the logged-in user. Paging uses lastCreateTime as a
 * cursor: loadData sends it to the presenter, and each result moves it to the create time of the
 * last item received. onRefresh resets the cursor to 0. onDotSaved replaces the adapter contents
 * and scrolls to the top, while onDotListLoaded appends to them. Both set the load-more footer to
 * its end state when a batch is shorter than loadMoreConfig.pageSize.
 */
package com.obranex.app.activity;

import android.view.View;

import com.obranex.app.R;
import com.obranex.app.bean.ImportantMes;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.LoadMoreHelper;

import java.util.List;

/**
 * @Description: 重要提醒
 */
public class ImportantMesActivity extends CommonOnlyMoreActivity {

    /**
     * A cursor of 0 asks for the list from its start. It is reset on refresh and otherwise holds
     * the last received item's create time.
     */
    private long lastCreateTime = 0;

    @Override
    public void onDotListLoaded(Object data) {
        // A null result ends paging with the no-data text and an item count of 0.
        if (data == null) {
            LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, 0,
                    LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
        } else {
            List<ImportantMes> list = (List<ImportantMes>) data;
            if (ListUtil.isEmpty(list)) {
                LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, adapter.getItemCount(),
                        LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
            } else {
                adapter.addAll(list);
                // A short batch means no more pages; with pageSize 20, for example, a batch of 7
                // sets the footer to TheEnd.
                if (loadMoreConfig.pageSize > list.size()) {
                    LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, list.size(),
                            LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
                } else {
                    LoadMoreHelper.setLoadMoreState(this, recyclerView, loadMoreConfig.pageSize,
                            LoadMoreFooterView.FooterState.Normal, null);
                }
                // Scrolls to the last item before the new batch. With 20 old items and 10 new ones
                // the count is 30, and 30 - 10 - 1 = 19.
                recyclerView.scrollToPosition(adapter.getItemCount() - list.size() - 1);
                lastCreateTime = list.get(list.size() - 1).getCreate_time();
            }
        }
    }

    @Override
    int getItemType(int position, Object data) {
        return 0;
    }

    @Override
    int getItemLayout(int position) {
        return R.layout.item_important_mes;
    }

    @Override
    public void onRefresh() {
        lastCreateTime = 0;
        loadData();
    }

    @Override
    public void showErrorMessage(int code, String errorMsg) {
        // Only error code 0 shows the error view; other codes are ignored here.
        if (code == 0) {
            netStateView.showError(errorMsg);
        }
    }

    @Override
    void convertItem(QuickViewHolder holder, Object data) {
        ImportantMes mes=(ImportantMes)data;
        holder.getTextView(R.id.title).setText(mes.getMessage());
        List<String> list=mes.getIndustry_name();
        // More than three industries shows the first three plus a suffix. Fewer uses toString: [A,
        // B] becomes [A、 B] by swapping one character for another, so substring(1, length - 1)
        // gives "A、 B". An empty list leaves the field untouched.
        if(!ListUtil.isEmpty(list)) {
            if(list.size()>3)
            holder.getTextView(R.id.industry).setText(list.get(0)+"、"+list.get(1)+"、"+list.get(2)+"等行业");
            else
                holder.getTextView(R.id.industry).setText(list.toString().replaceAll(",","、").substring(1,list.toString().length()-1));
        }
        holder.getTextView(R.id.date).setText(DateUtil.formatDate(mes.getCreate_time(),"yyyy-MM-dd HH:mm"));
    }

    @Override
    void loadData() {
        // Requests the page after lastCreateTime for the logged-in user's phone.
        presenter.getImportantMesList(UserInfoManager.getInstance().getLogin().getUser_phone(), lastCreateTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("重要消息");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("重要消息");
    }

    @Override
    protected void initData2() {
        titleView.setTitleValue("重要消息");
        // Hides the customer view, which this list screen does not use.
        findView(R.id.customer).setVisibility(View.GONE);
    }

    @Override
    public void onDotSaved(Object data) {
        // A null or empty result hides the list. Otherwise it replaces the contents, resets paging
        // and moves the cursor.
        netStateView.hide();
        if (data == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            List<ImportantMes> list = (List<ImportantMes>) data;
            if (ListUtil.isEmpty(list)) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.clear();
                adapter.addAll(list);
                if (loadMoreConfig.pageSize > list.size()) {
                    LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, list.size(),
                            LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_nodata));
                } else {
                    LoadMoreHelper.setLoadMoreState(this, recyclerView, loadMoreConfig.pageSize,
                            LoadMoreFooterView.FooterState.Normal, null);
                }
                lastCreateTime = list.get(list.size() - 1).getCreate_time();
            }
            // Runs for any non-null result, so a refreshed list starts at the top.
            recyclerView.scrollToPosition(0);
        }
    }
}

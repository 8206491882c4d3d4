/*
 * Pages through dated selection groups of one industry, three groups per page. loadData and
 * onRefresh both request a page with the nextDate cursor, the industry id and the logged-in user's
 * phone. onDotSaved replaces the list, stores the display config and resets the footer.
 * onDotListLoaded appends a batch and scrolls to where it starts. Both move nextDate to the date
 * of the last group received. convertItem renders each group: read/unread icons from the stored
 * config, a summary title, and a nested container whose clicks open an article or
 * SelectCateAllListActivity.
 */
package com.obranex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Config;
import com.obranex.app.bean.SelectBean;
import com.obranex.app.bean.SelectCate;
import com.obranex.app.bean.SelectData;
import com.obranex.app.widget.LinerLayoutContainer;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.util.AppConfig;
import app.util.ListUtil;
import app.util.LoadMoreHelper;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 精选列表(精选资讯一行业列表)
 */
public class SelectListActivity extends CommonOnlyMoreActivity {

    /**
     * Paging cursor: the date of the last group loaded, sent as the starting point of the next
     * request.
     */
    private String nextDate;
    private int industryId;
    private String industryName, author;
    /**
     * Set only in onDotSaved; convertItem skips icon and tips binding while it is null.
     */
    private Config config;

    @Override
    public void onDotListLoaded(Object data) {
        if (data == null) {
            // A null response ends paging with a count of 0 and shows the no-article footer.
            LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, 0, LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_footer_noarticle));
            return;
        }
        List<SelectData> list = ((SelectCate) data).getDate_list();
        if (ListUtil.isEmpty(list)) {
            // An empty batch also ends paging, reporting the current item count.
            LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, adapter.getItemCount(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_footer_noarticle));
        } else {
            adapter.addAll(list);
            // A batch smaller than the page size is the last page: with page size 3, a batch of 2
            // shows the end footer.
            if (loadMoreConfig.pageSize > list.size()) {
                LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, list.size(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_footer_noarticle));
            } else {
                LoadMoreHelper.setLoadMoreState(this, recyclerView, loadMoreConfig.pageSize, LoadMoreFooterView.FooterState.Normal, null);
            }
            // Scrolls to the row just before the new batch. Three old groups plus three new gives
            // six items, so the scroll goes to position 2.
            recyclerView.scrollToPosition(adapter.getItemCount()- list.size()-1);
            // Advances the cursor only when something arrived, so an empty batch leaves nextDate
            // unchanged.
            nextDate = list.get(list.size() - 1).getDate();
        }
    }

    @Override
    public void onRefresh() {
        // nextDate is not reset here, so a refresh requests from the current cursor rather than
        // from the start.
        presenter.getSelectCate(nextDate, industryId, UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void showErrorMessage(int mLoadMoreState, String errorMessage) {
        // Errors are shown only in load state 0; in other states they pass silently.
        if(mLoadMoreState == 0){
            netStateView.showError(errorMessage);
        }
    }

    @Override
    void convertItem(QuickViewHolder helper, Object data) {
        SelectData selectData = (SelectData) data;
        // The tips line appears only on the first row.
        helper.getView(R.id.tips).setVisibility(helper.getPosition() == 0 ? View.VISIBLE : View.GONE);
        ImageView readStatus = helper.getImageView(R.id.hasRead);
        ImageView noReadStatus = helper.getImageView(R.id.noRead);
        TextView titleView = helper.getTextView(R.id.title);
        // With no config the icon views and tips keep whatever the layout defines.
        if (config != null) {
            if (selectData.isRead_status()) {
                readStatus.setVisibility(View.VISIBLE);
                // The read and unread icons alternate visibility. INVISIBLE keeps the hidden one's
                // space, so the title does not shift.
                Glide.with(this).load(config.getRead_icon()).placeholder(R.mipmap.has_read).error(R.mipmap.has_read).into(readStatus);
                noReadStatus.setVisibility(View.INVISIBLE);
            } else {
                readStatus.setVisibility(View.INVISIBLE);
                noReadStatus.setVisibility(View.VISIBLE);
                Glide.with(this).load(config.getUnread_icon()).placeholder(R.mipmap.no_read).error(R.mipmap.no_read).into(noReadStatus);
            }
            helper.getTextView(R.id.tips).setText(config.getTop_text());
        }

        // Expects the group date to have at least three hyphen-separated parts, as in
        // SelectCateAllListActivity.
        String[] strings = selectData.getDate().split("-");
        String title = "";
        if (!ListUtil.isEmpty(selectData.getNews_list())) {
            title = selectData.getNews_list().get(0).getTitle();
            LinerLayoutContainer container = (LinerLayoutContainer) helper.getView(R.id.ll_container);
            // The container gets the group's articles together with its id, date and reported
            // total length.
            container.setData(selectData.getNews_list(), selectData.getId(), selectData.getDate(), selectData.getNews_list_length());
            container.setOnItemClickListener(new LinerLayoutContainer.OnItemActionListener() {
                @Override
                public void onItemClick(int position, final SelectBean selectBean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleText", getString(R.string.caijing_secretary));
                    bundle.putString("webUrl", AppConfig.getNewsDetailUrl(selectBean.getId()));
                    bundle.putBoolean("hide_right", true);
                    bundle.putBoolean("show_customer", true);
                    bundle.putString("author", author);
                    openActivityWithBundle(WebViewActivity.class, bundle);
                }

                @Override
                public void onMoreClick(int position, String date) {
                    Bundle bundle = new Bundle();
                    // The value the container reports as position is forwarded as list_id, which
                    // SelectCateAllListActivity passes to its presenter to load that entry.
                    bundle.putInt("list_id", position);
                    bundle.putString("date", date);
                    bundle.putString("industry_name", industryName);
                    bundle.putString("author", author);
                    openActivityWithBundle(SelectCateAllListActivity.class, bundle);
                }
            });
            // Items are built after data and listener are set, so the built rows can report
            // clicks.
            container.buildItems();
            // Keeps at most the first 15 characters of the first article title. With no articles
            // the title stays empty and the summary is just the date, "..." and the count.
            title = title.length() > 15 ? title.substring(0, 15): title;
        }
        // The count comes from getNews_list_length, not from the size of the news list that was
        // bound.
        titleView.setText("【" + strings[1] + "月" + strings[2] + "日精选】" + title + "..." + "等" + selectData.getNews_list_length() + "篇文章");
    }

    @Override
    void loadData() {
        presenter.getSelectCate(nextDate, industryId, UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("精选列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("精选列表");
    }

    @Override
    int getItemType(int i, Object o) {
        // Every row uses the same type and layout.
        return 0;
    }

    @Override
    int getItemLayout(int viewTyp) {
        return R.layout.item_selectlist_category;
    }

    @Override
    protected void initData2() {
        // Both load handlers compare each batch size with this page size of 3 to decide whether
        // more pages exist.
        loadMoreConfig.setPageSize(3);
        industryId = getIntent().getIntExtra("industry_id", 0);
        industryName = getIntent().getStringExtra("industry_name");
        author = getIntent().getStringExtra("author");
        titleView.setTitleValue(industryName);
        findView(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(FeedBackActivity.class);
            }
        });

    }

    @Override
    public void onDotSaved(Object data) {
        netStateView.hide();
        // A null response shows the empty layout instead of the list.
        if (data == null) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            SelectCate selectCate = (SelectCate) data;
            // Stored before the adapter is refilled, so rows bound afterwards already see the new
            // config.
            config = selectCate.getConfig();
            List<SelectData> list = selectCate.getDate_list();
            if (ListUtil.isEmpty(list)) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Clearing first makes this a replacement of the whole list rather than an append.
                adapter.clear();
                adapter.addAll(list);
                if (loadMoreConfig.pageSize > list.size()) {
                    LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, list.size(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_footer_noarticle));
                } else {
                    LoadMoreHelper.setLoadMoreState(this, recyclerView, loadMoreConfig.pageSize, LoadMoreFooterView.FooterState.Normal, null);
                }
                // Restarts the cursor from this response's last group.
                nextDate = list.get(list.size() - 1).getDate();
            }
            // Runs for empty and non-empty responses alike, returning the list to the top.
            recyclerView.scrollToPosition(0);
        }
    }
}

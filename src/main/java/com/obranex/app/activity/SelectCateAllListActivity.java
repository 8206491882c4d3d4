/*
 * Shows every article of one selection entry as a single list. initData reads the intent extras,
 * builds an adapter whose row type follows each item's runtime class, wraps it in a
 * LoadMoreAdapter and asks IndustryPresenter2 to load the entry named by list_id. The presenter
 * answers through showSelects. That method appends a Boolean header marker, a String summary line,
 * the SelectBean rows and an Integer footer marker. getItemType maps those classes to types 0–3,
 * getItemLayout maps the types to layouts, and bindItem fills only the String and SelectBean rows.
 */
package com.obranex.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.SelectBean;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import com.umeng.analytics.MobclickAgent;

import app.contract.SelectContract;
import app.presenter.IndustryPresenter2;
import app.util.AppConfig;
import app.util.ListUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 行业列表(展开之后所有的资讯)
 */
public class SelectCateAllListActivity extends BaseMvpActivity<IndustryPresenter2> implements SelectContract.SelectView {

    /**
     * Author name forwarded to the article page opened from a row.
     */
    private String author;
    private SerializableQuickAdapter<Object> adapter;
    private RecyclerView recyclerView;
    /**
     * Entry id received as list_id; both the first load and onRefresh pass it to the presenter.
     */
    private int listId;
    /**
     * Date string from the intent; showSelects takes the month and day from its second and third
     * hyphen-separated parts.
     */
    private String date;
    private String industryName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectcateall_list;
    }

    @Override
    public void initData() {
        presenter = new IndustryPresenter2();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        industryName = getIntent().getStringExtra("industry_name");
        author = getIntent().getStringExtra("author");
        listId = getIntent().getIntExtra("list_id", 0);
        date = getIntent().getStringExtra("date");
        titleView.setTitleValue(industryName);
        findView(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(FeedBackActivity.class);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiItemSupport<Object> support = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return getItemLayout(viewType);
            }

            @Override
            public int getItemViewType(int position, Object data) {
                return SelectCateAllListActivity.this.getItemType(position, data);
            }
        };
        adapter = new SerializableQuickAdapter<Object>(this, support) {
            @Override
            protected void convert(QuickViewHolder helper, Object item) {
                bindItem(helper, item);
            }
        };

        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // The load starts only after the adapter is attached, so showSelects always has an adapter
        // to fill.
        presenter.onSelectLoaded(listId);
    }

    @Override
    public void onRefresh() {
        // showSelects never clears the adapter, so a refresh appends a further header, summary,
        // rows and footer after the existing ones.
        presenter.onSelectLoaded(listId);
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
    public void showSelects(boolean success, List<SelectBean> beanList, String errorMessage) {
        if (success) {
            netStateView.hide();
            // On an empty or missing list nothing is added and the recycler's visibility is left
            // as it was.
            if (!ListUtil.isEmpty(beanList)) {
                recyclerView.setVisibility(View.VISIBLE);
                // Expects date to have at least three hyphen-separated parts; with fewer,
                // strings[1] or strings[2] throws.
                String[] strings = date.split("-");
                String sss = beanList.get(0).getTitle();
                // The Boolean is only a marker; getItemType turns it into type 0, which uses the
                // top layout.
                adapter.add(new Boolean(true));
                // Keeps at most the first 15 characters of the first article title; a 20-character
                // title becomes its first 15 characters, then "..." follows.
                sss = sss.length() > 15 ? sss.substring(0, 15): sss;
                // The count is the full beanList size, so four beans end the summary with 等4篇文章.
                adapter.add(new String("【" + strings[1] + "月" + strings[2] + "日精选】" + sss + "..." + "等" + beanList.size() + "篇文章"));
                adapter.addAll(beanList);
                // The Integer is a marker for the final row; it falls to type 3, the bottom-line
                // layout.
                adapter.add(new Integer(1));
            }
        } else {
            netStateView.showError(errorMessage);
        }
    }

    void bindItem(QuickViewHolder helper, Object item) {

        // Boolean and Integer rows have nothing to bind and fall through both branches.
        if (item instanceof String) {
            TextView title = helper.getTextView(R.id.title);
            title.setText((String) item);
        } else if (item instanceof SelectBean) {
            final SelectBean bean = (SelectBean) item;
            // The Integer footer is always last, so count−2 is the last article. With four beans
            // there are seven items, and position 5 hides its divider.
            helper.getView(R.id.line).setVisibility(helper.getPosition() == adapter.getItemCount() - 2 ? View.GONE : View.VISIBLE);
            // The placeholder image is shown while loading and again if loading fails.
            Glide.with(this).load((bean).getThumbnail())
                    .transform( new RoundedBitmapTransformation(this, 6)).placeholder(R.mipmap.placehold_img)
                    .error(R.mipmap.placehold_img).into(helper.getImageView(R.id.cover));
            helper.getTextView(R.id.title).setText(bean.getTitle());
            // Opens the article detail page with a URL built from the bean id, and passes the
            // author this screen received.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleText", getString(R.string.caijing_secretary));
                    bundle.putString("webUrl", AppConfig.getNewsDetailUrl(bean.getId()));
                    bundle.putBoolean("hide_right", true);
                    bundle.putBoolean("show_customer", true);
                    bundle.putString("author", author);
                    openActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Any type other than 0–3 falls back to the top layout.
     */
    int getItemLayout(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_forbuy_top;
            case 1:
                return R.layout.item_selectall_title;
            case 2:
                return R.layout.item_selectall_list;
            case 3:
                return R.layout.item_forbuy_bottom_line;
            default:
                return R.layout.item_forbuy_top;
        }
    }

    /**
     * The position argument is ignored; only the item's class decides the type. Anything not
     * matched, here the Integer marker, gets type 3.
     */
    int getItemType(int i, Object o) {
        if (o instanceof SelectBean) {
            return 2;
        }
        if (o instanceof Boolean) {
            return 0;
        }
        if (o instanceof String) {
            return 1;
        }
        return 3;
    }
}

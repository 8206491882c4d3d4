/*
 * Abstract base for list screens that page only by scrolling up to load more, with no
 * pull-to-refresh. initData creates the paging config and presenter, lets subclasses prepare in
 * initData2, finds the views, builds the RecyclerView and then calls loadData. Subclasses supply
 * the item layouts, view types, binding and loadData. The scroll listener and the retry button
 * both set the footer to Loading before calling refreshData, which simply calls loadData.
 * Presenter errors come back through onDotRead.
 */
package com.obranex.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreConfig;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreListener;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView.FooterState;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;

import app.contract.DotContract;
import app.presenter.CatePresenterImpl;
import app.util.LoadMoreHelper;

/**
 * 通用只有上拉加载更多的页面
 */
public abstract class CommonOnlyMoreActivity extends BaseMvpActivity<CatePresenterImpl> implements DotContract.DotView {
    protected RecyclerView recyclerView;
    protected SerializableQuickAdapter adapter;
    private MultiItemSupport<Object> multiTypeDelegate;
    protected LoadMoreConfig loadMoreConfig;
    protected LinearLayout emptyLayout;
    protected TextView emptyText, emptyButton;
    protected ImageView emptyImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_onlymore;
    }

    @Override
    public void onDotRead(String msg, boolean nextPage) {
        if (!nextPage) {
            if (netStateView != null) {
                netStateView.showError(msg);
            }

        } else {
            LoadMoreHelper.setLoadMoreState(this, recyclerView, loadMoreConfig.stateCode, FooterState.NetWorkError, retryListener);
        }
    }

    @Override
    public void initData() {
        loadMoreConfig = new LoadMoreConfig();
        // Sets no page limit, so paging stops only when the footer state becomes TheEnd.
        loadMoreConfig.maxPages = Integer.MAX_VALUE;
        presenter = new CatePresenterImpl();
        presenter.attachView(this);
        // Runs after the presenter is attached but before any view is looked up, so an override
        // here cannot use recyclerView or the empty-state views.
        initData2();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyButton = (TextView) findViewById(R.id.empty_button);
        setupRecyclerView();
        loadData();
    }

    protected void initData2() {

    }

    abstract void loadData();

    protected View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches the footer to Loading before reloading, so the scroll listener skips its
            // own request while the retry is in flight.
            LoadMoreHelper.setLoadMoreState(CommonOnlyMoreActivity.this, recyclerView, loadMoreConfig.stateCode, FooterState.Loading, null);
            refreshData();


        }
    };

    protected void setupRecyclerView() {
        // Layouts without a recyclerview are allowed: setup is skipped, but loadData still runs.
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Forwards view types and layouts to the subclass's abstract methods, so one adapter can
        // show several item kinds.
        multiTypeDelegate = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return getItemLayout(viewType);
            }

            @Override
            public int getItemViewType(int position, Object dataModel) {
                return CommonOnlyMoreActivity.this.getItemType(position, dataModel);
            }
        };
        adapter = new SerializableQuickAdapter<Object>(this, multiTypeDelegate) {
            @Override
            protected void convert(QuickViewHolder helper, Object dataModel) {
                convertItem(helper, dataModel);
            }
        };
        // Wraps the adapter in LoadMoreAdapter so the list can show the footer whose state
        // LoadMoreHelper reads and sets.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(loadMoreListener);

        // Turns off change animations so rebinding an item does not flash it. The cast expects the
        // default item animator, which is a SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadNextPage(View view) {
            // Does nothing while a page is loading or once the end is reached, so repeated scroll
            // events send at most one request per page.
            super.onLoadNextPage(view);
            FooterState state = LoadMoreHelper.getLoadMoreState(recyclerView);
            if (state == FooterState.Loading) {
                return;
            }
            if (state == FooterState.TheEnd) {
                return;
            }
            LoadMoreHelper.setLoadMoreState(CommonOnlyMoreActivity.this, recyclerView, loadMoreConfig.stateCode, FooterState.Loading, null);
            refreshData();
        }
    };

    public void refreshData() {
        loadData();
    }

    /**
     * 根据type获取布局
     */
    abstract int getItemLayout(int viewType);

    abstract int getItemType(int position, Object dataModel);

    abstract void convertItem(QuickViewHolder holder, Object dataModel);
}

/*
 * Runs a keyword search screen built on one multi-type list. Before any search, the list shows the
 * first industry category and the saved search history. After each search, the list is rebuilt
 * with a matched-industries row, an optional hot-industries row and the highlighted info results.
 * Searches go to OrderPresenter and come back through showSearch. A purchase checks for a bound
 * phone, then goes through onPriceLoaded, showPrice and the InstantBuyDialog, and ends in either a
 * WeChat request (showPay) or an Alipay PayTask (showZhifubaoPay). The row type is chosen by each
 * item's Java class, so itemType, itemLayout and bindItem must stay in step.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Search;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.ExpandTextView;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.horizontalpage.HorizontalPageLayoutManager;
import com.obranex.app.widget.horizontalpage.PagerSnapHelper;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.tagflow.TagAdapter;
import com.obranex.app.widget.tagflow.TagFlowLayout;
import com.obranex.app.widget.tagflow.TagView;
import com.umeng.analytics.MobclickAgent;

import app.ui.adapter.EmployIndustryAdapter;
import app.ui.adapter.SearchIndustryAdapter;
import app.contract.SearchContract;
import app.presenter.OrderPresenter;
import app.activity.UserInfoManager;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.LoadMoreHelper;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity<OrderPresenter> implements SearchContract.SearchView{
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private SerializableQuickAdapter adapter;
    /**
     * Category list from UserInfoManager. Only its first entry is used, both as the initial top
     * row and as the source of the hot-industries row.
     */
    private List<IndustryCate> industryCates;
    /**
     * Industries matched by the last successful search. This list drives the Boolean row and,
     * together with infoList, decides whether the hot-industries row is added.
     */
    private List<Industry>hotIndustries;
    /**
     * Info results of the last search, appended as rows after the header rows. It also decides
     * whether the related-info header in the matched-industries row is shown.
     */
    private List<Search.InfoListBean> infoList;
    /**
     * Most recent purchase dialog. It is kept so that a coupon picked in MyCouponActivity can be
     * applied to it and so it can be dismissed once an order is created.
     */
    private InstantBuyDialog payDialog;
    /**
     * Saved search terms, newest first. The same list object is shown by the history tag row,
     * changed in place by saveHistory and the clear button, and written back to PreferenceStore.
     */
    private List<String> historyList;
    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, TagView parent) {
            // Clicking a history tag fills the box and runs that term again, which also moves it
            // to the front of the history.
            String tag = historyList.get(position);
            searchEdit.setText(tag);
            search(tag);
            return false;
        }
    };
    @Override
    public void initData() {
        // History is loaded before the adapter is built because the history row binds from this
        // list.
        historyList=PreferenceStore.getInstance(this).getSearchHistory(this);
        presenter=new OrderPresenter();
        presenter.attachView(this);

        recyclerView=(RecyclerView)findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The view type comes from the item's class (see itemType), and itemLayout then maps that
        // type to a layout.
        MultiItemSupport multiItemSupport=new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int itemViewType) {
                return itemLayout(itemViewType);
            }

            @Override
            public int getItemViewType(int position, Object item) {
                return itemType(position,item);
            }
        };
        adapter=new SerializableQuickAdapter<Object>(this,multiItemSupport) {
            @Override
            protected void convert(QuickViewHolder helper, Object item) {
                bindItem(helper, item);
            }
        };
        // The load-more wrapper supplies the footer that showSearch sets to its end state.
        LoadMoreAdapter loadMoreAdapter=new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        searchEdit=(EditText)findViewById(R.id.et_search);
        ImageView imageView=(ImageView)findViewById(R.id.iv_search);
        // A search runs only for the keyboard search action, but returning true consumes every
        // editor action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchEdit.getText().toString().trim();
                    search(search);

                }
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = searchEdit.getText().toString().trim();
                search(search);
            }
        });
        // Initial content is the first industry category row, added only when categories exist,
        // followed by the history row, which is marked by an Integer item.
        industryCates=UserInfoManager.getInstance().getIndustryCategories();
        if (industryCates!=null) {
            adapter.add(industryCates.get(0));
        }
        adapter.add(new Integer(1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the search with the current box text; an empty box only produces
        // the keyword prompt.
        String search = searchEdit.getText().toString().trim();
        search(search);
    }

    @Override
    public void showOrderBonus(boolean success, String errorMsg, OrderBonus bonus) {
        // On success the main screen is opened and the bonus is handed to it through the "to_main"
        // bus event.
        if (success) {
            openActivity(MainActivity.class);
            EventBus.getInstance().post("to_main",bonus);
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    private void bindItem(QuickViewHolder holder, Object t) {
        // Each branch must match the type chosen in itemType; an item of an unhandled class leaves
        // its row unbound.
        if (t instanceof IndustryCate) {
            IndustryCate industryCate=(IndustryCate)t;
            RecyclerView recyclerView=(RecyclerView)holder.getView(R.id.recyclerview);
            if (ListUtil.isEmpty(industryCate.getSub_industry())) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                PagerSnapHelper pagerSnapHelper=new PagerSnapHelper();
                LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)recyclerView.getLayoutParams();
                layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
                // Height grows by 86dp per sub-industry up to three: 1 gives 86dp, 2 gives 172dp,
                // and 5 gives 258dp. The first argument of the page layout manager is capped at 3
                // the same way.
                int i=industryCate.getSub_industry().size();
                if (i==1) {
                    layoutParams.height= AppUtils.dp2px(this,86);
                } else if (i==2) {
                    layoutParams.height= AppUtils.dp2px(this,172);
                } else if (i>=3) {
                    layoutParams.height= AppUtils.dp2px(this,258);
                }
                EmployIndustryAdapter industryAdapter=new EmployIndustryAdapter(this,industryCate.getSub_industry());
                industryAdapter.setListener(new EmployIndustryAdapter.OnIndustryClickListener() {
                    @Override
                    public void onIndustryClick(Industry industry) {
                        // Clicking a sub-industry starts the purchase flow for its id.
                        purchaseIndustry(industry.getId());
                    }
                });
                recyclerView.setAdapter(industryAdapter);
                // The snap helper is attached before the layout manager is set, and it is enabled
                // and scrolled to page 0 on every bind.
                pagerSnapHelper.attachTo(recyclerView);
                HorizontalPageLayoutManager pageLayoutManager=new HorizontalPageLayoutManager(i>=3?3:i,1);
                recyclerView.setLayoutManager(pageLayoutManager);
                pagerSnapHelper.enable();
                pagerSnapHelper.scrollToPage(0);
                recyclerView.setHorizontalScrollBarEnabled(true);
            }
        } else if (t instanceof Integer) {
            TextView clearView=holder.getTextView(R.id.clear);
            // The tags and the clear button show only when history exists; otherwise both are
            // hidden.
            if (!ListUtil.isEmpty(historyList)) {
                clearView.setVisibility(View.VISIBLE);
                holder.getView(R.id.history_list).setVisibility(View.VISIBLE);
                TagFlowLayout tagFlowLayout=(TagFlowLayout)holder.getView(R.id.history_list);
                // Each tag is limited to one line, at most 90% of the screen width, with an
                // ellipsis at the end. For example, on a 1080px-wide screen the cap is 972px.
                int width=(int)(getResources().getDisplayMetrics().widthPixels*0.9);
                TagAdapter<String> tagAdapter=new TagAdapter<String>(historyList) {
                    @Override
                    public View getView(TagView parent, int position, String s) {
                        TextView textView=(TextView) LayoutInflater.from(SearchActivity.this)
                                .inflate(R.layout.item_tag, tagFlowLayout, false);
                        textView.setSingleLine(true);
                        textView.setMaxWidth(width);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setText(s);
                        return textView;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
                tagFlowLayout.setOnTagClickListener(tagClickListener);
                // Clearing empties the shared list in place. The tag adapter, which was built on
                // the same list, and the saved preference both become empty before
                // notifyDataChanged redraws the tags.
                clearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyList.clear();
                        PreferenceStore.getInstance(SearchActivity.this)
                                .putSearchHistory(SearchActivity.this,historyList);
                        clearView.setVisibility(View.GONE);
                        tagAdapter.notifyDataChanged();
                    }
                });
            } else {
                clearView.setVisibility(View.GONE);
                holder.getView(R.id.history_list).setVisibility(View.GONE);
            }
        } else if (t instanceof Search.InfoListBean) {
            Search.InfoListBean infoListBean=(Search.InfoListBean)t;
            if (TextUtils.isEmpty(infoListBean.getTitle())) {
                holder.getTextView(R.id.title).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.title).setVisibility(View.VISIBLE);
                String title= infoListBean.getTitle();
                // Search highlights arrive as <em> tags and are swapped for blue font tags before
                // Html.fromHtml, so "a<em>b</em>" renders b in #006CFF.
                title=title.replaceAll("<em>","<font color=\"#006CFF\">");
                title=title.replaceAll("</em>","</font>");
                holder.getTextView(R.id.title).setText(Html.fromHtml(title));
            }

            holder.getTextView( R.id.industry).setText(infoListBean.getIndustry_name());
            // The date uses a bundled font asset, which is loaded on every bind.
            holder.getTextView(R.id.time).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/DINAlternateBold.ttf"));
            holder.getTextView(R.id.time).setText(infoListBean.getDate());
            ExpandTextView contentView=(ExpandTextView) holder.getView(R.id.ep_content);
            String content=infoListBean.getHighlight_content();
            content=content.replaceAll("<em>","<font color=\"#006CFF\">");
            content=content.replaceAll("</em>","</font>");
            // ExpandTextView receives both the rendered text and the raw highlight string.
            contentView.setContent(Html.fromHtml(content), infoListBean.getHighlight_content());
            TextView buyView=holder.getTextView(R.id.buy);
            // The label is chosen from is_vip, and the click handler below branches on the label
            // text, so both must use the same strings. "查看" opens the info detail with the
            // result's fields; any other label starts a purchase of the result's industry.
            buyView.setText(infoListBean.isIs_vip() ? "查看" : "雇佣");
            buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buyView.getText().toString().equals("查看")) {
                        Bundle extras=new Bundle();
                        extras.putString("industry_name", infoListBean.getIndustry_name());
                        extras.putString("industry_url", infoListBean.getIcon_img_url());
                        extras.putInt("industry_id", infoListBean.getIndustry_id());
                        extras.putString("sale_state", infoListBean.getSale_state());
                        extras.putInt("sale", infoListBean.getSale());
                        extras.putString("date", infoListBean.getDate());
                        extras.putString("end_time", infoListBean.getEnd_time());
                        extras.putString("author", infoListBean.getAuthor());
                        extras.putString("audio_url", infoListBean.getAudio_url());
                        extras.putString("info_id", infoListBean.getInfo_id());
                        openActivityWithBundle(InfoDetailActivity.class, extras);
                    } else {
                        purchaseIndustry(infoListBean.getIndustry_id());
                    }
                }
            });
        } else if (t instanceof Boolean) {
            // Matched-industries row. Its horizontal list shows hotIndustries when present, and
            // the related-info header appears only when there are also info results. When no
            // industry matched, the "none" view is shown instead.
            TextView textView=(TextView)holder.getTextView(R.id.title);
            textView.setText("匹配行业");
            if (!ListUtil.isEmpty(hotIndustries)) {
                ((View)holder.getView(R.id.none)).setVisibility(View.GONE);
                holder.getView(R.id.hot_recyclerview).setVisibility(View.VISIBLE);
                RecyclerView recyclerView=(RecyclerView)holder.getView(R.id.hot_recyclerview);
                SearchIndustryAdapter industryAdapter=new SearchIndustryAdapter(this,hotIndustries);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(industryAdapter);
                if (!ListUtil.isEmpty(infoList)) {
                    holder.getView(R.id.relate_info).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.relate_info).setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.hot_recyclerview).setVisibility(View.GONE);
                ((View)holder.getView(R.id.none)).setVisibility(View.VISIBLE);
                holder.getView(R.id.relate_info).setVisibility(View.GONE);
            }
        } else if (t instanceof String) {
            // Hot-industries fallback row, fed from the first category's sub-industries, or from
            // null when no categories are stored.
            holder.getTextView(R.id.title).setText("热门行业");

            RecyclerView recyclerView=(RecyclerView)holder.getView(R.id.hot_recyclerview);
            SearchIndustryAdapter industryAdapter=new SearchIndustryAdapter(this,
                    ListUtil.isEmpty(industryCates) ? null : (industryCates.get(0).getSub_industry()));
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(industryAdapter);
        }
    }

    private void purchaseIndustry(int industryId) {
        // A purchase needs a bound phone; otherwise the user is sent to bind it and no price is
        // requested. The price reply arrives in showPrice.
        if (!UserInfoManager.getInstance().isPhoneBound()) {
            openActivity(BindPhoneActivity.class);
        } else {
            presenter.onPriceLoaded(industryId);
        }
    }

    /**
     * Maps item classes to view types: IndustryCate 0, Integer 1, Boolean 2, InfoListBean 3, and
     * anything else (the String marker) 4.
     */
    private int itemType(int position, Object t) {
        if (t instanceof IndustryCate) {
            return 0;
        } else if (t instanceof Integer) {
            return 1;
        } else if (t instanceof Boolean) {
            return 2;
        } else if (t instanceof Search.InfoListBean) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Receives a view type, not a position. Type 1 is history, 3 is info, and 0 or anything else
     * is the hot-industry category layout. Types 2 and 4 share the match-industry layout, and
     * bindItem tells them apart by item class.
     */
    private int itemLayout(int position) {

        switch(position) {
            case 1:
                return R.layout.item_search_history;
            case 2:
                return R.layout.item_search_match_industry;
            case 3:
                return R.layout.item_search_infomessage;
            case 4:
                return R.layout.item_search_match_industry;
            default:
                return R.layout.item_search_hot_industry;
        }
    }

    private void showPayDialog(Industry industry, CouponStatus couponStatus) {
        payDialog=new InstantBuyDialog(this, industry, couponStatus);
        payDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onPayClick(Industry industry) {
                // Pay type 0 goes through WeChat and 1 through Alipay; other values do nothing. In
                // both cases, a selected coupon with a pay amount of zero or less (e.g. "0.00")
                // creates the order with true as the first argument and skips the app check.
                // getPayMoney must parse as a number.
                switch(industry.getPayType()) {
                    case 0:
                        if (industry.getCouponId() != 0 && (Double.parseDouble(industry.getPayMoney()) <= 0)) {
                            presenter.onPayCreated(true, industry,
                                    UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());// 创建支付订单
                        } else {
                            // The WeChat app must be installed to pay; otherwise only a tip is
                            // shown.
                            if (AppUtils.isAppInstalled(SearchActivity.this, "com.tencent.mm")) {
                                presenter.onPayCreated(false, industry,
                                        UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());// 创建支付订单
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                    case 1:
                        if (industry.getCouponId() != 0 && (Double.parseDouble(industry.getPayMoney()) <= 0)) {
                            presenter.onPayCreated(true, industry,
                                    UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());// 创建支付订单
                        } else {
                            // The Alipay app must be installed. Its order is created through
                            // onZhifubaoCreated, whose reply arrives in showZhifubaoPay.
                            if (AppUtils.isAppInstalled(SearchActivity.this, "com.eg.android.AlipayGphone")) {
                                presenter.onZhifubaoCreated(industry.getId(), industry.getService_id(),
                                        UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());// 创建支付宝支付订单
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onCouponSelect(int serviceId, int selectCouponId) {
                // Coupon choice uses request code 1, which onActivityResult checks.
                Intent intent=new Intent(SearchActivity.this, MyCouponActivity.class);
                intent.putExtra("service_ids", new int[]{serviceId});
                intent.putExtra("select_coupon_id", selectCouponId);
                startActivityForResult(intent,1);
            }
        });
        payDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon is applied only when the picker returned result code 1 for request 1; data must
        // then carry a "coupon" extra.
        if (requestCode==resultCode && requestCode==1) {
            Coupon coupon=(Coupon)data.getSerializableExtra("coupon");
            if (payDialog!=null) {
                payDialog.applyCoupon(coupon);
            }
        }
    }

    @Override
    public void showPrice(boolean success, PriceIndustry priceIndustry, String errorMsg) {
        if (success) {
            // Only the first industry in the price reply is offered; an empty reply shows nothing.
            if (priceIndustry!=null && !ListUtil.isEmpty(priceIndustry.getIndustry_list())) {
                showPayDialog(priceIndustry.getIndustry_list().get(0), priceIndustry.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void showPay(boolean isCustomer, boolean success, Pay pay, String errorMsg) {
        // The dialog is dismissed once the order exists.
        if (success) {
            if (payDialog!=null) {
                payDialog.dismiss();
            }
            // When isCustomer is false, the order fields are sent to the WeChat SDK as a PayReq
            // and the trade number is saved as "order_id". When it is true, no payment app is used
            // and the main screen gets an empty OrderBonus via "to_main".
            if (!isCustomer) {
                final String APP_ID = "YOUR_WECHAT_APP_ID";
                final IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
                PayReq request =new PayReq();
                request.appId = APP_ID;
                request.partnerId = pay.getOut_trade_no();
                request.prepayId= pay.getPrepay_id();
                request.packageValue = "Sign=WXPay";
                request.nonceStr= pay.getNonce_str();
                request.timeStamp= pay.getTimeStamp();
                request.sign= pay.getOut_trade_no();

                api.sendReq(request);
                PreferenceStore.getInstance(this).putString("order_id", pay.getOut_trade_no());
            } else {
                openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main",new OrderBonus());
            }
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void showZhifubaoPay(boolean success, ZhifubaoPay zhifubao, String errorMsg) {
        if (success) {
            if (payDialog!=null) {
                payDialog.dismiss();
            }
            PreferenceStore.getInstance(this).putString("order_id", zhifubao.getOrder_id());
            // The order id is saved first. The message is sent to the handler only after payV2
            // returns, and the handler then asks the presenter to load that order.
            new PayTask(this).payV2(zhifubao.getSignStr(), true);
            Message m=new Message();
            m.what=1;
            m.obj = zhifubao.getOrder_id();
            handler.sendMessage(m);
        } else {
            // The error toast is posted with runOnUiThread so it appears on the UI thread
            // whichever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(errorMsg);
                }
            });
        }
    }
    /**
     * 监听支付返回值
     */
    private Handler handler = new Handler() {
        // Message 1 carries an order id string and triggers presenter.onOrderLoaded; other codes
        // are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    presenter.onOrderLoaded((String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Empty input, already trimmed by every caller, only shows a prompt. Otherwise the query is
     * sent and then saved to history.
     */
    private void search(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast("请输入关键词");
        } else {
            presenter.onSearched(text, 10, UserInfoManager.getInstance().getLogin().getUser_phone());
            saveHistory(text);
        }
    }
    @Override
    public void showSearch(boolean success, Search search, String errorMsg) {
        if (success) {
            // A result replaces the whole list: the history and category rows are dropped, the
            // footer is set to its end text, and the matched-industries marker (a Boolean) goes
            // first.
            netStateView.hide();
            hotIndustries=search.getIndustry_list();
            infoList = search.getInfo_list();
            LoadMoreHelper.setLoadMoreStateWithEndText(this,recyclerView,
                    adapter.getItemCount(), LoadMoreFooterView.FooterState.TheEnd, null, getString(R.string.list_footer_another));
            adapter.clear();
            adapter.add(new Boolean(true));
            // The hot-industries row (String marker) is added when either the matched industries
            // or the info results are empty; any info results follow it.
            if (ListUtil.isEmpty(hotIndustries) || ListUtil.isEmpty(infoList)) {
                adapter.add(new String("热门"));
            }
            if (!ListUtil.isEmpty(infoList)) {
                adapter.addAll(infoList);
            }
            recyclerView.scrollToPosition(0);

        } else {
            netStateView.showError(errorMsg);
        }
    }

    /**
     * Keeps history newest-first without repeats. Equal entries are removed, the last entry is
     * dropped when more than 20 remain, the new term goes to index 0, and the list is saved. For
     * example, [b, a] plus a gives [a, b].
     */
    public void saveHistory(String history) {
        if (TextUtils.isEmpty(history)) {
            return;
        }
        if (historyList==null) {
            historyList=new ArrayList<>();
        }
        for (int i = 0; i < historyList.size(); i++) {
            if (history.equals(historyList.get(i))) {
                historyList.remove(i);
            }
        }
        if (historyList.size()>20) {
            historyList.remove(historyList.size()-1);
        }
        historyList.add(0,history);
        PreferenceStore.getInstance(this).putSearchHistory(this,historyList);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Analytics timing for this screen ends on pause and starts on resume under the same page
        // name.
        MobclickAgent.onPageEnd("搜索");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索");
    }

}

/*
 * Runs the hiring home screen: a pull-to-refresh list plus a floating quick-hire button and an
 * optional pinned action icon. Each row is chosen by the runtime type of its item: an Integer for
 * the header, an IndustryCate per category, a Boolean for the expand row and a String for the
 * error page. Each presenter callback stores its data in a field and calls notifyDataSetChanged,
 * and bindEmployItem reads those fields whenever the header is rebound, so data arriving in any
 * order ends up on screen. Picking a service goes through openIndustry, the price request and the
 * coupon dialog to a WeChat or Alipay payment, whose result is posted on the EventBus under
 * "to_main". A separate chain (getUpdate, then getCategory, then onPageLoaded) shows a one-time
 * notice and then runs an update check that rate-limits its prompts through PreferenceStore.
 */
package app.employ;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.andview.refreshview.XRefreshView;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.activity.AddIndustryActivity;
import com.obranex.app.activity.AddServiceActivity;
import com.obranex.app.activity.BindPhoneActivity;
import com.obranex.app.activity.FatherSonIndustryActivity;
import com.obranex.app.activity.IndustryCateDetailActivity;
import com.obranex.app.activity.IndustryDetailActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.MySecretaryActivity;
import com.obranex.app.activity.PlayVideoActivity;
import com.obranex.app.activity.SearchActivity;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.base.BaseMvpFragment;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.FirstGroup;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.bean.IndustryGroup;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecondGroup;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.UpdateBean;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.widget.HighlightMarqueeFactory;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.UploadDialog;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.horizontalpage.HorizontalPageLayoutManager;
import com.obranex.app.widget.horizontalpage.PagerSnapHelper;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.permission.PermissionRequest;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.RefreshHeaderView;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.quickadpter.StickyHeaderDecoration;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.guide.NewbieGuide;
import com.obranex.app.widget.guide.draw.HighlightDrawer;
import com.obranex.app.widget.guide.model.GuideBuilder;
import com.obranex.app.widget.guide.model.GuidePage;
import com.obranex.app.widget.guide.model.HighlightOptions;
import com.obranex.app.widget.zbanner.BannerImageHolder;
import com.obranex.app.widget.zbanner.TransformerHolder;
import com.obranex.app.widget.zbanner.ZBanner;
import com.obranex.app.widget.zbanner.listener.ItemsListener;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.AppUtils;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;

import app.activity.UserInfoManager;
import app.ui.adapter.IndustryAdapter;
import app.ui.adapter.EmployIndustryAdapter;
import app.ui.adapter.IndustryGridAdapter;
import app.contract.HomeContract;
import app.presenter.IndustryPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the HomeView for IndustryPresenter and as the click listener for search, customer
 * service, the floating button and the pinned action icon; presenter is only created in initViews,
 * so nothing may call presenter before that runs.
 */
public class EmployFragment extends BaseMvpFragment<IndustryPresenter> implements HomeContract.HomeView, View.OnClickListener {
    protected XRefreshView refreshView;
    private RecyclerView hotSecretaryRecycler;
    private RecyclerView recyclerView;
    /**
     * banners, industryGroup, marqueeTexts and loveIndustries stay null until their first
     * successful non-empty load; bindEmployItem hides or skips each header section while its field
     * is null.
     */
    private List<Banner> banners;
    private InstantBuyDialog couponDialog;
    private IndustryGroup industryGroup;
    private List<String> marqueeTexts;
    private List<Industry> loveIndustries;
    private SerializableQuickAdapter mainAdapter;
    /**
     * Category list, also cached in UserInfoManager; index 0 feeds the header's horizontal hot
     * list, and indexes from 1 onward become category rows.
     */
    private List<IndustryCate> industryCates;
    private final int requestCode = 1;
    private UpdateBean updateBean;
    private DownloadBuilder updateDownloadBuilder;
    /**
     * Checked by buildUpdateUi before offering a download; if this permission is missing, the user
     * sees UploadDialog instead of the download UI.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView floatQuickEmployView, redPackageView;
    private View quickEmployView;
    /**
     * Set only by onActionLoaded, when the action has an introduction URL; the red package icon
     * becomes visible at the same moment, so its click branch always finds this set.
     */
    private Action pinnedAction;
    /**
     * Assigned only when the header row is bound; showEmployGuide anchors its first guide page on
     * this view.
     */
    private LinearLayout allIndustriesLayout;
    private RelativeLayout specialColumnView;
    /**
     * Slides the floating quick-hire button away while the header row is still largely on screen,
     * and back in once the header is scrolled past. Example: the button sits at window y 1500 and
     * the header's top is -400; since 400 < 1500 the button slides out; at top -1600 it slides
     * back in.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // findViewByPosition should return the header here, since position 0 was just reported
            // as visible.
            if (firstVisibleItemPosition == 0) {//第一个条目可见
                View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
                int top = firstVisibleItem.getTop();
                int[] location = new int[2];
                floatQuickEmployView.getLocationInWindow(location);
                int y = location[1];
                // Compares how far the header has moved up with the button's vertical position in
                // the window.
                if (Math.abs(top) < y) {//未滑出到floatQuickEmployView顶部
                    slideQuickEntryOut(floatQuickEmployView);
                } else {//滑出
                    slideQuickEntryIn(floatQuickEmployView);
                }
            } else {//已经不是第一个
                slideQuickEntryIn(floatQuickEmployView);
            }
        }
    };
    /**
     * Fetches again only when no categories are held; otherwise the pull gesture is ended at once
     * and the cached categories stay as they are.
     */
    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            super.onRefresh(isPullDown);
            if (ListUtil.isEmpty(industryCates)) {
                presenter.getIndustryObject();
            } else {
                refreshView.stopRefresh();
            }
        }
    };
    /**
     * Receives the Alipay order id sent by onZhifubaoPayLoaded and asks the presenter for the
     * order bonus, which arrives in onOrderBonusLoaded. The no-argument Handler constructor binds
     * to the looper of the thread that creates the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EmployFragment.this.presenter.getOrderBonus((String) msg.obj);
        }
    };
    /**
     * Returned by buildUpdateUi when storage permission is missing; no code here assigns it, so
     * the version checker gets null and shows no dialog of its own while UploadDialog asks for
     * permission.
     */
    private UIData uiData = null;

    /**
     * Builds a new dialog for each priced industry and keeps it in couponDialog, so
     * onActivityResult can apply a chosen coupon and the payment callbacks can dismiss it.
     */
    private void showCouponDialog(Industry industry, CouponStatus couponStatus) {
        couponDialog = new InstantBuyDialog(getActivity(), industry, couponStatus);
        couponDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onPayClick(Industry data) {
                switch (data.getPayType()) {
                    case 0://微信支付
                        // A nonzero coupon with a payable amount of zero or less makes the order
                        // free: payIndustry is called with free set to true, no WeChat app is
                        // needed, and onPayLoaded later skips the WeChat request.
                        if (data.getCouponId() != 0 && Double.parseDouble(data.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, data, UserInfoManager.getInstance().getLogin().getUser_phone(), data.getCouponId());
                        } else {
                            // A paid order needs the WeChat app, which is detected by its package
                            // name; if it is missing, only a tip is shown and no order is created.
                            if (AppUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                presenter.payIndustry(false, data, UserInfoManager.getInstance().getLogin().getUser_phone(), data.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                    case 1://支付宝支付

                        // Free orders go through payIndustry even when Alipay was chosen, so both
                        // pay types share onPayLoaded's free branch.
                        if (data.getCouponId() != 0 && Double.parseDouble(data.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, data, UserInfoManager.getInstance().getLogin().getUser_phone(), data.getCouponId());
                        } else {
                            // Alipay orders use a separate presenter call, which returns a signed
                            // order string to onZhifubaoPayLoaded.
                            if (AppUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                                presenter.payIndustryZhifubao(data.getId(), data.getService_id(),
                                        UserInfoManager.getInstance().getLogin().getUser_phone(), data.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }

                        }
                        break;
                }
            }

            @Override
            public void onCouponSelect(int serviceId, int couponId) {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                int ids[] = new int[1];
                ids[0] = serviceId;
                intent.putExtra("service_ids", ids);
                intent.putExtra("select_coupon_id", couponId);
                startActivityForResult(intent, 1);
            }
        });
        couponDialog.show();
    }

    /**
     * Binds one row according to the item's runtime type, matching itemViewTypeOf. An Integer is
     * the header (banner, groups, marquee, favourites, quick entry), an IndustryCate is a category
     * page, a Boolean is the expand row, and anything else is treated as an error String. The
     * header reads the fields filled by the presenter callbacks, so it draws whatever has arrived
     * so far and is drawn again on each notifyDataSetChanged.
     */
    private void bindEmployItem(QuickViewHolder holder, Object item) {
        if (item instanceof Integer) {
            ZBanner banner = ((ZBanner) holder.getView(R.id.banner));
            // The banner keeps its layout's default visibility until onBannerListLoaded stores a
            // non-empty list.
            if (banners != null) {
                banner.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.width = AppUtils.getScreenWidth(getActivity());
                // Keeps a 335:180 aspect ratio on the screen width minus 40dp. Example: on a
                // 1080px screen where 40dp is 120px, the height is (1080 - 120) * 180 / 335 =
                // 515px with integer division.
                layoutParams.height = (layoutParams.width - AppUtils.dp2px(getActivity(), 40)) * 180 / 335;
                banner.setLayoutParams(layoutParams);
                // Auto-plays every 3000 ms with a centred indicator; the pages are set and start
                // is called again each time the header is rebound.
                banner.setAutoPlay(true).setPages(banners, new BannerImageHolder()).setDelay(3000).setIndicatorStyle(ZBanner.INDICATOR_CENTER)
                        .setTransformer(TransformerHolder.transformerClass).setItemsListener(new ItemsListener() {
                    @Override
                    public void onItemsChanged(List items, int position) {
                        Banner data = ((Banner) items.get(position));
                        if (TextUtils.isEmpty(data.getTo_url())) return;
                        switch (data.getType()) {
                            case "video":
                                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                                intent.putExtra("info", new VideoData(data.getTo_url(), ""));
                                startActivity(intent);
                                break;
                            case "industry":
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("industry_id", Integer.parseInt(data.getTo_url()));
                                    ((MainActivity) getActivity()).openActivityWithBundle(IndustryDetailActivity.class, bundle);
                                } catch (Exception e) {

                                }
                                break;
                            case "web":
                                presenter.handleJump(1, data, data.getTo_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                                break;
                        }
                    }
                }).start();
            }

            specialColumnView = holder.getView(R.id.special_column);
            allIndustriesLayout = holder.getView(R.id.ll_all);
            // The group block appears only after onIndustryGroupLoaded has stored a group. The
            // four top labels and the three bottom labels are filled only when the server sends
            // exactly that many groups; otherwise the layout's own text stays.
            if (industryGroup != null) {
                specialColumnView.setVisibility(View.VISIBLE);
                List<FirstGroup> firstGroups = industryGroup.getFirst_group();
                if (firstGroups.size() == 4) {
                    LinearLayout topLayout = (LinearLayout) holder.getView(R.id.top_4);
                    // Loops over the layout's children and indexes firstGroups by the same
                    // position, so the layout is meant to hold four TextViews; a click looks up
                    // its group through indexOfChild instead of capturing i.
                    for (int i = 0; i < topLayout.getChildCount(); i++) {
                        TextView item1 = (TextView) topLayout.getChildAt(i);
                        item1.setText(((FirstGroup) firstGroups.get(i)).getGroup_name());
                        item1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = topLayout.indexOfChild(v);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("first_group", ((FirstGroup) firstGroups.get(position)));
                                ((MainActivity) getActivity()).openActivityWithBundle(FatherSonIndustryActivity.class, bundle);
                            }
                        });
                    }
                }

                List<SecondGroup> secondGroups = industryGroup.getSecond_group();
                if (secondGroups.size() == 3) {
                    LinearLayout bottomLayout = (LinearLayout) holder.getView(R.id.bottom_all);
                    for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                        TextView item1 = (TextView) bottomLayout.getChildAt(i);
                        item1.setText(((SecondGroup) secondGroups.get(i)).getGroup_name());
                        item1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = bottomLayout.indexOfChild(v);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("second_group", ((SecondGroup) secondGroups.get(position)));
                                ((MainActivity) getActivity()).openActivityWithBundle(IndustryCateDetailActivity.class, bundle);
                            }
                        });
                    }
                }

                // The marquee is set up only inside the group block, so texts from
                // onStringListLoaded appear only once the groups have also loaded.
                if (marqueeTexts != null) {
                    SimpleMarqueeView marqueeView1 = (SimpleMarqueeView) holder.getView(R.id.marqueeView1);
                    HighlightMarqueeFactory marqueeFactory = new HighlightMarqueeFactory(getActivity());
                    marqueeFactory.setData(marqueeTexts);
                    marqueeView1.setMarqueeFactory(marqueeFactory);
                    marqueeView1.startFlipping();
                }

            } else {
                specialColumnView.setVisibility(View.GONE);
            }

            // Favourite industries appear in a three-column grid, six per page. Example: 14
            // industries make pages of 6, 6 and 2, and the change button moves the tag through 0,
            // 1, 2 and back to 0.
            if (loveIndustries != null) {
                holder.getView(R.id.love).setVisibility(View.VISIBLE);
                holder.getView(R.id.love_en).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_love_industry).setVisibility(View.VISIBLE);
                RecyclerView recyclerView = holder.getView(R.id.love_industry_recycler);
                recyclerView.setVisibility(View.VISIBLE);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                // partitionList returns null for an empty list, but loveIndustries is only ever
                // set to a non-empty result, so pages.get(0) always exists here.
                List<List<Industry>> pages = partitionList(loveIndustries, 6);
                TextView textView = holder.getView(R.id.change);
                IndustryGridAdapter handPickIndustryAdapter = new IndustryGridAdapter(getActivity(), pages.get(0));
                textView.setTag(Integer.valueOf(0));
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(handPickIndustryAdapter);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current page index is kept in the button's tag, so it starts again
                        // at 0 whenever the header is rebound.
                        int index = (Integer) textView.getTag();
                        // Increments the index first and wraps it to 0 after the last page.
                        if (pages.size() == (index += 1)) {
                            index = 0;
                            textView.setTag(index);
                            handPickIndustryAdapter.updateIndustries(pages.get(index));
                        } else {
                            textView.setTag(index);
                            handPickIndustryAdapter.updateIndustries(pages.get(index));
                        }
                    }
                });
            } else {
                holder.getView(R.id.love).setVisibility(View.GONE);
                holder.getView(R.id.love_en).setVisibility(View.GONE);
                holder.getView(R.id.ll_love_industry).setVisibility(View.GONE);
            }
            hotSecretaryRecycler = holder.getView(R.id.hot_secretary);
            // The first category fills the header's horizontal hot list, while category rows start
            // at index 1, so no category is shown twice.
            if (!ListUtil.isEmpty(industryCates)) {
                IndustryAdapter hotSecretaryAdapter = new IndustryAdapter(getActivity(), industryCates.get(0).getSub_industry());
                hotSecretaryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                hotSecretaryRecycler.setAdapter(hotSecretaryAdapter);
            }
            quickEmployView = holder.getView(R.id.quick_employ);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) quickEmployView.getLayoutParams();
            // Width is the screen width minus 32dp, and height keeps a 1011:288 ratio. Example: on
            // a 1080px screen where 32dp is 96px, the view is 984px wide and 984 * 288 / 1011 =
            // 280px high.
            layoutParams.width = AppUtils.getScreenWidth(getActivity()) - AppUtils.dp2px(getActivity(), 32);
            layoutParams.height = layoutParams.width * 288 / 1011;
            quickEmployView.setLayoutParams(layoutParams);
            quickEmployView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing until categories have loaded; after that, a user without a
                    // bound phone is sent to BindPhoneActivity first, the same gate the floating
                    // button uses.
                    if (!ListUtil.isEmpty(industryCates)) {
                        if (UserInfoManager.getInstance().isPhoneBound()) {
                            ((MainActivity) getActivity()).openActivity(AddIndustryActivity.class);
                        } else {
                            ((MainActivity) getActivity()).openActivity(BindPhoneActivity.class);
                        }
                    }
                }
            });

            // Search and customer service are routed to onClick; the error layout wires the same
            // ids, so these buttons work in both states.
            holder.getView(R.id.search).setOnClickListener(this);
            holder.getView(R.id.customer_service).setOnClickListener(this);
        } else if (item instanceof IndustryCate) {//Populate industry categories.
            IndustryCate industryCate = (IndustryCate) item;
            RecyclerView recyclerView = holder.getView(R.id.recyclerview);
            // A category with no sub-industries leaves its row's views unbound.
            if (!ListUtil.isEmpty(industryCate.getSub_industry())) {
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int secretariesNum = industryCate.getSub_industry().size();
                // Height grows by 86dp for each visible item, up to three: 1 item gives 86dp, 2
                // give 172dp, and 3 or more give 258dp.
                if (secretariesNum == 1) {
                    layoutParams.height = AppUtils.dp2px(getActivity(), 86);
                } else if (secretariesNum == 2) {
                    layoutParams.height = AppUtils.dp2px(getActivity(), 172);
                } else if (secretariesNum >= 3) {
                    layoutParams.height = AppUtils.dp2px(getActivity(), 258);
                }
                recyclerView.setLayoutParams(layoutParams);
                EmployIndustryAdapter adapter = new EmployIndustryAdapter(getActivity(), industryCate.getSub_industry());
                adapter.setListener(new EmployIndustryAdapter.OnIndustryClickListener() {
                    @Override
                    public void onIndustryClick(Industry industry) {
                        openIndustry(industry.getId());
                    }
                });
                recyclerView.setAdapter(adapter);
                snapHelper.attachToRecyclerView(recyclerView);
                // The first argument is the item count capped at 3, which agrees with the height
                // chosen above; setupSnap and scrollToPosition(0) run once both the adapter and
                // the layout manager are in place, so every rebind starts on the first page.
                recyclerView.setLayoutManager(new HorizontalPageLayoutManager(secretariesNum < 3 ? secretariesNum : 3, 1));
                snapHelper.setupSnap();
                snapHelper.scrollToPosition(0);
                recyclerView.setHorizontalScrollBarEnabled(true);
                // "Watch all" appears only when there are more than three sub-industries, more
                // than fit on one page, and it opens the full category detail.
                holder.getTextView(R.id.watch_all).setVisibility(secretariesNum > 3 ? View.VISIBLE : View.GONE);
                holder.getTextView(R.id.watch_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("industryCate", industryCate);
                        ((MainActivity) getActivity()).openActivityWithBundle(IndustryCateDetailActivity.class, bundle);
                    }
                });
                holder.getTextView(R.id.industry_name).setText(industryCate.getName());
            }
        } else if (item instanceof Boolean) {//查看更多
            // Expands the list: the header, second category and expand row are replaced by the
            // header followed by every category from index 1, and the expand row is dropped.
            // Example: five categories give the header plus categories 1 to 4; a single category
            // leaves only the header.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ListUtil.isEmpty(industryCates)) {
                        mainAdapter.clear();
                        mainAdapter.add(new Integer(1));
                        if (industryCates.size() >= 2) {
                            mainAdapter.addAll(industryCates.subList(1, industryCates.size()));
                        }
                    }
                }
            });
        } else {//网络错误页
            // Error page: the String item is the message passed to showErrorMessage, and the retry
            // button repeats the loads made by initRecyclerView, apart from getAction.
            holder.getView(R.id.search).setOnClickListener(this);
            holder.getView(R.id.customer_service).setOnClickListener(this);
            holder.getTextView(R.id.error_text).setText(((String) item));
            holder.getTextView(R.id.refresh_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.getIndustryObject();
                    EmployFragment.this.presenter.getBannerList("hirePage");
                    EmployFragment.this.presenter.getIndustryGroup();
                    EmployFragment.this.presenter.getStringList();
                    EmployFragment.this.presenter.getIndustryList(UserInfoManager.getInstance().getLogin().getUser_phone());
                }
            });
        }
    }

    /**
     * Posts the platform, app version and channel as JSON to the update URL. The listener parses
     * the reply, decides whether to prompt, and returns UIData, or null for no prompt;
     * executeMission then runs the check with the application context.
     */
    private void checkAppUpdate() {
        String channel = ChannelUtil.getChannel(BaseApplication.instance);
        String access_token = ApiHelper.getDateToken();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token + "");
        params.put("app_plantform", "android");
        params.put("app_versionname", "2.2.10");
        params.put("app_versioncode", "202010");
        params.put("app_channel", channel + "");
        HttpParams params1 = new HttpParams();
        params1.putAll(params);
        updateDownloadBuilder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POSTJSON)
                .setRequestParams(params1)
                .setRequestUrl(AppConfig.onlineUpdateUrl)
                .request(new RequestVersionListener() {
                    @io.reactivex.annotations.Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        // The parsed reply is also stored in updateBean, which
                        // onRequestPermissionsResult uses to tell that a check has already run.
                        final UpdateBean updateBean = new com.google.gson.Gson().fromJson(result, UpdateBean.class);
                        EmployFragment.this.updateBean = updateBean;
                        if (updateBean.isSuccess()) {
                            // The newest server version code is saved and the check is announced
                            // on the EventBus, even when no prompt follows.
                            PreferenceStore.getInstance(getActivity()).putInt("line_version_code", updateBean.getData().getVersion_code());
                            EventBus.getInstance().post("has_check_update", true);
                            // Prompts only when the server build is newer than the installed one:
                            // a forced update always prompts; a version never prompted before
                            // prompts; the same version prompts again once more than seven days
                            // (604,800,000 ms) have passed since the last prompt. Example: the
                            // last prompt was for version 50 two days ago and the server still
                            // offers 50, so null is returned and no dialog appears.
                            if (updateBean.getData().getVersion_code() > AppInfoUtil.getVersionCode(getActivity())) {
                                long lastUpdateTime = PreferenceStore.getInstance(getActivity()).getLong("last_update_time", 0);
                                int lastCheckVersionCode = PreferenceStore.getInstance(getActivity()).getInt("last_update_versioncode", 0);
                                long current = System.currentTimeMillis();
                                if (updateBean.getData().isIs_force_update()) {
                                    updateDownloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                                        @Override
                                        public void onShouldForceUpdate() {

                                        }
                                    });
                                    return buildUpdateUi(updateBean);
                                } else if (updateBean.getData().getVersion_code() > lastCheckVersionCode) {
                                    return buildUpdateUi(updateBean);
                                } else if (updateBean.getData().getVersion_code() == lastCheckVersionCode
                                        && current - lastUpdateTime > 1000 * 60 * 60 * 24 * 7) {
                                    return buildUpdateUi(updateBean);
                                }
                            }
                        }
                        // A null result tells the version checker there is nothing to show.
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        Log.d("TAG", message);
                    }
                });
        // These settings apply to the builder returned by request before executeMission starts the
        // request; the listener above runs when the response arrives.
        updateDownloadBuilder.setShowNotification(false)
                .setShowDownloadingDialog(true)
                .setForceRedownload(true)
                .executeMission(getActivity().getApplicationContext());
    }

    /**
     * Splits a list into consecutive pages of pageSize using subList views of the original list,
     * so later changes to that list show through. Returns null for a null or empty list or a size
     * of zero or less. Example: 14 items with pageSize 6 give group 2 and odd 2, so the pages are
     * [0,6), [6,12) and [12,14).
     */
    public static List<List<Industry>> partitionList(List<Industry> list, int pageSize) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (pageSize <= 0) {
            return null;
        }
        List<List<Industry>> result = new ArrayList<>();
        // odd 余数
        int odd = list.size() % pageSize;
        int group = list.size() / pageSize;
        for (int i = 0; i < group; i++) {
            List<Industry> subList = list.subList(i * pageSize, (i + 1)
                    * pageSize);
            result.add(subList);
        }
        if (odd > 0) { // 有余数，将余数对应剩余数据分为一组
            List<Industry> subList = list.subList(group
                    * pageSize, group * pageSize + odd);
            result.add(subList);
        }
        return result;
    }

    /**
     * Opening a service needs a bound phone; without one the user is sent to BindPhoneActivity and
     * no price is requested. The price reply arrives in onPriceLoaded, which opens the coupon
     * dialog.
     */
    private void openIndustry(int industryId) {
        if (UserInfoManager.getInstance().isPhoneBound()) {
            presenter.getPriceIndustry(industryId);
        } else {
            ((MainActivity) getActivity()).openActivity(BindPhoneActivity.class);
        }
    }

    /**
     * Records the prompt time and version before anything else; checkAppUpdate uses these values
     * to hold back repeat prompts for seven days.
     */
    private UIData buildUpdateUi(UpdateBean updateBean) {
        PreferenceStore.getInstance(getActivity()).putLong("last_update_time", System.currentTimeMillis());
        PreferenceStore.getInstance(getActivity()).putInt("last_update_versioncode", updateBean.getData().getVersion_code());

        // Without storage permission, UploadDialog replaces the download UI. If the user then
        // grants access, last_update_time is reset to 0 and the check runs again; the
        // equal-version branch now passes, because the current time minus 0 exceeds a week, so the
        // prompt appears at once.
        if (hasMissingPermission(storagePermissions)) {
            UploadDialog uploadDialog = new UploadDialog(getActivity());
            uploadDialog.setListener(new UploadDialog.UploadListener() {
                @Override
                public void onConfirm() {
                    new PermissionRequest(getActivity())
                            .request(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {//开启了
                                        PreferenceStore.getInstance(getActivity()).putLong("last_update_time", 0);
                                        checkAppUpdate();
                                    } else {
                                        ToastUtils.showToast("请到设置中心打开存储权限");
                                    }
                                }
                            });
                }
            });
            uploadDialog.show();
            return uiData;
        } else {
            // The download URL is the upgrade URL followed by an underscore, the channel and
            // ".apk"; for upgrade URL U and channel c it becomes U_c.apk.
            return UIData.create().setDownloadUrl(updateBean.getData().getUpgrade_url() + "_" + ChannelUtil.getChannel(getActivity()) + ".apk").setTitle("更新提示").setContent(updateBean.getData().getUpdate_expla());
        }
    }

    /**
     * Maps an item's runtime type to a view type, and must agree with itemLayoutRes and with the
     * branches of bindEmployItem; any type not listed, such as the error String, falls through to
     * 3.
     */
    private int itemViewTypeOf(int position, Object o) {
        if (o instanceof IndustryCate) {
            return 1;
        } else if (o instanceof Integer) {
            return 0;
        } else if (o instanceof Boolean) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returns true for an empty array, since no entry there is PERMISSION_DENIED.
     */
    protected boolean isAllGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Animates translationX back to 0 over 200 ms, returning the view to its laid-out place; a new
     * animator starts on every call, which includes every scroll event.
     */
    public void slideQuickEntryIn(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", 0));
        objectAnimator.setDuration(200).start();
    }

    /**
     * Sets up the list and the refresh view, then seeds the rows from the categories cached in
     * UserInfoManager, or fetches them when none are cached. floatQuickEmployView must already be
     * assigned, which initViews does before calling this. The other loads are always requested,
     * and each redraws the header when it arrives.
     */
    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new StickyHeaderDecoration());
        refreshView = (XRefreshView) findView(R.id.srlayout);
        // Only pull-down refresh is enabled; loading more is turned off.
        refreshView.setPullLoadEnable(false);
        refreshView.setMoveFootWhenDisablePullLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        recyclerView.setHasFixedSize(true);
        refreshView.setAutoRefresh(false);
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getActivity());
        refreshView.setCustomHeaderView(refreshHeaderView);
        refreshView.setPinnedContent(false); //如果需要框头悬浮，此方法设置为true
        refreshView.setAutoLoadMore(false); //加载更多是否自动触发
        refreshView.setPinnedTime(1500); //设置悬停时间
        refreshView.setMoveForHorizontal(true); //设置是否RecyclerView可横向滑动
        refreshView.setXRefreshViewListener(refreshListener);
        MultiItemSupport<Object> multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return itemLayoutRes(viewType);
            }

            @Override
            public int getItemViewType(int position, Object o) {
                return itemViewTypeOf(position, o);
            }
        };
        mainAdapter = new SerializableQuickAdapter<Object>(getActivity(), multiItemSupport) {
            @Override
            protected void convert(QuickViewHolder holder, Object item) {
                bindEmployItem(holder, item);
            }
        };
        // LoadMoreAdapter wraps mainAdapter; rows are always added and cleared on mainAdapter
        // itself.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(mainAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        slideQuickEntryIn(floatQuickEmployView);  //Initial state pop-up the window.
        industryCates = UserInfoManager.getInstance().getIndustryCategories();
        if (!ListUtil.isEmpty(industryCates)) {
            // With a single category, only the header and the expand row are added, because the
            // first category already shows inside the header.
            mainAdapter.add(new Integer(1));
            if (industryCates.size() >= 2) {
                mainAdapter.add(industryCates.get(1));
            }
            mainAdapter.add(new Boolean(true));
        } else {
            presenter.getIndustryObject();
        }
        presenter.getBannerList("hirePage");
        presenter.getIndustryGroup();
        presenter.getStringList();
        presenter.getIndustryList(UserInfoManager.getInstance().getLogin().getUser_phone());
        presenter.getAction("employ_page_activity_url");
    }

    /**
     * Returns true at the first permission found denied, and false when all are granted or none
     * are given.
     */
    public boolean hasMissingPermission(String... permissions) {
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the view 76dp to the right over 200 ms; slideQuickEntryIn reverses it.
     */
    public void slideQuickEntryOut(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", AppUtils.dp2px(getActivity(), 76)));
        objectAnimator.setDuration(200).start();
    }

    /**
     * Gives the layout for each view type from itemViewTypeOf; 3 or any other value gets the error
     * layout.
     */
    private int itemLayoutRes(int viewType) {
        if (viewType == 1) {
            return R.layout.item_employ_hotindustry;
        } else if (viewType == 0) {
            return R.layout.item_employ_banner;
        } else if (viewType == 2) {
            return R.layout.item_employ_more;
        } else {
            return R.layout.item_employ_neterror;
        }
    }

    /**
     * Shows two guide pages, the first over allIndustriesLayout and the second over
     * quickEmployView, each outlined by a white dashed rounded rectangle. Both views are assigned
     * only when the header is bound, which is why callers check quickEmployView first; the
     * once-only rule is kept by the callers through the has_guide_1 preference.
     */
    public void showEmployGuide() {
        /**
         * 一个引导页的
         */
        GuidePage page1 = new GuidePage.Builder().setHighlightOptions(new HighlightOptions(R.layout.employ_column_guide, Gravity.TOP, 10)).setDrawer(
                new HighlightDrawer() {
                    @Override
                    public void draw(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        // Dashes are 20px drawn and 20px blank, on a 10px stroke.
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        int radius = 32;
                        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
                    }
                }
        ).build();
        GuidePage page2 = new GuidePage.Builder().setHighlightOptions(new HighlightOptions(R.layout.employ_quick_guide, Gravity.BOTTOM, 10)).setDrawer(
                new HighlightDrawer() {
                    @Override
                    public void draw(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(0xffffffff);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        int radius = 42;
                        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
                    }
                }
        ).build();
        /**
         * 为两个View分别创建GuideBuilder
         */
        GuideBuilder builder1 = GuideBuilder.create().attachGuide(allIndustriesLayout, page1);
        GuideBuilder builder2 = GuideBuilder.create().attachGuide(quickEmployView, page2);
        /**
         * 将两个GuideBuilder加入到NewbieGuide类
         */
        NewbieGuide.with(this)
                .setLabel("has_guide_1") // 设置引导层标示
                .setAlwaysShow(true)
                .addPage(builder1).addPage(builder2).show();
    }

    @Override
    public void onIndustryListLoaded(boolean success, String errorMessage, List<Industry> result) {
        if (success) {
            if (!ListUtil.isEmpty(result)) {
                loveIndustries = result;
                mainAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onJumpDataLoaded(boolean success, String message, JumpData jumpData, int style, Object object) {
        Intent intent = new Intent(getActivity(), AddServiceActivity.class);
        intent.putExtra("banner", (Serializable) (style == 1 ? ((Banner) object) : ((Action) object)));
        intent.putExtra("style", style);
        if (success) {
            if (jumpData != null) {
                intent.putExtra("jump_data", jumpData);
                intent.putExtra("titleText", "增值服务详情");
            }
        }
        startActivity(intent);
    }

    @Override
    protected void initViews(View rootView) {
        presenter = new IndustryPresenter();
        presenter.attachView(this);
        floatQuickEmployView = (ImageView) findView(R.id.float_quick_employ);
        redPackageView = (ImageView) findView(R.id.red_package);
        redPackageView.setOnClickListener(this);
        initRecyclerView();
        presenter.getUpdate();
    }

    @Override
    protected void initData() {
        floatQuickEmployView.setOnClickListener(this);
    }

    @Override
    public void showErrorMessage(int status, String errorMessage) {
        refreshView.stopRefresh();
        mainAdapter.clear();
        mainAdapter.add(new String(errorMessage));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCode && resultCode == 1) {
            Coupon coupon = ((Coupon) data.getSerializableExtra("coupon"));
            if (couponDialog != null) {
                couponDialog.applyCoupon(coupon);
            }
        }
    }

    @Override
    public void onIndustryGroupLoaded(boolean success, String errorMessage, IndustryGroup result) {
        if (success) {
            if (result != null) {
                industryGroup = result;
                mainAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onZhifubaoPayLoaded(boolean success, ZhifubaoPay zhifubaoPay, String errorMessage) {
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            String orderInfo = zhifubaoPay.getSignStr();   // 订单信息
            PayTask alipay = new PayTask(getActivity());
            alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = zhifubaoPay.getOrder_id();
            messageHandler.sendMessage(msg);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(errorMessage);
                }
            });
        }
    }

    @Override
    public void onStringListLoaded(boolean success, String message, List<String> result) {
        if (success) {
            if (!ListUtil.isEmpty(result)) {
                marqueeTexts = result;
                mainAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOrderBonusLoaded(boolean success, String message, OrderBonus orderBonus) {
        if (success) {
            EventBus.getInstance().post("to_main", orderBonus);
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onPayLoaded(boolean free, boolean success, Pay pay, String errorMessage) {
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            if (!free) {
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = pay.getOut_trade_no();
                request.prepayId = pay.getPrepay_id();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = pay.getNonce_str();
                request.timeStamp = pay.getTimeStamp();
                request.sign = pay.getOut_trade_no();
                api.sendReq(request);
                PreferenceStore.getInstance(getActivity()).putString("order_id", pay.getOut_trade_no());
            } else {
                EventBus.getInstance().post("to_main", new OrderBonus()); //免费订单返回红包空回跳
            }
        } else {
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void onPriceLoaded(boolean success, PriceIndustry priceIndustry, String errorMessage) {
        if (success) {
            if (priceIndustry != null && !ListUtil.isEmpty(priceIndustry.getIndustry_list())) {
                showCouponDialog(priceIndustry.getIndustry_list().get(0), priceIndustry.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void onBannerListLoaded(boolean success, List<Banner> result, String errorMessage) {
        if (success) {
            if (!ListUtil.isEmpty(result)) {
                banners = result;
                mainAdapter.notifyDataSetChanged();
            }
        }
        if (quickEmployView != null && !PreferenceStore.getInstance(getActivity()).
                getBoolean("has_guide_1", false)) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmployGuide();
                }
            }, 500);
            PreferenceStore.getInstance(getActivity()).putBoolean("has_guide_1", true);
        }
    }

    @Override
    public void onPageLoaded(boolean success, String message, Page page, int page2LineVersionCode) {
        if (success) {
            if (page != null && !PreferenceStore.getInstance(getActivity()).getString("employment", "").
                    equals(page.getMessage_id())) {
                if (AppInfoUtil.getVersionCode(getActivity().getApplicationContext()) < page2LineVersionCode) {
                    page.setNeedUpdate(true);
                }
                ((MainActivity) getActivity()).showPageDialog(page);
                PreferenceStore.getInstance(getActivity()).putString("employment", page.getMessage_id());
            }
        }
        checkAppUpdate();
    }

    @Override
    public void onUpdateLoaded(boolean success, String message, Update update) {
        if (success) {
            presenter.getCategory("employment", update.getVersion_code());
        }
    }

    @Override
    public void onLoadFinished() {
        if (quickEmployView != null && !PreferenceStore.getInstance(getActivity()).
                getBoolean("has_guide_1", false)) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmployGuide();
                }
            }, 500);
            PreferenceStore.getInstance(getActivity()).putBoolean("has_guide_1", true);
        }
    }

    @Override
    public void onActionLoaded(boolean success, String message, Action action) {
        if (success && action != null && !TextUtils.isEmpty(action.getIntroduction_url())) {
            pinnedAction = action;
            redPackageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(action.getIcon()).into(redPackageView);
            floatQuickEmployView.setVisibility(View.GONE);
            recyclerView.removeOnScrollListener(scrollListener);
        } else {
            floatQuickEmployView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_package:
                if (!TextUtils.isEmpty(pinnedAction.getIntroduction_url())) {
                    if (pinnedAction.getType().equals("web")) {
                        presenter.handleJump(2, pinnedAction, pinnedAction.getIntroduction_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                    } else if (pinnedAction.getType().equals("industry")) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("industry_id", Integer.parseInt(pinnedAction.getIntroduction_url()));
                            ((MainActivity) getActivity()).openActivityWithBundle(IndustryDetailActivity.class, bundle);
                        } catch (Exception e) {

                        }
                    } else if (pinnedAction.getType().equals("video")) {
                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                        intent.putExtra("info", new VideoData(pinnedAction.getIntroduction_url(), ""));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.float_quick_employ:
                if (UserInfoManager.getInstance().isPhoneBound()) {
                    ((MainActivity) getActivity()).openActivity(AddIndustryActivity.class);
                } else {
                    ((MainActivity) getActivity()).openActivity(BindPhoneActivity.class);
                }
                break;
            case R.id.search:
                ((MainActivity) getActivity()).openActivity(SearchActivity.class);
                break;
            case R.id.customer_service:
                ((MainActivity) getActivity()).openActivity(MySecretaryActivity.class);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("雇佣财秘");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (isAllGranted(grantResults) && updateBean != null) {
                checkAppUpdate();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * layout布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employ_caimi;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("雇佣财秘");
    }

    @Override
    public void onIndustryObjectLoaded(boolean success, IndustryObject industryObject, String errorMessage) {
        refreshView.stopRefresh();
        if (success) {
            if (industryObject != null && industryObject.getIndustry_list() != null) {
                UserInfoManager.getInstance().setIndustryCategories(industryObject.getIndustry_list());
                UserInfoManager.getInstance().setCustomerServiceConfig(industryObject.getCustomer_service_config());
                industryCates = industryObject.getIndustry_list();
                if (!ListUtil.isEmpty(industryCates)) {
                    mainAdapter.clear();
                    mainAdapter.add(new Integer(1));
                    if (industryCates.size() >= 2) {
                        mainAdapter.add(industryCates.get(1));
                    }
                    mainAdapter.add(new Boolean(true));
                }
            }
        } else {
            showErrorMessage(1, errorMessage);
        }
    }
}

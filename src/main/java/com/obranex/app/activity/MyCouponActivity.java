/*
 * Shows the signed-in user's coupons in one list and lets the user either pick a usable coupon to
 * return to the caller or give a coupon away through a share. initData builds a multi-type
 * adapter, then asks the presenter for claimed coupons and banners. showCoupons refills the list
 * and then requests expired coupons, and that callback appends either a tap-to-reveal row or an
 * end marker. Tapping the reveal row adds the held expired coupons and attaches the scroll
 * listener, after which further batches are fetched with lastCreateTime as the cursor. The refresh
 * event, a successful exchange code and onRefresh all reset that cursor to 0 before reloading from
 * the start.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.InvalidCoupon;
import com.obranex.app.bean.JumpData;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.dialog.InviteDialog;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreConfig;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreListener;
import com.obranex.app.widget.quickadpter.LoadMoreFooterView;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.zbanner.BannerImageHolder;
import com.obranex.app.widget.zbanner.TransformerHolder;
import com.obranex.app.widget.zbanner.ZBanner;
import com.obranex.app.widget.zbanner.listener.ItemsListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.activity.UserInfoManager;
import app.contract.CouponContract2;
import app.presenter.CouponPresenter2;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.LoadMoreHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the view for CouponPresenter2, and each show method is a presenter callback that updates
 * the list. Adapter rows hold five kinds of items: Coupon, InvalidCoupon, the banner List, a
 * String for the reveal row and Boolean end markers.
 */
public class MyCouponActivity extends BaseMvpActivity<CouponPresenter2> implements CouponContract2.CouponView {

    private RecyclerView recyclerView;

    /**
     * True opens give mode, where each row's button shares the coupon. False opens select mode,
     * where tapping a usable coupon returns it to the caller. It is read from the from_mine extra
     * and is false when that extra is absent.
     */
    private boolean fromMine2;//是否从我的页面进入


    private SerializableQuickAdapter<Object> adapter;

    /**
     * Service ids from the intent, passed unchanged to every claimed-coupons request. This is null
     * when the extra is absent.
     */
    private int[] serviceIds;
    /**
     * 选中优惠券id
     */
    private int selectedCouponId;

    /**
     * Stream of refresh_coupon events, kept so onDestroy can unregister the same stream from the
     * bus.
     */
    private Observable<Boolean> refreshSubscription;

    private LinearLayout emptyLayout;

    /**
     * The last dialog opened by showInviteDialog, kept so a successful exchange can dismiss it. It
     * is null until the first open.
     */
    private InviteDialog inviteDialog;

    // 当前取时最小创建时间
    private long lastCreateTime = 0;
    // 页参数
    private LoadMoreConfig pageParams;

    /**
     * Expired coupons from the first batch, held back until the user taps the reveal row, which
     * appends them all at once.
     */
    private List<InvalidCoupon> invalidCoupons;

    /**
     * Banners from the last successful banner load. showCoupons re-adds them at the top after
     * clearing, so they survive a reload of the coupon list.
     */
    private List<Banner> banners;

    /**
     * Attached only after the reveal row is tapped, so expired coupons past the first batch are
     * not paged in before the user asks to see them.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // The footer state acts as a guard. A Loading footer means a request is already in
            // flight, and TheEnd means the last batch came back short or empty, so both cases
            // return without a new request.
            LoadMoreFooterView.FooterState footerState = LoadMoreHelper.getLoadMoreState(recyclerView);
            if (footerState == LoadMoreFooterView.FooterState.Loading) {
                return;
            }
            if (footerState == LoadMoreFooterView.FooterState.TheEnd) {
                return;
            }
            // Marking the footer Loading before the request makes repeated scroll events return at
            // the check above until showInvalidCoupons sets it back to Normal or TheEnd.
            LoadMoreHelper.setLoadMoreState(MyCouponActivity.this, recyclerView, pageParams.pageSize, LoadMoreFooterView.FooterState.Loading, null);
            loadCoupons();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initData() {
        // Registered first, so a refresh event raised while the screen is open reloads the list.
        subscribeRefresh();
        this.pageParams = new LoadMoreConfig();
        // Unbounded total count, so paging stops only when a batch comes back shorter than
        // pageSize or empty.
        this.pageParams.totalCount = Integer.MAX_VALUE;
        fromMine2 = getIntent().getBooleanExtra("from_mine", false);
        serviceIds = getIntent().getIntArrayExtra("service_ids");
        // Defaults to 0 when the caller passes no selection, so no row shows the check mark unless
        // a coupon has id 0.
        selectedCouponId = getIntent().getIntExtra("select_coupon_id", 0);
        presenter = new CouponPresenter2();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Type numbers from getItemViewType pick the row layout in getItemLayoutRes, so the two
        // methods must agree on the numbers.
        MultiItemSupport<Object> multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int itemType) {
                return getItemLayoutRes(itemType);
            }

            @Override
            public int getItemViewType(int position, Object data) {
                return MyCouponActivity.this.getItemViewType(position, data);
            }
        };
        adapter = new SerializableQuickAdapter<Object>(this, multiItemSupport) {

            @Override
            protected void convert(QuickViewHolder holder, Object data) {
                bindCouponItem(holder, data);
            }
        };

        // Wrapped so the list can show a load-more footer, whose state LoadMoreHelper reads and
        // sets.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        emptyLayout = findViewById(R.id.ll_empty);
        // Starts the first load. Banners are requested in parallel and may arrive before or after
        // the coupons; showBanners and showCoupons each handle their side of either order.
        presenter.onCouponsClaimed(UserInfoManager.getInstance().getLogin().getUser_phone(), serviceIds);
        presenter.onBannersLoaded("myCoupon");
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the expired-coupon request that follows showCoupons start
        // again from the first batch.
        lastCreateTime = 0;
        presenter.onCouponsClaimed(UserInfoManager.getInstance().getLogin().getUser_phone(), serviceIds);
    }


    @Override
    public void onHeaderRightClick() {
        showInviteDialog();

    }

    /**
     * Binds one row by the runtime class of its item, matching the numbers getItemViewType
     * returns. Coupon rows depend on fromMine2 and on pay_useful. InvalidCoupon rows only set
     * text, a List becomes the banner carousel, and a String becomes the reveal row. Any other
     * item, such as the Boolean end marker, binds nothing.
     */
    private void bindCouponItem(final QuickViewHolder holder, Object data) {
        if (data instanceof Coupon) {
            final Coupon coupon = (Coupon) data;
            holder.getTextView(R.id.coupon_title).setText(coupon.getTitle());
            holder.getTextView(R.id.coupon_valid_date).setText("有效期至" + DateUtil.formatDate(coupon.getEnd_time(), "yyyy.MM.dd"));
            holder.getTextView(R.id.coupon_limit).setText(coupon.getUse_description());
            // Deduct coupons show no value or unit. Other types show the discount description with
            // its last character cut off, followed by a unit chosen from the type: amount gets one
            // unit text and any other type gets the other.
            if (coupon.getType().equals("deduct")) {
                holder.getTextView(R.id.coupon_name).setText("");
                holder.getTextView(R.id.coupon_unit).setText("");
            } else {
                holder.getTextView(R.id.coupon_name).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DINAlternateBold.ttf"));
                // The cut drops exactly one trailing character, so a four-character description
                // shows its first three. An empty description shows empty text.
                holder.getTextView(R.id.coupon_name).setText(coupon.getDiscount_description().isEmpty() ? "" : coupon.getDiscount_description().substring(0, coupon.getDiscount_description().length() - 1));
                holder.getTextView(R.id.coupon_unit).setText(coupon.getType().equals("amount") ? "元" : "折");
            }
            // Give mode hides the check mark and turns the button into a share of this coupon. The
            // holder's layout position is passed along so the row can be removed later.
            if (fromMine2) {
                holder.getView(R.id.checked).setVisibility(View.GONE);
                holder.getTextView(R.id.use).setText("赠送");
                holder.getView(R.id.use).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareCoupon(SHARE_MEDIA.WEIXIN, coupon.getDiscount_description(), coupon.getId(), holder.getLayoutPosition());
                    }
                });
            } else {
                holder.getTextView(R.id.use).setText("使用");
                // A pay_useful value of 1 marks a coupon usable here. It gets normal colours, plus
                // a check mark if its id matches selectedCouponId. Any other value greys out every
                // text and the button.
                if (coupon.getPay_useful() == 1) {
                    holder.getView(R.id.checked).setVisibility(selectedCouponId == coupon.getId() ? View.VISIBLE : View.GONE);
                    holder.getTextView(R.id.coupon_title).setTextColor(getResources().getColor(R.color.text_333));
                    holder.getTextView(R.id.coupon_valid_date).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.use).setBackgroundResource(R.drawable.corner_0072ff_20);
                    holder.getTextView(R.id.coupon_limit).setTextColor(getResources().getColor(R.color.text_999));
                    holder.getTextView(R.id.coupon_name).setTextColor(getResources().getColor(R.color.text_F9052F));
                    holder.getTextView(R.id.coupon_unit).setTextColor(getResources().getColor(R.color.text_F9052F));

                } else {
                    holder.getView(R.id.checked).setVisibility(View.GONE);
                    holder.getTextView(R.id.coupon_title).setTextColor(getResources().getColor(R.color.text_D6D6D6));
                    holder.getTextView(R.id.coupon_valid_date).setTextColor(getResources().getColor(R.color.text_D6D6D6));
                    holder.getTextView(R.id.use).setBackgroundResource(R.drawable.corner_d6d6d6_20);
                    holder.getTextView(R.id.coupon_limit).setTextColor(getResources().getColor(R.color.text_D6D6D6));
                    holder.getTextView(R.id.coupon_name).setTextColor(getResources().getColor(R.color.text_D6D6D6));
                    holder.getTextView(R.id.coupon_unit).setTextColor(getResources().getColor(R.color.text_D6D6D6));

                }
                holder.getView(R.id.rl_valid).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unusable coupons ignore the tap, so only a coupon with pay_useful of 1
                        // can be returned.
                        if (coupon.getPay_useful() != 1) {
                            return;
                        }
                        holder.getView(R.id.checked).setVisibility(View.VISIBLE);
                        Intent intent = new Intent();
                        intent.putExtra("coupon", coupon);
                        // The calling screen receives result code 1 with the coupon in the coupon
                        // extra, and this activity then closes.
                        setResult(1, intent);
                        finish();
                    }
                });

            }
        }  else if(data instanceof InvalidCoupon) {
            InvalidCoupon coupon = (InvalidCoupon) data;
            holder.getTextView(R.id.coupon_title).setText(coupon.getTitle());
            holder.getTextView(R.id.coupon_valid_date).setText("有效期至" + DateUtil.formatDate(coupon.getEnd_time(), "yyyy.MM.dd"));
            holder.getTextView(R.id.coupon_limit).setText(coupon.getUse_description());
            if (coupon.getType().equals("deduct")) {
                holder.getTextView(R.id.coupon_name).setText("");
                holder.getTextView(R.id.coupon_unit).setText("");
            } else {
                holder.getTextView(R.id.coupon_name).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DINAlternateBold.ttf"));
                holder.getTextView(R.id.coupon_name).setText(coupon.getDiscount_description().isEmpty() ? "" : coupon.getDiscount_description().substring(0, coupon.getDiscount_description().length() - 1));
                holder.getTextView(R.id.coupon_unit).setText(coupon.getType().equals("amount") ? "元" : "折");
            }
            // Expired rows get no click handling; only the button label follows the mode.
            holder.getTextView(R.id.use).setText(fromMine2 ? "赠送" : "使用");

        } else if (data instanceof List) {
            ZBanner banner = (ZBanner) holder.getView(R.id.banner);
            List<Banner> banners = (List<Banner>) data;
            // An empty or null banner list hides the carousel instead of leaving a blank slot.
            if (!ListUtil.isEmpty(banners)) {
                banner.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.width = AppUtils.getScreenWidth(this);
                // Height keeps a 125:324 ratio to the screen width minus 44dp. For a 1080px screen
                // where 44dp is 132px, (1080 - 132) * 125 / 324 gives 365 after integer division.
                layoutParams.height = (layoutParams.width - AppUtils.dp2px(this, 44)) * 125 / 324;
                banner.setLayoutParams(layoutParams);
                banner.setAutoPlay(true)
                        .setPages(banners, new BannerImageHolder())
                        .setDelayTime(3000).setIndicatorGravity(ZBanner.INDICATOR_CENTER)
                        .setPageTransformer(TransformerHolder.transformerClass)
                        .setItemsListener(new ItemsListener() {
                            @Override
                            public void onItemsChanged(List list, int position) {
                                Banner data = (Banner) list.get(position);
                                // Banners without a target URL do nothing when tapped.
                                if (TextUtils.isEmpty(data.getTo_url())) {
                                    return;
                                }
                                // The banner type decides how the URL is used. A web target goes
                                // to the presenter, which answers through showBannerJump. An
                                // industry target is parsed as an integer id. A video target is
                                // wrapped in VideoData for PlayVideoActivity. Any other type is
                                // ignored.
                                switch (data.getType()) {
                                    case "web":
                                        presenter.onBannerClicked(1, data, data.getTo_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                                        break;
                                    case "industry":
                                        // A URL that is not a valid integer makes parseInt throw,
                                        // and the exception is swallowed, so the tap does nothing.
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("industry_id", Integer.parseInt(data.getTo_url()));
                                            openActivityWithBundle(IndustryDetailActivity.class, bundle);
                                        } catch (Exception ignored) {
                                        }
                                        break;
                                    //播放视频
                                    case "video":
                                        Intent intent = new Intent(MyCouponActivity.this, PlayVideoActivity.class);
                                        VideoData videoData = new VideoData(data.getTo_url(), "");
                                        intent.putExtra("info", videoData);
                                        startActivity(intent);
                                        break;

                                }
                            }
                        }).start();
            } else {
                banner.setVisibility(View.GONE);
            }
        } else if (data instanceof String) {
            holder.getTextView(R.id.watch_invalid_coupon).setText(Html.fromHtml("失效的优惠券已被隐藏，<font color=\"#0072FF\">点击查看</font>"));
            holder.getTextView(R.id.watch_invalid_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reveal row removes itself, appends the held expired coupons and only
                    // then enables paging, so the next batch continues after them using
                    // lastCreateTime.
                    adapter.removeAt(holder.getLayoutPosition());
                    adapter.addAll(MyCouponActivity.this.invalidCoupons);
                    recyclerView.addOnScrollListener(loadMoreListener);
                }
            });
        }
    }

    /**
     * Returns 0 for valid coupons, 1 for expired ones, 3 for the banner list, 2 for the reveal row
     * and 4 for anything else, such as the Boolean end markers.
     */
    private int getItemViewType(int position, Object data) {
        if ( data instanceof Coupon) {
            return 0;
        }
        if ( data instanceof InvalidCoupon) {
            return 1;
        }
        if (data instanceof List) {
            return 3;
        }
        if (data instanceof String){
            return 2;
        }
        return 4;
    }

    private void subscribeRefresh() {
        refreshSubscription = EventBus.getInstance().register("refresh_coupon", Boolean.class);
        // Each event is handled on the main thread with the same reload as onRefresh: reset the
        // cursor, then request the claimed coupons again.
        refreshSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                lastCreateTime = 0;
                presenter.onCouponsClaimed(UserInfoManager.getInstance().getLogin().getUser_phone(), serviceIds);
            }
        });
    }

    /**
     * Checks that the target share client is installed, builds a web link carrying the sender's
     * nickname, phone, coupon id and description, and shares it. The presenter is told about the
     * gift in onStart, when the share begins, not in onResult. The position is forwarded so
     * showCouponCount can remove the row.
     */
    private void shareCoupon(SHARE_MEDIA PlayForm, String couponDesc, int couponId, int position) {
        if (!UMShareAPI.get(this).isInstall(this, PlayForm)) {
            ToastUtils.showToast("请安装" + (PlayForm == SHARE_MEDIA.QQ ? "QQ" : "微信") + "客户端");
            return;
        }
        String weURL = "http://webapp.example/coupon_app_web/get_coupon.html?share_user_name="+ UserInfoManager.getInstance().getLogin().getUser_wechat_nickname()+ "&user_phone=" + UserInfoManager.getInstance().getLogin().getUser_phone() + "&coupon_id=" + couponId + "&coupon_name=" + couponDesc;
        UMWeb web = new UMWeb(weURL);
        String userName = UserInfoManager.getInstance().getLogin().getUser_wechat_nickname();
        // Only the title shortens the nickname, and only when it is longer than six characters. An
        // eight-character name becomes its first six plus an ellipsis, while the link keeps the
        // full name.
        if (userName.length() > 6) {
            userName = userName.substring(0, 6) + "...";
        }
        web.setTitle(userName + "赠送你一张" + couponDesc + "优惠券，赶紧来领取吧~");//标题
        web.setThumb(new UMImage(this, R.mipmap.share_red));  //缩略图
        web.setDescription("决策投资，问问小助手");//描述
        new ShareAction(this).setPlatform(PlayForm)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        presenter.onCouponReceived(UserInfoManager.getInstance().getLogin().getUser_phone(), couponId, position);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("取消分享");
                    }
                }).share();
    }

    /**
     * On success with no coupons, the empty layout replaces the list and no expired-coupon request
     * follows. Otherwise the list is rebuilt in a fixed order: stored banners, valid coupons, then
     * the expired-coupon request whose callback appends the reveal row or an end marker.
     */
    @Override
    public void showCoupons(boolean isSuccess, String message, List<Coupon> couponList) {
        if (isSuccess) {
            netStateView.hide();
            if (ListUtil.isEmpty(couponList)) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Clearing first keeps a reload from duplicating rows. It also drops any expired
            // coupons shown before.
            adapter.clear();
            if (!ListUtil.isEmpty(banners)) {
                adapter.add(banners);
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.addAll(couponList);
            // Requested only after the valid coupons are added, so expired rows and markers land
            // below them.
            presenter.onCouponUsed(UserInfoManager.getInstance().getLogin().getUser_phone(), lastCreateTime);
        } else {

            netStateView.showError(message);
        }
    }

    /**
     * 显示邀请Dialog
     */
    public void showInviteDialog() {
        // Builds a new dialog on every call and stores it in inviteDialog, replacing the reference
        // to any earlier one.
        inviteDialog = new InviteDialog(this, R.layout.item_invite_friends).setInitializer(new InviteDialog.InviteDialogInitializer() {
            @Override
            public void onInit(InviteDialog inviteDialog) {
                inviteDialog.setCancelable(true);
                inviteDialog.setCanceledOnTouchOutside(true);
                ((ConstraintLayout) inviteDialog.getView(R.id.parentInviteExchange)).setVisibility(View.VISIBLE);
                ((TextView) inviteDialog.getView(R.id.tvInviteFriend)).setText("兑换码");
                ((TextView) inviteDialog.getView(R.id.tvInviteExchangeIntro)).setText("查看兑换规则>>");
                ((TextView) inviteDialog.getView(R.id.etInviteExchange)).setHint("请输入您的兑换码");
            }
        }).setOnViewsClickListener(Arrays.asList(R.id.ibtnInviteExchange, R.id.ivInviteFriendClose,
                R.id.tvInviteExchangeIntro), new InviteDialog.ClickListener() {

            @Override
            public void onClick(InviteDialog inviteDialog, View view) {
                // The exchange button sends the trimmed code to the presenter, whose answer comes
                // back through showCouponResult. An empty code only shows a prompt.
                switch (view.getId()) {
                    case R.id.ibtnInviteExchange://去兑换
                        String strExchangeCode = ((EditText) inviteDialog.getView(R.id.etInviteExchange)).getText().toString().trim();
                        if (TextUtils.isEmpty(strExchangeCode)) {
                            ToastUtils.showToast("请输入兑换码");
                        } else {
                            presenter.onCouponExchanged(strExchangeCode, UserInfoManager.getInstance().getLogin().getUser_phone());
                        }
                        break;

                    case R.id.ivInviteFriendClose://关闭Dialog
                        inviteDialog.dismiss();
                        break;

                    case R.id.tvInviteExchangeIntro://兑换规则
                        Intent intent = new Intent(MyCouponActivity.this, WebViewActivity.class);
                        intent.putExtra("titleText", getString(R.string.caijing_secretary));
                        intent.putExtra("webUrl", AppConfig.exchangeRuleUrl);
                        intent.putExtra("hide_right", true);
                        startActivity(intent);
                        break;

                }
            }
        });
        inviteDialog.show();
    }

    @Override
    public void showBanners(boolean isSuccess, List<Banner> banners, String msg) {
        // Failed or empty results leave the list unchanged. On success the banners are stored for
        // later reloads and put at the top right away, which covers the case where the coupons
        // arrived first.
        if (isSuccess && !ListUtil.isEmpty(banners)) {
            this.banners = banners;
            adapter.addFirst(banners);
        }
    }

    @Override
    public void showCouponResult(boolean isSuccess, String msg) {
        // A successful exchange closes the dialog and reloads from the first batch so the new
        // coupon appears.
        if (isSuccess) {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
            ToastUtils.showToast("兑换成功");
            lastCreateTime = 0;
            presenter.onCouponsClaimed(UserInfoManager.getInstance().getLogin().getUser_phone(), serviceIds);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void showErrorMessage(int loadType, String msg) {
        // Any presenter error hides the list and shows the message in the network state view,
        // whatever the load type.
        recyclerView.setVisibility(View.GONE);
        netStateView.showError(msg);
    }

    /**
     * The count argument is used as the adapter position to remove, matching the position that
     * shareCoupon passes to the presenter.
     */
    @Override
    public void showCouponCount(boolean isSuccess, String msg, int count) {
        if(isSuccess){
            adapter.removeAt(count);
        }else{
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same key and stream as subscribeRefresh, so refresh events stop
        // reaching this screen.
        EventBus.getInstance().unregister("refresh_coupon", refreshSubscription);
        super.onDestroy();
    }

    /**
     * A page of 0 is the first batch after a reload. A non-empty result is held in invalidCoupons
     * behind a reveal row, and an empty one adds only an end marker. Later pages append rows and
     * update the footer. A failed later page puts the footer back to Normal so scrolling can
     * retry, while a failed first batch adds nothing.
     */
    @Override
    public void showInvalidCoupons(long page, boolean isSuccess, String msg, List<InvalidCoupon> invalidCouponList) {
        if (isSuccess) {
            if (page == 0) { // 刷新
                if(!ListUtil.isEmpty(invalidCouponList)){
                    this.invalidCoupons = invalidCouponList;
                    // A String item makes getItemViewType pick the reveal row layout; its text is
                    // not used.
                    adapter.add(new String(""));
                    // The last item's create time becomes the cursor that loadCoupons sends for
                    // the next batch.
                    lastCreateTime = invalidCouponList.get(invalidCouponList.size() - 1).getCreate_time();

                }else{
                    // A Boolean item maps to type 4, the empty view, and marks the end of the
                    // list.
                    adapter.add(new Boolean(true));
                }
                recyclerView.scrollToPosition(0);
            } else if (!ListUtil.isEmpty(invalidCouponList)) { // 加载成功
                adapter.addAll(invalidCouponList);
                // 是否至底
                if (pageParams.pageSize > invalidCouponList.size()) {
                    // A batch shorter than pageSize is the last one. With a page size of 10 and 7
                    // items returned, the footer goes to TheEnd with empty end text and an end
                    // marker follows.
                    LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, invalidCouponList.size(), LoadMoreFooterView.FooterState.TheEnd, null, "");
                    adapter.add(new Boolean(true));
                } else {
                    // A full batch leaves the footer Normal so the next scroll can fetch again.
                    LoadMoreHelper.setLoadMoreState(this, recyclerView, pageParams.pageSize, LoadMoreFooterView.FooterState.Normal, null);
                }
                // 以取时的最小创建时间作为下次取值条件
                lastCreateTime = invalidCouponList.get(invalidCouponList.size() - 1).getCreate_time();

            } else { // 已至底
                // An empty later batch also ends paging and appends an end marker.
                LoadMoreHelper.setLoadMoreStateWithEndText(this, recyclerView, invalidCouponList.size(), LoadMoreFooterView.FooterState.TheEnd, null, "");
                adapter.add(new Boolean(true));
            }

        } else if (page != 0) {
            // The footer goes back to Normal so the next scroll retries with the same cursor,
            // since lastCreateTime is left unchanged on failure.
            LoadMoreHelper.setLoadMoreState(this, recyclerView, pageParams.pageSize, LoadMoreFooterView.FooterState.Normal, null);
        }
    }

    private void loadCoupons() {
        // Requests the next expired-coupon batch, using lastCreateTime as the cursor;
        // showInvalidCoupons handles the answer.
        presenter.onCouponUsed(UserInfoManager.getInstance().getLogin().getUser_phone(),lastCreateTime);
    }

    @Override
    public void showBannerJump(boolean isSuccess, String type, String url, JumpData data, int id, Banner banner) {
        // The detail screen is always opened with the banner and style 1. The jump data and title
        // are added only when the lookup succeeded and returned data.
        Intent intent = new Intent(this, AddServiceActivity.class);
        intent.putExtra("banner", banner);
        intent.putExtra("style", 1);
        if (isSuccess && data != null) {
            intent.putExtra("jump_data", data);
            intent.putExtra("titleText", "增值服务详情");
        }
        startActivity(intent);
    }

    private int getItemLayoutRes(int itemType) {
        // Maps the type numbers from getItemViewType to layouts; 4 and any unknown number fall
        // back to the empty view.
        if (itemType == 0) {
            return R.layout.item_coupon_valid;
        } else if (itemType == 1) {
            return R.layout.item_coupon_invalid;
        } else if (itemType == 3) {//广告位
            return R.layout.item_coupon_banner;
        }else if(itemType == 2){
            return R.layout.item_coupon_watch;
        }
        return R.layout.empty_view;

    }

}

/*
 * Shows the detail screen for one industry, whose id comes from the int extra "industry_id", and
 * drives its purchase flows through an IndustryPresenterImpl. initData attaches the presenter and
 * fires six requests. Their results come back through the ServiceView callbacks below, and each
 * callback fills or reveals one section of the layout. The buyIndustry field, set in
 * onBuyIndustriesLoaded, is read later by bindData, openLatestInfo, sharing and the review button.
 * Buying runs either through the instant-buy dialog (price request, optional coupon from
 * MyCouponActivity, then WeChat or Alipay) or through a ServiceDialog for an add-on service.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import app.ui.adapter.IndustryCommentPagerAdapter;
import app.ui.adapter.SearchIndustryAdapter;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Info;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PayType;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Servicve;
import com.obranex.app.bean.ZhifubaoPay;
import app.activity.UserInfoManager;
import app.contract.ServiceContract;
import app.presenter.IndustryPresenterImpl;
import app.util.AppInfoUtil;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;
import com.obranex.app.widget.CalendarDialog;
import com.obranex.app.widget.CollapsedTextView;
import com.obranex.app.widget.DrawableCenterTextView;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.ServiceDialog;
import com.obranex.app.widget.StarBar;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.TryIndustryDialog;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: onClick dispatches by view id the buttons registered in initData
 * and, once comments exist, in onCommentLoaded.
 */
public class IndustryDetailActivity extends BaseMvpActivity<IndustryPresenterImpl> implements ServiceContract.ServiceView, View.OnClickListener {

    /**
     * Stays null until onBuyIndustriesLoaded receives a non-empty list. onHeaderRightClick checks
     * for null, but bindData, openLatestInfo and the review button read it directly, so they
     * assume the record has arrived.
     */
    private BuyIndustry buyIndustry;
    private DrawableCenterTextView leftButton;
    private TextView payButton;
    private TextView scoreText;
    /**
     * Holds the most recently created ServiceDialog, whether for an add-on service or for
     * secretary dots. onPayInfoLoaded, onZhifubaoPayInfoLoaded and onOrderConfirmed dismiss
     * whichever one it currently points to.
     */
    private ServiceDialog payDialog;
    private ImageView coverImage;
    private TextView previewText;
    private View dividerView;

    /**
     * Created only in openLatestInfo, on the expired-subscription branch. onBuyIndustryPageLoaded
     * later writes calendar records into it.
     */
    private CalendarDialog infoDialog;
    /**
     * Set by showCouponDialog. onActivityResult pushes the chosen coupon into it, and the
     * instant-buy payment callbacks dismiss it.
     */
    private InstantBuyDialog couponDialog;//即时购买弹框

    /**
     * Falls back to 0 when the extra is missing. It is sent with nearly every presenter request
     * and is used in the share path.
     */
    private int industryId;
    private ImageView redPackageView;//红包
    /**
     * Assigned only when the loaded action has a non-empty introduction URL. The red-package click
     * reads its type and URL.
     */
    private Action redPackageAction;//红包详情信息

    private LinearLayout addServiceLayout;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten for every row in onServiceListLoaded, so after the loop it references only the
     * last inflated row.
     */
    private View serviceItemView;

    /**
     * Evaluates to 86,399,000 ms. openLatestInfo adds it to the parsed end date, so a subscription
     * counts as ended only after the whole end day has passed.
     */
    private final long oneDayMillis = 23 * 3600 * 1000 + 59 * 60 * 1000 + 59 * 1000;//当天23:59:59对应的毫秒偏移
    private ViewPager remarkPager;

    @Override
    public void initData() {
        industryId = getIntent().getIntExtra("industry_id", 0);
        // The presenter must be created and attached before the requests below, because their
        // callbacks are delivered to this attached view.
        presenter = new IndustryPresenterImpl();
        presenter.attachView(this);

        leftButton = (DrawableCenterTextView) findViewById(R.id.left);
        payButton = (TextView) findViewById(R.id.pay);
        scoreText = findView(R.id.remark_fen);
        coverImage = findView(R.id.image);
        previewText = findView(R.id.preview);
        dividerView = findView(R.id.line2);

        remarkPager = findView(R.id.remark_vp);
        // Spaces the comment cards apart. The offscreen limit keeps up to three pages on each side
        // of the current card alive.
        remarkPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.space_10));
        remarkPager.setOffscreenPageLimit(3);

        // Both this call and getServiceList read the phone number from the stored login, so a
        // Login object must already exist when the screen opens.
        presenter.sortServices(new int[]{industryId}, UserInfoManager.getInstance().getLogin().getUser_phone());
        presenter.getCommentList(industryId);
        presenter.getIndustryList(industryId);
        presenter.getPage("industry_detail");
        presenter.getServiceList(UserInfoManager.getInstance().getLogin().getUser_phone(), industryId);
        presenter.getAction("industry_page_activity_url");
        leftButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findViewById(R.id.ask_caimi).setOnClickListener(this);
        findViewById(R.id.look_info).setOnClickListener(this);
        addServiceLayout = (LinearLayout) findViewById(R.id.ll_add_service);
        layoutInflater = LayoutInflater.from(this);
        redPackageView = findView(R.id.red_package);
        redPackageView.setOnClickListener(this);
    }

    //绑定数据
    private void bindData() {
        // Button labels depend on the trial count, and onClick chooses its branch by comparing
        // label text, so these strings must stay identical to the ones in onClick. With user_trial
        // 0, the left button starts the price flow and the pay button opens the trial dialog. With
        // user_trial 1 (set in onServiceToggled), the left button opens MySecretaryDotActivity and
        // the pay button starts the price flow.
        if (UserInfoManager.getInstance().getLogin().getUser_trial() <= 0) {
            leftButton.setText("立即雇佣");
            payButton.setText("立即体验");
        } else {
            leftButton.setText("赚秘点，雇财秘");
            payButton.setText("立即雇佣");
        }
        TextView nameText = (TextView) findViewById(R.id.name);
        nameText.setText(buyIndustry.getIndustry_name());
        //缩略图
        ImageView image = (ImageView) findViewById(R.id.cover);
        // The thumbnail is center-cropped and then given rounded corners of radius 6. The same
        // placeholder image covers both loading and a failed load.
        Glide.with(this).load(buyIndustry.getThumbnail())
                .transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 6))
                .placeholder(R.mipmap.placehold_img)
                .error(R.mipmap.placehold_img)
                .into(image);
        //星级
        float score = buyIndustry.getAvg_score();
        float scoreHalf = score / 2;
        // The score is truncated to int before halving. For example, an average of 7.3 gives
        // intScore 7/2 = 3, while scoreHalf is 3.65.
        int intScore = ((int) buyIndustry.getAvg_score()) / 2;
        StarBar starBar = (StarBar) findViewById(R.id.starBar);
        starBar.setClickAble(false);
        starBar.setIntegerMark(false);
        // 0,1 0,5  1  1,5 2.0 2.5 3.0 3.5 4.0 4.5 5.0
        if (scoreHalf >= intScore && scoreHalf < intScore + 0.5f) {
            starBar.setStarMark(intScore);
        } else {
            starBar.setStarMark(intScore + 0.5f);
        }

        // The text shows the raw average, not the halved star value used above.
        scoreText.setText(buyIndustry.getAvg_score() + "");
        TextView commentText = (TextView) findViewById(R.id.top_score);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(buyIndustry.getAvg_score());
        stringBuilder.append(" (" + buyIndustry.getComment_count() + "条评论)");
        commentText.setText(stringBuilder.toString());
    }

    /**
     * 即时购买
     *
     * @param priceIndustry
     */
    private void showCouponDialog(Industry priceIndustry, CouponStatus couponStatus) {
        // A new dialog is built on every price result and replaces the previous reference.
        couponDialog = new InstantBuyDialog(this, priceIndustry, couponStatus);
        couponDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onCouponSelect(int serviceId, int couponId) {
                // Opens the coupon picker with request code 1. The coupon it returns is applied in
                // onActivityResult.
                Intent intent = new Intent(IndustryDetailActivity.this, MyCouponActivity.class);
                intent.putExtra("service_ids", new int[]{serviceId});
                intent.putExtra("select_coupon_id", couponId);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onPayClick(Industry priceIndustry) {
                // Pay type 0 takes the WeChat route and 1 takes the Alipay route. Any other value
                // does nothing.
                switch (priceIndustry.getPayType()) {
                    case 0:
                        // This is the free path: a coupon is selected and the remaining amount,
                        // parsed as a double, is at most zero. For example, coupon 7 with payMoney
                        // "0.00" calls payIndustry(true, ...) without checking for an app, and
                        // onPayLoaded then skips payment.
                        if (priceIndustry.getCouponId() != 0 && Double.parseDouble(priceIndustry.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, priceIndustry, UserInfoManager.getInstance().getLogin().getUser_phone(), priceIndustry.getCouponId());
                        } else {
                            // Checks that the WeChat package is installed before creating the
                            // order. Without it the user only sees a toast.
                            if (AppUtils.isAppInstalled(IndustryDetailActivity.this, "com.tencent.mm")) {
                                presenter.payIndustry(false, priceIndustry, UserInfoManager.getInstance().getLogin().getUser_phone(), priceIndustry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                    case 1:
                        if (priceIndustry.getCouponId() != 0 && Double.parseDouble(priceIndustry.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, priceIndustry, UserInfoManager.getInstance().getLogin().getUser_phone(), priceIndustry.getCouponId());
                        } else {
                            // Checks for the Alipay package. The order goes through
                            // payIndustryZhifubao and is answered in onZhifubaoPayLoaded.
                            if (AppUtils.isAppInstalled(IndustryDetailActivity.this, "com.eg.android.AlipayGphone")) {
                                presenter.payIndustryZhifubao(priceIndustry.getId(), priceIndustry.getService_id(), UserInfoManager.getInstance().getLogin().getUser_phone(), priceIndustry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                }
            }
        });
        couponDialog.show();

    }

    //看情报
    public void openLatestInfo() {
        // An empty end time is treated as "not purchased", and only a toast is shown.
        if (TextUtils.isEmpty(buyIndustry.getEnd_time())) {
            ToastUtils.showToast("购买后才能查看");
        } else {
            // Once the end day is over, a calendar lets the user choose past intel. Until then,
            // the newest entry opens directly.
            if (System.currentTimeMillis() > DateUtil.parseToMillis(buyIndustry.getEnd_time(), "yyyy-MM-dd") + oneDayMillis) {
                infoDialog = new CalendarDialog(this, presenter, buyIndustry.getIndustry_id(), buyIndustry.getEnd_time());
                infoDialog.setListener(new CalendarDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date, Info info) {
                        // Dates without an info id are ignored, so selecting an empty day opens
                        // nothing.
                        if (info != null && !TextUtils.isEmpty(info.getId())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("industry_name", buyIndustry.getIndustry_name());
                            bundle.putInt("industry_id", buyIndustry.getIndustry_id());
                            bundle.putString("industry_url", buyIndustry.getShow_img_url());
                            bundle.putString("end_time", buyIndustry.getEnd_time());
                            bundle.putString("sale_state", buyIndustry.getSale_state());
                            bundle.putInt("sale", buyIndustry.getSale());
                            bundle.putString("date", info.getDate());
                            // The author comes from the first entry of buyIndustry's info list,
                            // not from the selected info.
                            bundle.putString("author", buyIndustry.getInfo_list().get(0).getAuthor());
                            bundle.putString("audio_url", info.getAudio_url());
                            bundle.putString("info_id", info.getId());
                            openActivityWithBundle(InfoDetailActivity.class, bundle);
                        }
                    }
                });
                infoDialog.show();
                // The calendar listener is bound after show().
                infoDialog.bindCalendarListener();
            } else {
                // For an active subscription, the first entry of info_list is opened as the latest
                // intel. An empty list stops with a toast.
                if (ListUtil.isEmpty(buyIndustry.getInfo_list())) {
                    ToastUtils.showToast("暂无情报");
                    return;
                }
                Info latestInfo = buyIndustry.getInfo_list().get(0);
                Bundle bundle = new Bundle();
                bundle.putString("industry_name", buyIndustry.getIndustry_name());
                bundle.putString("industry_url", buyIndustry.getShow_img_url());
                bundle.putInt("industry_id", buyIndustry.getIndustry_id());
                bundle.putString("end_time", buyIndustry.getEnd_time());
                bundle.putString("sale_state", buyIndustry.getSale_state());
                bundle.putInt("sale", buyIndustry.getSale());
                bundle.putString("date", latestInfo.getDate());
                bundle.putString("author", latestInfo.getAuthor());
                bundle.putString("audio_url", latestInfo.getAudio_url());
                bundle.putString("info_id", latestInfo.getId());
                openActivityWithBundle(InfoDetailActivity.class, bundle);
            }
        }
    }


    /**
     * 获取秘点
     *
     * @param success
     * @param message
     * @param dot
     * @param servicve
     * @param quoteToddly
     */
    @Override
    public void onSecretaryDotLoaded(final boolean success, final String message, final SecretaryDot dot, final Servicve servicve, final int quoteToddly) {
        // On success the dialog shows the quoted cost and the user's point balance. Choosing index
        // 2 confirms the order, which is answered in onOrderConfirmed.
        if (success) {
            payDialog = new ServiceDialog(this, servicve.getTitle(), servicve.getIcon(), quoteToddly, dot.getTotal_point(), servicve.getService_id());
            payDialog.setPayListener(new ServiceDialog.OnPayListener() {
                @Override
                public void onPay(String title, int index) {
                    if (index == 2) {
                        presenter.confirmOrder(UserInfoManager.getInstance().getLogin().getUser_phone(), industryId, servicve.getService_id());
                    }
                }
            });
            payDialog.show();
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_industry_detail;
    }

    /**
     * 支付宝签名成功返回
     *
     * @param success
     * @param error
     */
    @Override
    public void onZhifubaoPayLoaded(final boolean success, ZhifubaoPay zhifubaoPay, final String error) {
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            // The order id is saved under "order_id" before checkout, the same key the WeChat path
            // in onPayLoaded uses.
            PreferenceStore.getInstance(this).putString("order_id", zhifubaoPay.getOrder_id());

            final String orderInfo = zhifubaoPay.getSignStr();   // 订单信息
            // The Alipay SDK's payV2 runs the checkout and returns only when it finishes. Its
            // result map is discarded here.
            new PayTask(this).payV2(orderInfo, true);
            // After checkout returns, the order id is sent to the handler, which calls
            // getOrderBonus on the thread the handler belongs to. The answer arrives in
            // onOrderBonusLoaded.
            Message message = new Message();
            message.what = 1;
            message.obj = zhifubaoPay.getOrder_id();
            handler.sendMessage(message);
        } else {
            // The error toast is posted through runOnUiThread so it shows on the UI thread,
            // whichever thread delivered this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(error);
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        // Refresh repeats only sortServices. Comments, services and other sections are not
        // reloaded.
        presenter.sortServices(new int[]{industryId}, UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void onOrderBonusLoaded(boolean success, String message, OrderBonus orderBonus) {
        // On a successful bonus, MainActivity is opened and the bonus is broadcast under
        // "to_main".
        if (success) {
            openActivity(MainActivity.class);
            EventBus.getInstance().post("to_main", orderBonus);
        } else {
            ToastUtils.showToast(message);
        }
    }

    //分享按钮
    @Override
    public void onHeaderRightClick() {
        // Sharing does nothing until the industry record is loaded, and it stops with a toast if
        // WeChat is not installed.
        if (buyIndustry != null) {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showToast("请安装微信客户端");
                return;
            }
            UMImage thumb = new UMImage(this,buyIndustry.getShow_img_url());
            //兼容低版本的网页链接
            UMMin umMin = new UMMin("https:wwww.baidu.com");
            umMin.setThumb(thumb);
            umMin.setTitle(buyIndustry.getIndustry_name() + "行业情报");
            umMin.setDescription("财经秘书消息描述");
            //小程序页面路径
            umMin.setPath("pages/component/one_sub_industry?id=" + industryId);
            // 小程序原始id，在微信平台查询
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");
            // The callback toasts on success, error and cancel. Nothing happens on start.
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umMin)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            ToastUtils.showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            ToastUtils.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            ToastUtils.showToast("取消分享");
                        }
                    }).share();
        }
    }

    @Override
    public void onRawResponse(ResponseBody response) {

    }

    @Override
    public void onPayLoaded(boolean isFree, final boolean success, Pay payResult, final String message) {
        // isFree is the first argument that was passed to payIndustry.
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            if (!isFree) {
                // Builds the WeChat PayReq from the server's Pay fields, sends it through IWXAPI,
                // and then stores out_trade_no under "order_id".
                PayReq payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = payResult.getOut_trade_no();
                payReq.prepayId = payResult.getPrepay_id();
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = payResult.getNonce_str();
                payReq.timeStamp = payResult.getTimeStamp();
                payReq.sign = payResult.getOut_trade_no();
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                PreferenceStore.getInstance(this).putString("order_id", payResult.getOut_trade_no());
            } else {
                // A free order needs no payment step: it goes straight to MainActivity with an
                // empty OrderBonus.
                openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main", new OrderBonus());
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onActionLoaded(boolean success, String message, final String introductionUrl, final JumpData jumpData, final int type, Action action) {
        // The activity starts even when success is false. Type 0 passes a web URL and the industry
        // id, any other type passes the Action as "banner", and "style" always carries the type.
        Intent intent = new Intent(this, AddServiceActivity.class);
        if (type == 0) {
            intent.putExtra("web_url", introductionUrl);
            intent.putExtra("industry_id", industryId);
        } else {
            intent.putExtra("banner", action);
        }
        intent.putExtra("style", type);
        // Jump data and the title are added only when the request succeeded and returned them.
        if (success && jumpData != null) {
            intent.putExtra("jump_data", jumpData);
            intent.putExtra("titleText", "增值服务详情");
        }
        startActivity(intent);
    }

    @Override
    public void onPriceLoaded(boolean success, PriceIndustry priceIndustry, String message) {
        if (success) {
            if (priceIndustry != null && !ListUtil.isEmpty(priceIndustry.getIndustry_list())) {
                // Only the first industry in the price list is offered, together with its coupon
                // status.
                showCouponDialog(priceIndustry.getIndustry_list().get(0), priceIndustry.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    //情报日历数据
    @Override
    public void onBuyIndustryPageLoaded(boolean success, List<BuyIndustry> buyIndustryList, String message, String calendar) {
        // Builds a map from each info's date string to that Info, plus a "last_time" entry holding
        // the latest date found by parsing. For example, infos dated A and then a later B give {A:
        // infoA, B: infoB, last_time: B}. infoDialog must already exist from openLatestInfo.
        if (success) {
            if (!ListUtil.isEmpty(buyIndustryList)) {
                List<Info> infoList = buyIndustryList.get(0).getInfo_list();
                if (!ListUtil.isEmpty(infoList)) {
                    HashMap<String, Object> map = new HashMap<>();
                    Info latestInfo = null;
                    long maxMillis = 0;
                    for (Info info : infoList) {
                        long infoMillis = DateUtil.parseToMillis(info.getDate(), "yyyy-MM-dd");
                        if (infoMillis > maxMillis) {
                            maxMillis = infoMillis;
                            latestInfo = info;
                        }
                        map.put(info.getDate(), info);
                    }
                    map.put("last_time", latestInfo.getDate());
                    infoDialog.addSignRecords(calendar, map);
                }
            }
        }
    }

    /**
     * 增值服务
     *
     * @param success
     * @param message
     * @param servicveList
     */
    @Override
    public void onServiceListLoaded(boolean success, String message, List<Servicve> servicveList) {
        if (success) {
            if (!ListUtil.isEmpty(servicveList)) {
                // Rows are appended to the layout and earlier rows are not removed, so each
                // successful load adds its list again.
                addServiceLayout.setVisibility(View.VISIBLE);
                for (final Servicve servicve : servicveList) {
                    // Inflating with a null parent drops the row root's layout attributes. addView
                    // then gives the row the LinearLayout's default parameters.
                    serviceItemView = layoutInflater.inflate(R.layout.item_add_service, null);
                    ImageView icon = serviceItemView.findViewById(R.id.icon);

                    Glide.with(this).load(servicve.getIcon())
                            .error(R.mipmap.placehold_img)
                            .into(icon);
                    TextView title = serviceItemView.findViewById(R.id.title);
                    title.setText(servicve.getTitle());
                    TextView des = serviceItemView.findViewById(R.id.des);
                    des.setText(servicve.getDescription());
                    serviceItemView.findViewById(R.id.rl_service).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row opens the service's page only when to_url is set.
                            // The result comes back in onActionLoaded with type 0.
                            if (!TextUtils.isEmpty(servicve.getTo_url())) {
                                presenter.openAction(0, null, servicve.getTo_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                            }
                        }
                    });
                    serviceItemView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Buying an add-on requires a bound phone number. Otherwise the user
                            // is sent to BindPhoneActivity.
                            if (!UserInfoManager.getInstance().isPhoneBound()) {
                                openActivity(BindPhoneActivity.class);
                                return;
                            }

                            // Only the first price config is used. "cny" opens the cash payment
                            // dialog, and any other type calls updateService directly with the
                            // config value.
                            List<PayType> payTypeList = servicve.getPrice_config();
                            if (!ListUtil.isEmpty(payTypeList)) {
                                PayType payType = payTypeList.get(0);
                                if (payType.getType().equals("cny")) {
                                    payDialog = new ServiceDialog(IndustryDetailActivity.this, servicve.getTitle(), servicve.getIcon(), payType.getValue(), servicve.getService_id());
                                    payDialog.setPayListener(new ServiceDialog.OnPayListener() {
                                        @Override
                                        public void onPay(String title, int index) {
                                            // Index 0 requests WeChat payment info, answered in
                                            // onPayInfoLoaded. Index 1 requests an Alipay
                                            // signature, answered in onZhifubaoPayInfoLoaded.
                                            if (index == 0) {
                                                if (AppUtils.isAppInstalled(IndustryDetailActivity.this, "com.tencent.mm")) {
                                                    presenter.getPayInfo(UserInfoManager.getInstance().getLogin().getUser_phone(), servicve.getService_id(), industryId);
                                                } else {
                                                    ToastUtils.showToastById(R.string.pay_tips);
                                                }
                                            } else if (index == 1) {
                                                if (AppUtils.isAppInstalled(IndustryDetailActivity.this, "com.eg.android.AlipayGphone")) {
                                                    presenter.getZhifubaoPay(UserInfoManager.getInstance().getLogin().getUser_phone(), servicve.getService_id(), industryId);
                                                } else {
                                                    ToastUtils.showToastById(R.string.pay_tips);
                                                }
                                            }
                                        }
                                    });
                                    payDialog.show();
                                } else {
                                    presenter.updateService(UserInfoManager.getInstance().getLogin().getUser_phone(), servicve, payType.getValue());
                                }

                            }
                        }
                    });
                    addServiceLayout.addView(serviceItemView);
                }
            }
        }

    }

    @Override
    public void onBuyIndustriesLoaded(boolean success, List<BuyIndustry> buyIndustries, String message) {
        if (success) {
            // Hides the state view on success. On failure it shows the error message instead.
            netStateView.hide();
            if (!ListUtil.isEmpty(buyIndustries)) {
                // Only the first returned industry is displayed.
                buyIndustry = buyIndustries.get(0);
                bindData();
                CollapsedTextView collapsedTextView = findViewById(R.id.content);
                // Without a description image, the preview label, image and divider are hidden and
                // the text starts expanded.
                if (TextUtils.isEmpty(buyIndustry.getDescription_img_url())) {
                    previewText.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    collapsedTextView.setmIsExpanded(true);
                } else {
                    Glide.with(this).load(buyIndustry.getDescription_img_url()).asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                                    // The image fills the screen width minus 42 dp and keeps its
                                    // aspect ratio. For example, a 1000×500 bitmap on a 1080 px
                                    // screen at density 3 gives width 1080 − 126 = 954 and height
                                    // 954 × 500 / 1000 = 477, using integer division.
                                    layoutParams.width = AppUtils.getScreenWidth(IndustryDetailActivity.this) - AppUtils.dp2px(IndustryDetailActivity.this, 42);
                                    layoutParams.height = layoutParams.width * h / w;
                                    coverImage.setLayoutParams(layoutParams);
                                    coverImage.setImageBitmap(resource);
                                }
                            });

                }

                collapsedTextView.setText(buyIndustry.getDescription());
                // The scroll content and the bottom bar are made visible only here, after data
                // arrives.
                findView(R.id.scrollview).setVisibility(View.VISIBLE);
                findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            netStateView.showError(message);
        }
    }

    @Override
    public void onPageLoaded(boolean success, String errorMsg, Page page) {
        if (success) {
            // The notice is shown once per message id. If "12" is stored and the page brings "13",
            // the dialog shows and "13" is stored, so a later load with "13" is skipped.
            if (page != null && !PreferenceStore.getInstance(this).getString("industry_detail", "").equals(page.getMessage_id())) {
                // The update flag is set when the installed version code is lower than the stored
                // "line_version_code". With the default of 0, it is never set.
                if (AppInfoUtil.getVersionCode(getApplicationContext()) < PreferenceStore.getInstance(this).getInt("line_version_code", 0)) {
                    page.setNeedUpdate(true);
                }
                showPageUpdateDialog(page);
                PreferenceStore.getInstance(this).putString("industry_detail", page.getMessage_id());
            }
        }
    }

    @Override
    public void onPayInfoLoaded(boolean success, String message, Pay pay) {
        if (success) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            // This WeChat request is for an add-on service. Unlike onPayLoaded, it does not store
            // an order id.
            PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WECHAT_APP_ID";
            payReq.partnerId = pay.getOut_trade_no();
            payReq.prepayId = pay.getPrepay_id();
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = pay.getNonce_str();
            payReq.timeStamp = pay.getTimeStamp();
            payReq.sign = pay.getOut_trade_no();
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(payReq);
        } else {
            ToastUtils.showToast(message);
        }
    }

    /**
     * 红包
     *
     * @param success
     * @param message
     * @param action
     */
    @Override
    public void onActionInfoLoaded(boolean success, String message, Action action) {
        if (success) {
            // The red package stays hidden unless the action has an introduction URL. Its icon is
            // loaded into the button itself.
            if (action != null && !TextUtils.isEmpty(action.getIntroduction_url())) {
                redPackageAction = action;
                redPackageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(action.getIcon()).into(redPackageView);
            }
        }
    }

    @Override
    public void onOrderConfirmed(boolean success, String message) {
        if (success) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            // The success toast appears only after the server confirms the order.
            ToastUtils.showToast("支付成功");
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the coupon picker and 2 is the review screen, and each must match its
        // result code. The coupon is read from the "coupon" extra.
        if (resultCode == 1 && requestCode == resultCode) {
            Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
            if (couponDialog != null) {
                couponDialog.applyCoupon(coupon);
            }
        } else if (resultCode == 2 && requestCode == resultCode) {
            presenter.getCommentList(industryId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                // The label text set in bindData decides whether the price flow or the
                // secretary-dot screen opens.
                if (leftButton.getText().toString().equals("立即雇佣")) {
                    presenter.getPriceIndustry(industryId);
                } else {
                    openActivity(MySecretaryDotActivity.class);
                }
                break;
            case R.id.pay:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                if (payButton.getText().toString().equals("立即雇佣")) {
                    presenter.getPriceIndustry(industryId);
                } else {//try 行业
                    // The trial dialog passes the chosen service id to deleteService when the user
                    // confirms.
                    TryIndustryDialog tryDialog = new TryIndustryDialog(this, true, industryId);
                    tryDialog.setListener(new TryIndustryDialog.TryIndustryListener() {
                        @Override
                        public void onSure(int serviceId) {
                            presenter.deleteService(serviceId, UserInfoManager.getInstance().getLogin().getUser_phone());
                        }
                    });
                    tryDialog.show();
                }
                break;
            case R.id.wonderful_write_eva:
                if (!UserInfoManager.getInstance().isPhoneBound()) {
                    openActivity(BindPhoneActivity.class);
                    return;
                }
                // Request code 2 makes onActivityResult reload the comments after a review is
                // written.
                Intent intent = new Intent(this, IndustryRemarkActivity.class);
                intent.putExtra("industry_name", buyIndustry.getIndustry_name());
                intent.putExtra("industry_id", industryId);
                startActivityForResult(intent, 2);
                break;
            case R.id.look_info:
                openLatestInfo();
                break;
            case R.id.red_package:
                // The action type chooses the target: "web" goes through openAction with type 2,
                // "industry" opens another detail screen, and "video" plays the URL.
                if (TextUtils.isEmpty(redPackageAction.getIntroduction_url())) {
                    return;
                }
                if (redPackageAction.getType().equals("web")) {
                    presenter.openAction(2, redPackageAction, redPackageAction.getIntroduction_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                } else if (redPackageAction.getType().equals("industry")) {
                    try {
                        Bundle bundle = new Bundle();
                        // For "industry", the introduction URL must hold a numeric id. A
                        // non-numeric value throws, the exception is swallowed, and nothing opens.
                        bundle.putInt("industry_id", Integer.parseInt(redPackageAction.getIntroduction_url()));
                        openActivityWithBundle(IndustryDetailActivity.class, bundle);
                    } catch (Exception e) {

                    }

                } else if (redPackageAction.getType().equals("video")) {
                    Intent videoIntent = new Intent(this, PlayVideoActivity.class);
                    // The video player receives the URL, with an empty string as the second value.
                    videoIntent.putExtra("info", new VideoData(redPackageAction.getIntroduction_url(), ""));
                    startActivity(videoIntent);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This page name must match the one in onResume for Umeng to pair the start and end of the
        // page session.
        MobclickAgent.onPageEnd("行业详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("行业详情");
    }

    /**
     * 行业评论
     *
     * @param success
     * @param message
     * @param commentBean
     */
    @Override
    public void onCommentLoaded(boolean success, String message, CommentBean commentBean) {
        if (success) {
            // Sections are revealed only for a non-empty list. A new adapter replaces the old one
            // on each load, and the review button gets its listener here.
            if (!ListUtil.isEmpty(commentBean.getComment_list())) {
                findView(R.id.ll).setVisibility(View.VISIBLE);
                findView(R.id.wonderful_write_eva).setVisibility(View.VISIBLE);
                findView(R.id.wonderful_write_eva).setOnClickListener(this);
                IndustryCommentPagerAdapter industryCommentPagerAdapter = new IndustryCommentPagerAdapter(this, remarkPager, commentBean.getComment_list());
                remarkPager.setAdapter(industryCommentPagerAdapter);
                findView(R.id.remark).setVisibility(View.VISIBLE);
                findView(R.id.fen).setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onIndustryListLoaded(boolean success, List<Industry> industryList, String message) {
        if (success) {
            if (!ListUtil.isEmpty(industryList)) {
                // Recommended industries are shown in a horizontal RecyclerView using
                // SearchIndustryAdapter.
                findView(R.id.recommend).setVisibility(View.VISIBLE);
                RecyclerView content = (RecyclerView) findView(R.id.recommend_recyclerView);
                content.setVisibility(View.VISIBLE);
                SearchIndustryAdapter searchIndustryAdapter = new SearchIndustryAdapter(this, industryList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                content.setLayoutManager(linearLayoutManager);
                content.setAdapter(searchIndustryAdapter);
            }
        }
    }


    /**
     * Created with the default constructor, the handler binds to the looper of the thread that
     * constructs the activity. It ignores msg.what and treats obj as the order id.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            presenter.getOrderBonus((String) msg.obj);
        }

    };

    @Override
    public void onZhifubaoPayInfoLoaded(final boolean success, final String error, final ZhifubaoPay zhifubaoPay) {
        // This Alipay checkout is for an add-on service. Unlike onZhifubaoPayLoaded, it stores no
        // order id and requests no bonus afterwards.
        if (success) {
            if (payDialog != null) {
                payDialog.dismiss();
            }

            final String orderInfo = zhifubaoPay.getSignStr();   // 订单信息
            new PayTask(this).payV2(orderInfo, true);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(error);
                }
            });

        }
    }

    /**
     * 免费试用 or 立即收总
     *
     * @param success
     * @param message
     * @param isTry
     */
    @Override
    public void onServiceToggled(boolean success, String message, boolean isTry) {
        if (success) {
            // A non-trial success sets user_trial to 1 and persists the login, which flips the
            // button labels in bindData on the next visit. It then opens MainActivity with
            // "watch_refresh" and closes this screen. A failure shows nothing.
            if (!isTry) {
                Login login = UserInfoManager.getInstance().getLogin();
                login.setUser_trial(1);
                PreferenceStore.getInstance(this).putLogin(login);
                openActivity(MainActivity.class);
                EventBus.getInstance().post("to_main", "watch_refresh");
                finish();
            } else {
                ToastUtils.showToast(message);
            }
        }
    }
}

/*
 * Shows the user's purchased industries as a looping pager of IndustryView cards, and runs the
 * purchase, share, audio, history and version-update flows that start from those cards. The
 * fragment is the view side of PurchasePresenter: clicks and bus events call the presenter, and
 * the presenter answers through the IndustryContract callbacks, which refresh the pager or open
 * dialogs. Cards are cached in pageViews by position modulo pageCount and reused by PageAdapter.
 * remindOn, couponDialog and infoListDialog carry state from a request to its callback. Start-up
 * calls getUpdate; onUpdateLoaded then asks for the home notice, and onPageLoaded always ends by
 * starting the version check.
 */
package app.employ;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.R;
import com.obranex.app.activity.BindPhoneActivity;
import com.obranex.app.activity.FeedBackActivity;
import com.obranex.app.activity.InfoDetailActivity;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.activity.MyCouponActivity;
import com.obranex.app.activity.MySecretaryActivity;
import com.obranex.app.activity.SearchActivity;
import com.obranex.app.activity.SelectListActivity;
import com.obranex.app.activity.ShareLongImageActivity;
import com.obranex.app.activity.StartActivity;
import com.obranex.app.activity.WebViewActivity;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.base.BaseMvpFragment;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.CouponStatus;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryGood;
import com.obranex.app.bean.Info;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Remind;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.UpdateBean;
import com.obranex.app.bean.ZhifubaoPay;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.CalendarDialog;
import com.obranex.app.widget.IndustryView;
import com.obranex.app.widget.InstantBuyDialog;
import com.obranex.app.widget.ShareCardView;
import com.obranex.app.widget.ShareDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.UploadDialog;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.guide.Guide;
import com.obranex.app.widget.guide.listener.OnHighlightDrawnListener;
import com.obranex.app.widget.guide.model.GuidePage;
import com.obranex.app.widget.guide.model.HighlightOptions;
import com.obranex.app.widget.guide.model.RelativeGuide;
import com.obranex.app.widget.permission.PermissionRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import app.contract.IndustryContract;
import app.presenter.PurchasePresenter;
import app.timer.MusicInfo;
import app.timer.PlayerContext;
import app.activity.ActivityStackManager;
import app.activity.UserInfoManager;
import app.util.ApiHelper;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.AppUtils;
import app.util.ChannelUtil;
import app.util.DateUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initViews must run before any presenter callback arrives, because it creates the presenter and
 * binds every view the callbacks touch.
 */
public class MarketFragment extends BaseMvpFragment<PurchasePresenter> implements View.OnClickListener, IndustryContract.IndustryView {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView positionText;
    private RelativeLayout emptyLayout;
    private PageAdapter pageAdapter;

    /**
     * Holds the last is_remind flag seen by onRemindLoaded; cards built later in PageAdapter start
     * with it, while cards that already exist are updated directly.
     */
    private boolean remindOn;
    /**
     * Created anew on each history click inside the adapter; onBuyIndustryPageLoaded writes sign
     * records into it, so it must exist before that callback arrives.
     */
    private CalendarDialog infoListDialog;
    private ImageView coverImage;
    private TextView tipsView;
    private TextView buyButton;
    /**
     * Kept so that onActivityResult can push a picked coupon into it and the pay callbacks can
     * dismiss it; replaced on each price load.
     */
    private InstantBuyDialog couponDialog;
    /**
     * Source for the to_has_buycaimi channel; onDestroyView passes it back to EventBus.remove.
     */
    private Observable<Object> eventObservable;
    /**
     * Assigned by the chained request call and then configured and executed, so the success
     * callback can reach it to set a force-update listener.
     */
    private DownloadBuilder downloadBuilder;
    /**
     * Last parsed update reply; onRequestPermissionsResult re-runs the check only once one has
     * arrived.
     */
    private UpdateBean updateBean;

    private ShareDialog sharePanel;

    /**
     * Besides swipes, this listener is also called directly with raw or posted positions, to
     * refresh the counter and play the entry animation when no swipe happened.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // When looping, the list has been doubled, so the counter reduces by half the count:
            // with 3 industries pageCount is 6, and position 97 shows 97 % 3 + 1 = 2.
            int realPosition = position % (loopEnabled ? pageCount / 2 : pageCount);
            positionText.setText((realPosition + 1) + "");
            // The card is looked up by the full doubled count, so position 97 maps to cache slot
            // 97 % 6 = 1. If that slot is not built yet, it is null and only the counter changes.
            IndustryView currentView = pageViews.get(position % pageCount);
            if (currentView == null || currentView.isAnimating()) {
                return;
            }
            currentView.playEnterAnimation();
        }


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * True only when onBuyIndustriesLoaded doubled a 2- or 3-item list.
     */
    private boolean loopEnabled;
    /**
     * Size of the list handed to PageAdapter, after any doubling. Every position is reduced modulo
     * this value, so it must be set before the adapter or the listener sees a position.
     */
    private int pageCount;

    /**
     * Holds one card per slot 0 to pageCount-1, shared by every pager position that maps to that
     * slot. It is cleared on each non-empty reload because the cards hold items of the old list.
     */
    private HashMap<Integer, IndustryView> pageViews = new HashMap<>();

    /**
     * Uses the looper of the thread that built the fragment; its only job is to turn an order id
     * into a bonus query.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not read; obj must be the order id String sent by onZhifubaoPayLoaded.
            String out_trade_no = (String) msg.obj;
            presenter.getOrderBonus(out_trade_no);
        }
    };

    /**
     * Only the first non-empty load jumps to the start position near 100; later loads refresh
     * position 0 instead.
     */
    private boolean firstLoad = true;
    /**
     * Set just before showGuide runs, which uses it as the target of the second guide page.
     */
    private TextView industryInfoView;
    /**
     * Toast feedback for the long-image share; the web share builds its own listener with the same
     * toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {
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
    };


    /**
     * buildUpdateData checks this before handing the checker a download; a denial detours through
     * UploadDialog.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Matched against the incoming code in onRequestPermissionsResult.
     */
    private final int requestCode = 1;
    /**
     * Never assigned in this class, so returning it from buildUpdateData gives the checker null
     * update data.
     */
    private UIData defaultUiData = null;

    /**
     * Posts the channel, platform, fixed version fields and a date token as JSON to
     * AppConfig.onlineUpdateUrl. The listener decides from the reply whether to return UI data,
     * and executeMission then starts the request with the application context.
     */
    private void requestVersionUpdate() {
        String channel = ChannelUtil.getChannel(BaseApplication.instance);
        String version = "2.2.10";
        String date = ApiHelper.getDateToken();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", date + "");
        params.put("app_plantform", "android");
        params.put("app_versionname", version);
        params.put("app_versioncode", "202010");
        params.put("app_channel", channel + "");
        HttpParams httpParams = new HttpParams();
        httpParams.putAll(params);
        downloadBuilder = AllenVersionChecker.getInstance().requestVersion()
                .setRequestMethod(HttpRequestMethod.POSTJSON)
                .setRequestParams(httpParams)
                .setRequestUrl(AppConfig.onlineUpdateUrl)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String response) {
                        Gson parser = new Gson();
                        final UpdateBean bean = parser.fromJson(response, UpdateBean.class);
                        // updateBean is stored even when the reply is not a success, and such a
                        // reply ends in a null return.
                        updateBean = bean;
                        if (bean.isSuccess()) {
                            // The server version is saved and has_check_update is posted on every
                            // successful reply, even when no prompt follows.
                            PreferenceStore.getInstance(getActivity()).putInt("line_version_code", bean.getData().getVersion_code());
                            EventBus.getInstance().post("has_check_update", true);
                            // No prompt appears unless the server version_code is greater than the
                            // installed one.
                            if (bean.getData().getVersion_code() > AppInfoUtil.getVersionCode(getActivity())) {
                                long time = PreferenceStore.getInstance(getActivity()).getLong("last_update_time", 0);
                                int versioncode = PreferenceStore.getInstance(getActivity()).getInt("last_update_versioncode", 0);
                                // A forced update is always offered, whatever was prompted before;
                                // the empty listener is set on the shared builder before the data
                                // is returned.
                                if (bean.getData().isIs_force_update()) {
                                    downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                                        @Override
                                        public void onShouldForceUpdate() {
                                        }
                                    });
                                    return buildUpdateData(bean);
                                } else {
                                    // For optional updates, last_update_versioncode and
                                    // last_update_time record the last prompt. With installed
                                    // version 10, server version 12 and last prompt 11, the user
                                    // is prompted at once. If the last prompt was already 12, they
                                    // are prompted again only after the interval below. If the
                                    // stored version is above the server's, nothing is shown.
                                    if (bean.getData().getVersion_code() > versioncode) {
                                        return buildUpdateData(bean);
                                    } else if (bean.getData().getVersion_code() == versioncode) {
                                        // ask again for the same version after a week
                                        if (System.currentTimeMillis() - time > 604800000L) {
                                            return buildUpdateData(bean);
                                        }
                                    }
                                }
                            }
                        }
                        // A null return means the checker shows nothing for this reply.
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        // A failed request is only logged; no retry is scheduled.
                        Log.d("TAG", message);
                    }
                });
        // Runs after request() has registered the listener; the checker's notification is off, its
        // own downloading dialog is on, and forceRedownload is set.
        downloadBuilder.setShowNotification(false)
                .setShowDownloadingDialog(true)
                .setForceRedownload(true)
                .executeMission(getActivity().getApplicationContext());
    }

    /**
     * Records the prompt time and version first, so a prompt that detours to the permission dialog
     * still counts for the same-version interval.
     */
    private UIData buildUpdateData(UpdateBean bean) {
        PreferenceStore.getInstance(getActivity()).putLong("last_update_time", System.currentTimeMillis());
        PreferenceStore.getInstance(getActivity()).putInt("last_update_versioncode", bean.getData().getVersion_code());
        // Without storage permission, no download data is returned. The dialog's confirm asks for
        // read and write storage. On grant, it zeroes last_update_time and re-runs the whole
        // check, so the time elapsed since 0 exceeds the interval and the same version is prompted
        // again.
        if (lacksPermissions(storagePermissions)) {
            UploadDialog uploadDialog = new UploadDialog(getActivity());
            uploadDialog.setListener(new UploadDialog.UploadListener() {
                @Override
                public void onConfirm() {
                    new PermissionRequest(getActivity())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        PreferenceStore.getInstance(getActivity()).putLong("last_update_time", 0);
                                        requestVersionUpdate();
                                    } else {
                                        ToastUtils.showToast("请到设置中心打开存储权限");
                                    }
                                }
                            });
                }
            });
            uploadDialog.show();
            return defaultUiData;
        } else {
            // The APK link is upgrade_url, an underscore, the channel and .apk: upgrade_url
            // /dl/app with channel abc gives /dl/app_abc.apk.
            return UIData.create()
                    .setDownloadUrl(bean.getData().getUpgrade_url() + "_" + ChannelUtil.getChannel(getActivity()) + ".apk")
                    .setTitle("更新提示")
                    .setContent(bean.getData().getUpdate_expla());
        }

    }

    /**
     * Returns false at the first PERMISSION_DENIED; an empty result array returns true.
     */
    protected boolean allGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any listed permission is currently denied; with no arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Re-runs the version check only for this fragment's request code, with every result
        // granted and an update reply already parsed.
        if (requestCode == this.requestCode && allGranted(grantResults)) {
            if (updateBean != null) {
                requestVersionUpdate();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Events on to_has_buycaimi are handled on the main thread and dispatched by payload type. A
     * Boolean becomes toggleRemind's flag with id 0. An Integer becomes the id with the flag
     * false. Any other object triggers getRemind from the stored remind_last_time. Each path reads
     * the phone from the current login.
     */
    private void observeBuyState() {
        eventObservable = EventBus.getInstance().observe("to_has_buycaimi", Object.class);
        eventObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (object instanceof Boolean) {
                    presenter.toggleRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), (Boolean) object, 0);
                } else if (object instanceof Integer) {
                    presenter.toggleRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), false, (Integer) object);
                } else {
                    presenter.getRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), PreferenceStore.getInstance(getActivity()).getLong("remind_last_time", 0));
                }
            }
        });
    }

    /**
     * Renders the industry into a ShareCardView and shares the captured bitmap to the given
     * platform once the card reports that its image loaded. A failed load shares nothing and shows
     * no toast.
     */
    public void shareLongImage(final BuyIndustry industry, final SHARE_MEDIA media) {
        final ShareCardView shareCardView = new ShareCardView(getActivity());
        shareCardView.setListener(new ShareCardView.ImageLoadListener() {
            @Override
            public void onImageLoaded(boolean success) {
                if (success) {
                    Bitmap bitmap = shareCardView.getBitmap();
                    UMImage image = new UMImage(getActivity(), bitmap);
                    // The launcher icon serves as the thumbnail, and QUALITY compression is
                    // requested for the full bitmap.
                    image.setThumb(new UMImage(getActivity(), R.mipmap.new_lancher));
                    image.compressStyle = UMImage.CompressStyle.QUALITY;
                    new ShareAction(getActivity()).setPlatform(media).withMedia(image).setCallback(shareListener).share();
                }
            }
        });
        shareCardView.setInfo(industry);
    }


    /**
     * Replaces couponDialog with a new purchase dialog for one industry and its coupon status. The
     * dialog's pay choice goes either to a free coupon redemption or to a paid order through the
     * presenter.
     */
    private void showCouponDialog(final Industry industry, CouponStatus status) {
        couponDialog = new InstantBuyDialog(getActivity(), industry, status);
        couponDialog.setListener(new InstantBuyDialog.InstantBuyListener() {
            @Override
            public void onPayClick(Industry industry) {
                // 0: WeChat Pay, 1: Alipay
                switch (industry.getPayType()) {
                    case 0:
                        // A chosen coupon that brings the price to zero or below goes through
                        // payIndustry with the free flag and skips the app check. couponId 5 with
                        // payMoney 0.00 is free, while couponId 0 with payMoney 0.00 still takes
                        // the paid path. getPayMoney must parse as a double, or this throws.
                        if (industry.getCouponId() != 0 && Double.parseDouble(industry.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                        } else {
                            // Paid orders need the payment app installed; otherwise only the
                            // pay_tips toast shows.
                            if (AppUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                presenter.payIndustry(false, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                    case 1:
                        if (industry.getCouponId() != 0 && Double.parseDouble(industry.getPayMoney()) <= 0) {
                            presenter.payIndustry(true, industry, UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                        } else {
                            // This pay type uses a separate presenter call that passes ids rather
                            // than the Industry object; it is answered by onZhifubaoPayLoaded.
                            if (AppUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                                presenter.payIndustryZhifubao(industry.getId(), industry.getService_id(), UserInfoManager.getInstance().getLogin().getUser_phone(), industry.getCouponId());
                            } else {
                                ToastUtils.showToastById(R.string.pay_tips);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onCouponSelect(int industryId, int couponId) {
                // Opens the coupon picker limited to this industry, with the current coupon
                // preselected, using request code 1 so that onActivityResult can match the reply.
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                intent.putExtra("service_ids", new int[]{industryId});
                intent.putExtra("select_coupon_id", couponId);
                startActivityForResult(intent, 1);
            }
        });
        couponDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code are 1, the pair the coupon
        // picker returns; the coupon goes into the open dialog, if there is one.
        if (requestCode == resultCode && resultCode == 1) {
            Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
            if (couponDialog != null) {
                couponDialog.applyCoupon(coupon);
            }
        }
    }

    /**
     * Does nothing when no play service exists; in that case getPlayService has already sent the
     * user to StartActivity. Starting a track needs network, and its lyrics field carries the
     * industry name plus a fixed suffix.
     */
    private void playAudio(String audioUrl, String industryName) {
        if (getPlayService() != null) {
            MusicInfo musicInfo = getPlayService().getCurrentMusic();
            // For the URL already loaded, a stopped player is restarted by setting a fresh
            // MusicInfo, and a playing or paused one is toggled. Any other URL replaces the track.
            if (musicInfo != null && musicInfo.getUrl().equals(audioUrl)) {
                if (getPlayService().isStopped()) {
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.showToast("网络连接异常，请检查网络状态");
                        return;
                    }
                    MusicInfo info = new MusicInfo();
                    info.setSource(MusicInfo.MusicSource.ONLINE);
                    info.setLyrics(industryName + "行业情报");
                    info.setUrl(audioUrl);
                    getPlayService().setCurrentMusic(info);
                } else {
                    getPlayService().togglePlayPause();
                }

            } else {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToast("网络连接异常，请检查网络状态");
                    return;
                }
                MusicInfo info = new MusicInfo();
                info.setSource(MusicInfo.MusicSource.ONLINE);
                info.setLyrics(industryName + "行业情报");
                info.setUrl(audioUrl);
                getPlayService().setCurrentMusic(info);
            }
        }
    }

    /**
     * Share types 0 and 2 both go to the web share with the media the dialog supplies. Type 1
     * closes the panel first and passes no media, because the picture path opens its own screen.
     */
    private void showSharePanel(final BuyIndustry industry) {
        sharePanel = new ShareDialog(getActivity(), 0);
        sharePanel.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onWeixinShare(SHARE_MEDIA media) {
                handleShareAction(industry, media, 0);
            }

            @Override
            public void onWeixinCircleShare(SHARE_MEDIA media) {
                handleShareAction(industry, media, 2);
            }

            @Override
            public void onGeneratePicture() {
                sharePanel.dismiss();
                handleShareAction(industry, null, 1);
            }
        });
        sharePanel.show();
    }

    /**
     * Needs the chosen client installed and at least one info item; with an empty info_list it
     * returns without any message.
     */
    private void shareIndustryWeb(SHARE_MEDIA media, BuyIndustry industry) {
        if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), media)) {
            ToastUtils.showToast("请安装" + (media == SHARE_MEDIA.QQ ? "QQ" : "微信") + "客户端");
            return;
        }
        if (!ListUtil.isEmpty(industry.getInfo_list())) {
            String date = industry.getInfo_list().get(0).getDate();
            // The link path holds the industry id, the first info's date and the user's phone, in
            // that order.
            UMWeb web = new UMWeb("http://webapp.example/wx-pay/fes-share/" + industry.getIndustry_id() + "/" + date + "/" + UserInfoManager.getInstance().getLogin().getUser_phone());
            web.setTitle("我正在看" + industry.getIndustry_name() + "行业情报，限量免费，你也快来看吧！");
            // Falls back to the launcher icon when the industry has no show image URL.
            web.setThumb(TextUtils.isEmpty(industry.getShow_img_url()) ? new UMImage(getActivity(), R.mipmap.new_lancher) : new UMImage(getActivity(), industry.getShow_img_url()));
            web.setDescription("每天5分钟，快速了解行业竞争情报");
            new ShareAction(getActivity())
                    .setPlatform(media)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast("分享成功");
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
    }

    private void handleShareAction(final BuyIndustry industry, SHARE_MEDIA media, int type) {
        switch (type) {
            case 0:
                shareIndustryWeb(media, industry);
                break;
            // Storage permission is requested against this fragment. Only on grant is the industry
            // handed to ShareLongImageActivity, as a Serializable under buy_industry.
            case 1:
                new PermissionRequest(MarketFragment.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("buy_industry", industry);
                                    ((MainActivity) getActivity()).openActivityWithBundle(ShareLongImageActivity.class, bundle);
                                } else {
                                    ToastUtils.showToast("请到设置中心打开存储权限");
                                }
                            }
                        });
                break;
            case 2:
                shareIndustryWeb(media, industry);
                break;
        }
    }

    /**
     * Treats a missing play service as a lost session: it opens StartActivity, finishes every
     * tracked activity and returns false. Callers get true only while the service exists.
     */
    protected boolean ensureLogin() {
        if (PlayerContext.getInstance().getPlayService() != null) {
            return true;
        }
        Intent intent = new Intent(getActivity(), StartActivity.class);
        startActivity(intent);
        ActivityStackManager.getInstance().finishAllActivities();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_caimi;
    }

    /**
     * 获取播放服务
     */
    public PlayService getPlayService() {
        // The result is still null after ensureLogin when the service is absent, so every caller
        // must check for null.
        PlayService playService = PlayerContext.getInstance().getPlayService();
        if (playService == null) {
            ensureLogin();
        }
        return playService;
    }

    @Override
    protected void initViews(View view) {
        // The presenter is created and attached before observeBuyState and toggleRemind, which
        // both call into it.
        presenter = new PurchasePresenter();
        presenter.attachView(this);
        observeBuyState();
        emptyLayout = findView(R.id.ll_none_employ);
        indicatorLayout = findView(R.id.ll_indicator);
        positionText = findView(R.id.position);
        viewPager = findView(R.id.viewpager);
        // An offscreen limit of 1 keeps the current card plus one on each side alive, which is why
        // onBuyIndustriesLoaded doubles small lists.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.space_8));
        viewPager.setOffscreenPageLimit(1);
        presenter.toggleRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), false, 0);
        coverImage = findView(R.id.cover);
        tipsView = findView(R.id.tips);
        buyButton = findView(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label decides its action. The hire label posts buy on to_main. Any
                // other label, such as the retry label set by onRefreshDone, re-issues
                // toggleRemind.
                if (buyButton.getText().toString().equals("雇佣财秘")) {
                    EventBus.getInstance().post("to_main", "buy");
                } else {
                    presenter.toggleRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), false, 0);
                }


            }
        });
        //获取更新信息
        presenter.getUpdate();
    }

    @Override
    protected void initData() {
        // Both clicks are routed to onClick.
        findView(R.id.search).setOnClickListener(this);
        findView(R.id.customer_service).setOnClickListener(this);
    }

    @Override
    public void onBuyIndustriesLoaded(boolean success, List<BuyIndustry> industries, String msg, boolean fromHistory, int id) {
        // Saves whether the user owns any industry into the stored login before choosing between
        // the empty state and the pager.
        if (success) {
            Login login = UserInfoManager.getInstance().getLogin();
            login.setHasBuyIndustry(!ListUtil.isEmpty(industries));
            PreferenceStore.getInstance(BaseApplication.instance).putLogin(login);
            if (ListUtil.isEmpty(industries)) {
                viewPager.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(R.mipmap.employ_image)
                        .error(R.mipmap.placehold_img)
                        .into(coverImage);
                tipsView.setText(R.string.employ_tips);
                buyButton.setText(R.string.employ_caijing_secretary);
            } else {
                // The cached cards belong to the previous list, so they are dropped before the new
                // adapter is built.
                pageViews.clear();
                viewPager.setVisibility(View.VISIBLE);
                indicatorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Lists of 2 or 3 are doubled in place, so the cards around the current page come
                // from distinct cache slots. A single item gets a one-page count in getCount, and
                // lists of 4 or more are used as they are.
                if (industries.size() == 2 || industries.size() == 3) {
                    industries.addAll(industries);
                    loopEnabled = true;
                } else {
                    loopEnabled = false;
                }
                pageCount = industries.size();
                viewPager.addOnPageChangeListener(pageChangeListener);
                pageAdapter = new PageAdapter(BaseApplication.instance, industries);
                viewPager.setAdapter(pageAdapter);
                // 100 minus 100 % pageCount is the largest multiple of pageCount not above 100, so
                // the first load starts on slot 0 with room to swipe left. pageCount 6 gives
                // offset 4 and start 96, and 96 % 6 = 0.
                final int offset = 100 % pageCount;
                if (firstLoad) {
                    firstLoad = false;
                    viewPager.setCurrentItem(pageCount == 1 ? 0 : 100 - offset);
                    // The selection callback is posted so that it runs after the current pass,
                    // once the pager has had a chance to build the start card; pageViews must hold
                    // that card for the animation to play.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            pageChangeListener.onPageSelected(pageCount == 1 ? 0 : 100 - offset);
                        }
                    });
                } else {
                    // Later loads refresh position 0 directly; if that card is not built yet, only
                    // the counter updates.
                    pageChangeListener.onPageSelected(0);
                }

                // A non-zero id selects the first raw position whose industry matches, again
                // posting the callback so the card exists.
                if (id != 0) {
                    for (int i = 0; i < industries.size(); i++) {
                        if (industries.get(i).getIndustry_id() == id) {
                            viewPager.setCurrentItem(i);
                            final int position = i;
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    pageChangeListener.onPageSelected(position);
                                }
                            });
                            break;
                        }
                    }
                }
                //verify comment remind
                presenter.getRemind(UserInfoManager.getInstance().getLogin().getUser_phone(), PreferenceStore.getInstance(getActivity()).getLong("remind_last_time", 0));
                // The onboarding guide runs once, and only on loads flagged fromHistory.
                // has_guide_2 is written right away, and the guide waits 1000 ms before it reads
                // the current card's cover and info views.
                if (fromHistory && !PreferenceStore.getInstance(getActivity()).getBoolean("has_guide_2", false)) {
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = viewPager.getCurrentItem();
                            IndustryView currentView = pageViews.get(position % pageCount);
                            ImageView cover = currentView.getCover();
                            industryInfoView = currentView.getIndustryInfo();
                            if (cover != null) showGuide(cover);
                        }
                    }, 1000);
                    PreferenceStore.getInstance(getActivity()).putBoolean("has_guide_2", true);
                }

            }
        } else {
            //show error page
            onRefreshDone();
        }
    }

    /**
     * Builds three guide pages in order: the card cover, the info view stored in industryInfoView,
     * and MainActivity's Mine tab. Each highlight is outlined with a white dashed rectangle: 10 px
     * stroke, with 20 px dashes and gaps.
     */
    public void showGuide(ImageView imageView) {
        final Bitmap tabBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_guide_tab_text);
        HighlightOptions audioHighlight = new HighlightOptions.Builder()
                .setOnHighlightDrawnListener(new OnHighlightDrawnListener() {
                    @Override
                    public void onHighlightDrawn(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF, paint);
                        // The tab caption is drawn with its right edge at the highlight's
                        // horizontal center and its bottom 20 px above the highlight.
                        canvas.drawBitmap(tabBitmap, rectF.centerX() - tabBitmap.getWidth(), rectF.top - tabBitmap.getHeight() - 20, paint);
                    }
                })
                .build();

        final Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.caimi_cover_text);
        HighlightOptions coverHighlight = new HighlightOptions.Builder()
                .setOnHighlightDrawnListener(new OnHighlightDrawnListener() {
                    @Override
                    public void onHighlightDrawn(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF, paint);
                        // The cover caption is centered horizontally, with its top at the
                        // highlight's vertical center.
                        canvas.drawBitmap(coverBitmap, rectF.centerX() - coverBitmap.getWidth() / 2, rectF.centerY(), paint);
                    }
                })
                .build();

        // The info page uses a layout-based relative guide instead of a drawn caption.
        HighlightOptions historyHighlight = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.caimi_info_guide, 5, 10))
                .setOnHighlightDrawnListener(new OnHighlightDrawnListener() {
                    @Override
                    public void onHighlightDrawn(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF, paint);
                    }
                })
                .build();
        // Showing the guide only once is enforced by onBuyIndustriesLoaded through has_guide_2,
        // not here.
        Guide.with(this).setLabel("has_guide_2").setAlwaysShow(true)
                .addPage(GuidePage.create().addHighlight(imageView, coverHighlight).setTouchToDismiss(true))
                .addPage(GuidePage.create().addHighlight(industryInfoView, historyHighlight))
                .addPage(GuidePage.create().addHighlight(((MainActivity) getActivity()).getMineRadioButton(), audioHighlight))
                .show();
    }


    @Override
    public void onZhifubaoPayLoaded(boolean success, ZhifubaoPay pay, String msg) {
        // On success, the dialog closes, the order id is saved as order_id, and payV2 runs with
        // the signed string. Once it returns, the order id goes through payHandler to
        // getOrderBonus. Failures are toasted through runOnUiThread.
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            PreferenceStore.getInstance(getActivity()).putString("order_id", pay.getOrder_id());
            PayTask alipay = new PayTask(getActivity());
            alipay.payV2(pay.getSignStr(), true);
            Message message = new Message();
            message.what = 1;
            message.obj = pay.getOrder_id();
            payHandler.sendMessage(message);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });
        }
    }

    @Override
    public void onOrderBonusLoaded(boolean success, String msg, OrderBonus bonus) {
        // A loaded bonus is forwarded on to_main; a failure shows the server message.
        if (success) {
            EventBus.getInstance().post("to_main", bonus);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onPayLoaded(boolean isFree, boolean success, Pay pay, String msg) {
        // Free redemptions skip the payment SDK and post an empty OrderBonus on to_main, the same
        // channel a paid bonus uses. Paid orders build a PayReq from the server's prepay fields,
        // send it through the payment API and save the trade number as order_id.
        if (success) {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            if (!isFree) {
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = pay.getOut_trade_no();
                request.prepayId = pay.getPrepay_id();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = pay.getNonce_str();
                request.timeStamp = pay.getTimeStamp();
                request.sign = pay.getOut_trade_no();
                IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                msgApi.sendReq(request);
                PreferenceStore.getInstance(getActivity()).putString("order_id", pay.getOut_trade_no());
            } else {
                EventBus.getInstance().post("to_main", new OrderBonus());
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onPriceLoaded(boolean success, PriceIndustry industry, String msg) {
        // Only the first priced industry is offered; a null result or an empty list does nothing
        // and shows no message.
        if (success) {
            if (industry != null && !ListUtil.isEmpty(industry.getIndustry_list())) {
                //show pay dialog
                showCouponDialog(industry.getIndustry_list().get(0), industry.getCoupon_status());
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onBuyIndustryPageLoaded(boolean success, List<BuyIndustry> industries, String msg, String industryId) {
        // Reads only the first industry's info list. Every info is keyed by its date string, and
        // last_time is added for the newest date. Infos parsing to 3, 7 and 5 millis make the
        // second one the latest.
        if (success && !ListUtil.isEmpty(industries)) {
            List<Info> infos = industries.get(0).getInfo_list();
            if (!ListUtil.isEmpty(infos)) {
                long latestTime = 0;
                Info latestInfo = null;
                HashMap<String, Object> signedRecords = new HashMap<>();
                for (int i = 0; i < infos.size(); i++) {
                    Info info = infos.get(i);
                    // Dates are parsed as yyyy-MM-dd. Only a strictly greater time replaces
                    // latestInfo, so among equal dates the first becomes latest, while the map
                    // keeps the last one under that key.
                    long time = DateUtil.parseToMillis(info.getDate(), "yyyy-MM-dd");
                    if (time > latestTime) {
                        latestTime = time;
                        latestInfo = info;
                    }
                    signedRecords.put(info.getDate(), info);
                }
                signedRecords.put("last_time", latestInfo.getDate());
                // infoListDialog must already exist; it is created only when a card's history
                // click opens it.
                infoListDialog.addSignRecords(industryId, signedRecords);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with observeBuyState, which initViews calls on every view creation.
        EventBus.getInstance().remove("to_has_buycaimi", eventObservable);
        super.onDestroyView();
    }

    @Override
    public void onRefreshDone() {
        // Shows the error variant of the empty state. Switching the button to the retry label
        // makes its next click call toggleRemind instead of posting buy.
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.employ_net_error)
                .error(R.mipmap.placehold_img)
                .into(coverImage);
        tipsView.setText(R.string.no_net);
        buyButton.setText(R.string.reobtain);
    }

    @Override
    public void onShareCodeLoaded(boolean success, Code code, String msg, BuyIndustry industry, SHARE_MEDIA media) {
        // The code is attached to the industry object before shareLongImage renders it.
        if (success) {
            industry.setCode(code);
            shareLongImage(industry, media);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only search and customer service are registered here, in initData.
        switch (v.getId()) {
            case R.id.customer_service:
                ((MainActivity) getActivity()).openActivity(MySecretaryActivity.class);
                break;
            case R.id.search:
                ((MainActivity) getActivity()).openActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onRemindLoaded(boolean success, String msg, Remind remind) {
        // Records now as remind_last_time, which later getRemind calls send, and applies is_remind
        // to every cached card. remindOn is updated only inside the loop, so with no cards cached
        // it keeps its previous value; 1 is the only value that turns it on.
        if (success && remind != null) {
            PreferenceStore.getInstance(getActivity()).putLong("remind_last_time", System.currentTimeMillis());
            for (Map.Entry<Integer, IndustryView> entry : pageViews.entrySet()) {
                entry.getValue().setCommentVisible(remind.getIs_remind());
                remindOn = remind.getIs_remind() == 1;
            }
        }
    }

    @Override
    public void onUpdateLoaded(boolean success, String msg, Update update) {
        // A successful update reply leads to verifyCode for the home notice with the server
        // version code. A failed reply ends the chain, so requestVersionUpdate is not reached from
        // this start-up.
        if (success) {
            presenter.verifyCode("home", update.getVersion_code());
        }
    }

    @Override
    public void onPageLoaded(boolean success, String msg, Page page, int versionCode) {
        // Shows a home notice once per message_id, which is stored under home, and marks it as
        // needing an update when the installed version code is below versionCode. Whatever the
        // outcome, it then starts the version check.
        if (success && page != null) {
            if (!PreferenceStore.getInstance(getActivity()).getString("home", "").equals(page.getMessage_id())
            ) {
                if (AppInfoUtil.getVersionCode(getActivity().getApplicationContext()) < versionCode) {
                    page.setNeedUpdate(true);
                }
                ((MainActivity) getActivity()).showPageDialog(page);
                PreferenceStore.getInstance(getActivity()).putString("home", page.getMessage_id());
            }
        }
        requestVersionUpdate();
    }

    @Override
    public void onResume() {
        // Page start and end use the same page name so the analytics events pair up.
        super.onResume();
        MobclickAgent.onPageStart("财秘市场");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("财秘市场");
    }

    /**
     * Maps the pager's many raw positions onto pageCount cached cards. A card is created and wired
     * to its click handlers the first time its slot is needed, and reused after that.
     */
    public class PageAdapter extends PagerAdapter {

        private List<BuyIndustry> industries;

        public PageAdapter(Context context, List<BuyIndustry> industries) {
            this.industries = industries;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            IndustryView industryView;
            if (pageViews.get(position % pageCount) != null) {
                industryView = pageViews.get(position % pageCount);
            } else {
                // New cards take the current remindOn, so cards created after onRemindLoaded still
                // show the right state.
                industryView = new IndustryView(getActivity(), industries.get(position % pageCount), remindOn);
                pageViews.put(position % pageCount, industryView);
                industryView.setClickButtonListener(new IndustryView.IndustryClickListener() {

                    // Opens feedback whatever industry is passed.
                    @Override
                    public void onSecretaryClick(BuyIndustry industry) {
                        ((MainActivity) getActivity()).openActivity(FeedBackActivity.class);
                    }

                    // Plays only the first info's audio, and only when that info has a URL.
                    @Override
                    public void onPlayClick(BuyIndustry industry, IndustryView view) {
                        if (!ListUtil.isEmpty(industry.getInfo_list())) {
                            Info info = industry.getInfo_list().get(0);
                            if (!TextUtils.isEmpty(info.getAudio_url())) {
                                playAudio(info.getAudio_url(), industry.getIndustry_name());
                            }
                        }
                    }

                    // A new CalendarDialog is made on each click with the presenter, industry id
                    // and end time; show runs before bindCalendarListener.
                    @Override
                    public void onLookHistoryClick(BuyIndustry industry) {
                        infoListDialog = new CalendarDialog(getActivity(), presenter, industry.getIndustry_id(), industry.getEnd_time());
                        infoListDialog.setListener(new CalendarDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(String date, Info info) {
                                // Only an info with a non-empty id opens the detail screen. The
                                // bundle copies the industry fields plus the chosen day's date,
                                // author, audio and id.
                                if (info != null && !TextUtils.isEmpty(info.getId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("industry_name", industry.getIndustry_name());
                                    bundle.putString("industry_url", industry.getShow_img_url());
                                    bundle.putInt("industry_id", industry.getIndustry_id());
                                    bundle.putString("sale_state", industry.getSale_state());
                                    bundle.putInt("sale", industry.getSale());
                                    bundle.putString("date", info.getDate());
                                    bundle.putString("end_time", industry.getEnd_time());
                                    bundle.putString("author", info.getAuthor());
                                    bundle.putString("audio_url", info.getAudio_url());
                                    bundle.putString("info_id", info.getId());
                                    ((MainActivity) getActivity()).openActivityWithBundle(InfoDetailActivity.class, bundle);
                                }

                            }
                        });
                        infoListDialog.show();
                        infoListDialog.bindCalendarListener();
                    }

                    @Override
                    public void onIndustryInfoClick(BuyIndustry industry) {
                        // Builds the same detail bundle as the calendar path, from the first info;
                        // nothing opens when info_list is empty.
                        if (!ListUtil.isEmpty(industry.getInfo_list())) {
                            Info info = industry.getInfo_list().get(0);
                            Bundle bundle = new Bundle();
                            bundle.putString("industry_name", industry.getIndustry_name());
                            bundle.putString("industry_url", industry.getShow_img_url());
                            bundle.putInt("industry_id", industry.getIndustry_id());
                            bundle.putString("sale_state", industry.getSale_state());
                            bundle.putInt("sale", industry.getSale());
                            bundle.putString("date", info.getDate());
                            bundle.putString("end_time", industry.getEnd_time());
                            bundle.putString("author", info.getAuthor());
                            bundle.putString("audio_url", info.getAudio_url());
                            bundle.putString("info_id", info.getId());
                            ((MainActivity) getActivity()).openActivityWithBundle(InfoDetailActivity.class, bundle);
                        }

                    }

                    @Override
                    public void onGoodArticleClick(BuyIndustry industry) {
                        // Without extra module config, the curated list opens using the first
                        // info's author, which needs a non-empty info_list. With config, the first
                        // entry's page opens in a web view when that page is non-empty.
                        if (ListUtil.isEmpty(industry.getExtra_module_config())) {
                            if (!ListUtil.isEmpty(industry.getInfo_list())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("industry_id", industry.getIndustry_id());
                                bundle.putString("industry_name", industry.getIndustry_name());
                                bundle.putString("author", industry.getInfo_list().get(0).getAuthor());
                                ((MainActivity) getActivity()).openActivityWithBundle(SelectListActivity.class, bundle);
                            }
                        } else {
                            IndustryGood good = industry.getExtra_module_config().get(0);
                            if (!TextUtils.isEmpty(good.getPage())) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("titleText", getString(R.string.caijing_secretary));
                                intent.putExtra("webUrl", good.getPage());
                                intent.putExtra("hide_right", true);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onPayClick(BuyIndustry industry) {
                        // Purchases need a bound phone; otherwise the bind screen opens. The price
                        // request is answered by onPriceLoaded, which opens the coupon dialog.
                        if (!UserInfoManager.getInstance().isPhoneBound()) {
                            ((MainActivity) getActivity()).openActivity(BindPhoneActivity.class);
                            return;
                        }
                        presenter.getPriceIndustry(industry.getIndustry_id());
                    }

                    @Override
                    public void onShareClick(BuyIndustry industry) {
                        showSharePanel(industry);
                    }

                    @Override
                    public void onCoverClick(BuyIndustry industry) {
                        // Opens the chat web page, with the help label on the right.
                        Bundle bundle = new Bundle();
                        bundle.putString("titleText", "财秘,聊一聊!");
                        bundle.putString("webUrl", "http://www.secretary.example/chat");
                        bundle.putBoolean("hide_right", false);
                        bundle.putString("rightText", "使用说明");
                        ((MainActivity) getActivity()).openActivityWithBundle(WebViewActivity.class, bundle);
                    }
                });
            }
            // A reused card can still sit in a parent from another position. That parent's
            // children are all removed before the card is added here, since a view can have only
            // one parent.
            ViewGroup parent = (ViewGroup) industryView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(industryView);
            // The tag holds the raw position, not the slot.
            industryView.setTag(position);
            return industryView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            // The card itself is the page key returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // A single card gives one fixed page. Otherwise a very large count lets the pager
            // start near 100 and be swiped a long way in either direction.
            return pageCount == 1 ? 1 : 1073741823;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Looks the card up by slot rather than using the object argument; for a given slot,
            // both are the same card.
            container.removeView(pageViews.get(position % pageCount));
        }
    }
}

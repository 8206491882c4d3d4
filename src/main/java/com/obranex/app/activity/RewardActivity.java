/*
 * Drives a reward screen in two modes, chosen by a boolean intent extra: a recommend mode that
 * shares a red-packet invite link, and a share mode that shares a link to one of the user's active
 * industries. The presenter feeds the view-contract callbacks with invite totals, with names for a
 * scrolling marquee, and with bought industries, which are filtered and kept for the industry
 * picker and for sharing. Clicks lead to WeChat friend or moments sharing through the Umeng share
 * API, to copying the link with a clipboard listener that reports the result, or to a strategy web
 * page. In share mode, each of the three share actions needs non-empty industry data and otherwise
 * asks the presenter for its buy-invite dialog. The index chosen in the picker dialog decides
 * which industry's id, name, image and date go into the shared link.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.obranex.app.R;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.IndustryInShelfLife;
import com.obranex.app.bean.Info;
import com.obranex.app.bean.InviteData;
import com.obranex.app.widget.WheelView;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.dialog.ComboDialog;
import com.obranex.app.widget.dialog.InviteDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.activity.UserInfoManager;
import app.contract.InviteDialogContract;
import app.presenter.InvitePresenter2;
import app.util.ActiveIndustryFilter;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.SpanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RewardActivity extends BaseMvpActivity<InvitePresenter2> implements InviteDialogContract.InviteDialogView, View.OnClickListener {
    /**
     * Intent extra key read in initData; a missing extra gives false, which means share mode.
     */
    public static String REWARD_KEY = "is_reward";

    private boolean isRecommended;
    /**
     * Set only by showBuyIndustries, and true only when the filtered list has at least one entry;
     * in share mode it gates the WeChat and copy-link actions.
     */
    private boolean hasIndustryData;

    private TextView industryTextView;
    private List<IndustryInShelfLife> industryList;
    /**
     * Index into industryList. The int field starts at 0, and only the picker's cancel sets it to
     * -1, so before any picker use the first industry is shared, just as after a cancel.
     */
    private int selectedIndustryIndex;

    private ClipboardManager clipboardManager;
    /**
     * Kept in a field so a second copy can unregister the previous listener and onDestroy can
     * remove the last one.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    /**
     * Chooses background, header image and the user block's bottom margin per mode; only recommend
     * mode sets a 330dp minimum header height, and it uses a 45dp margin against 35dp in share
     * mode.
     */
    private void applyHeaderLayout(boolean isRecommend) {
        ConstraintLayout rootLayout = (ConstraintLayout) findView(R.id.rewardParentView);
        ConstraintLayout scrollLayout = (ConstraintLayout) findView(R.id.constraintScroll);
        ViewGroup userView = (ViewGroup) findView(R.id.rewardScrollUser);
        ImageView headerView = (ImageView) findView(R.id.ivRewardHeader);
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the scroll layout's current constraints, so only the bottom margin
        // changes and every other constraint stays.
        set.clone(scrollLayout);
        if (isRecommend) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.share_reward_bg));
            headerView.setMinimumHeight(AppUtils.dp2px(this, 330));
            headerView.setImageResource(R.mipmap.find_partner);
            set.setMargin(userView.getId(), ConstraintSet.BOTTOM, AppUtils.dp2px(this, 45));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.share_bg));
            headerView.setImageResource(R.mipmap.share_information);
            set.setMargin(userView.getId(), ConstraintSet.BOTTOM, AppUtils.dp2px(this, 35));
        }
        // Nothing in the ConstraintSet reaches the views until it is applied here.
        set.applyTo(scrollLayout);
    }

    /**
     * Registers a listener that checks whether the first clip item's text equals the given url and
     * toasts success or failure; callers register it before setting the clip, so the copy that
     * follows fires it.
     */
    private void watchClipboard(final String url) {
        //获取剪贴板管理器：
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //移除上次添加的监听器，避免重复提示
        if (clipListener != null) {
            // Without this removal each copy click would add another listener, and one clipboard
            // change would toast once per earlier click.
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        // 创建剪贴板改变监听器
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // The listener stays registered until the next copy or onDestroy, so any clipboard
                // change in that span is compared against this url.
                if (clipboardManager.hasPrimaryClip()) {
                    if (clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        if (TextUtils.equals(clipboardManager.getPrimaryClip().getItemAt(0).getText(), url)) {
                            ToastUtils.showToast("已成功复制到剪切板");
                        } else {
                            ToastUtils.showToast("复制到剪切板失败");
                        }
                    }
                }
            }
        };
        //添加监听器
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Builds the share link with title, thumbnail and description; it returns null only when
     * WeChat is required and not installed, so a call with false always returns a link.
     */
    private UMWeb buildShareWeb(boolean needWeixinInstalled) {
        if (needWeixinInstalled && !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showToast("请安装微信客户端");
            return null;
        }
        UMWeb web;
        String title;
        String desc;
        UMImage thumb;
        if (isRecommended) {
            web = new UMWeb("http://webapp.reward.example/app_web/get_bonus.html?user_phone=" + UserInfoManager.getInstance().getLogin().getUser_phone());
            String nickName = UserInfoManager.getInstance().getLogin().getUser_wechat_nickname();
            // Nicknames longer than six characters are cut: "ABCDEFGH" becomes "ABCDEF..." before
            // the fixed invite text.
            title = (nickName.length() > 6 ? nickName.substring(0, 6) + "..." : nickName) + "赠送你价值50元的红包，赶紧来领取吧~";
            thumb = new UMImage(this, R.mipmap.share_red);
            desc = "决策投资，问问财秘";
        } else {
            int industryId;
            String industryName;
            String industryImageUrl;
            String industryDate;
            // With -1 the first industry is used; this assumes industryList is non-empty, which
            // the click handler secures by checking hasIndustryData first.
            if (selectedIndustryIndex != -1) {
                industryId = industryList.get(selectedIndustryIndex).getId();
                industryName = industryList.get(selectedIndustryIndex).getIndustryName();
                industryImageUrl = industryList.get(selectedIndustryIndex).getIndustryUrl();
                if (!ListUtil.isEmpty(industryList.get(selectedIndustryIndex).getInfoList()))
                    industryDate = ((Info) industryList.get(selectedIndustryIndex).getInfoList().get(0)).getDate();
                else
                    industryDate = "";
            } else {
                industryId = industryList.get(0).getId();
                industryName = industryList.get(0).getIndustryName();
                industryImageUrl = industryList.get(0).getIndustryUrl();
                if (!ListUtil.isEmpty(industryList.get(0).getInfoList()))
                    industryDate = ((Info) industryList.get(0).getInfoList().get(0)).getDate();
                else
                    industryDate = "";
            }
            // The path has two shapes: industry id then user phone, or id, date, phone when the
            // industry's first info item has a date; an empty info list gives the shorter shape.
            if (industryDate.isEmpty())
                web = new UMWeb("http://webapp.reward.example/wx-pay/share/" + industryId + "/" + UserInfoManager.getInstance().getLogin().getUser_phone());
            else
                web = new UMWeb("http://webapp.reward.example/wx-pay/share/" + industryId + "/" + industryDate + "/" + UserInfoManager.getInstance().getLogin().getUser_phone());

            title = "我正在看" + industryName + "行业情报，限量免费，你也快来看吧！";
            // An industry with no image url falls back to the bundled launcher image.
            thumb = TextUtils.isEmpty(industryImageUrl) ? new UMImage(this, R.mipmap.new_lancher) : new UMImage(this, industryImageUrl);
            desc = "每天5分钟，快速了解行业竞争情报";
        }
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(desc);
        return web;
    }

    /**
     * Stops early when buildShareWeb returns null, because that method has already shown the
     * install-WeChat toast.
     */
    private void shareToWeixin(SHARE_MEDIA platform) {
        UMWeb web = buildShareWeb(true);
        // The callback only shows toasts for result, error and cancel; onStart does nothing.
        if (web == null) return;
        new ShareAction(this)
                .setPlatform(platform)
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
                })
                .share();
    }

    /**
     * Contract callback: on success it closes the given dialog, and on failure it leaves the
     * dialog open and shows the message.
     */
    @Override
    public void showShareDialog(boolean success, String msg, Dialog dialog) {
        if (success) {
            dialog.dismiss();
            ToastUtils.showToast("分享成功");
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Same pattern as showShareDialog, with an invite-success toast in place of the share toast.
     */
    @Override
    public void showDialog(boolean success, String msg, Dialog dialog) {
        if (success) {
            dialog.dismiss();
            ToastUtils.showToast("邀请成功");
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * One handler for all six clickable views registered in initData.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rewardBonus:
                openActivity(WithDrawActivity.class);
                break;
            case R.id.rewardSelectIndustry:
                // With no industries there is nothing to pick, so the buy-invite dialog opens
                // instead of the picker.
                if (!ListUtil.isEmpty(industryList)) {
                    List<String> datas = new ArrayList<>();
                    for (IndustryInShelfLife item : industryList) {
                        datas.add(item.getIndustryName());
                    }
                    // The picker opens on the current choice, or on the first entry after a cancel
                    // has stored -1.
                    showIndustryPicker(this, datas, selectedIndustryIndex != -1 ? selectedIndustryIndex : 0);
                } else {
                    presenter.showBuyInviteDialog(this, this);
                }
                break;
            case R.id.llWXFriend:
                // Recommend mode needs no industry data; share mode needs hasIndustryData. The
                // same rule applies to the moments and copy-link cases.
                if (isRecommended)
                    shareToWeixin(SHARE_MEDIA.WEIXIN);
                else if (hasIndustryData)
                    shareToWeixin(SHARE_MEDIA.WEIXIN);
                else
                    presenter.showBuyInviteDialog(this, this);
                break;
            case R.id.llWXCircle:
                if (isRecommended)
                    shareToWeixin(SHARE_MEDIA.WEIXIN_CIRCLE);
                else if (hasIndustryData)
                    shareToWeixin(SHARE_MEDIA.WEIXIN_CIRCLE);
                else
                    presenter.showBuyInviteDialog(this, this);
                break;
            case R.id.llCopyLink:
                if (isRecommended) {
                    String url = buildShareWeb(false).toUrl();
                    // The listener must be in place before the clip is set, or the toast for this
                    // copy would be missed.
                    watchClipboard(url);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("share_url_cai_mi", url));
                } else if (hasIndustryData) {
                    String url = buildShareWeb(false).toUrl();
                    watchClipboard(url);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("share_url_cai_mi", url));
                } else
                    presenter.showBuyInviteDialog(this, this);
                break;
            case R.id.llRewardShare:
                intent = new Intent(this, WebViewActivity.class);
                // The page title and url both follow the mode, and the extra flag asks the web
                // activity to hide its right-side control.
                intent.putExtra("titleText", isRecommended ? "推荐有奖赚钱攻略" : "分享有奖赚钱攻略");
                intent.putExtra("webUrl", AppConfig.shareUrlFor(isRecommended));
                intent.putExtra("hide_right", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both null checks hold when no copy was ever made, because the manager and listener are
        // created only on the first copy.
        if (clipboardManager != null && clipListener != null)
            clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * The picker rows come from industryList in order, so the wheel index the dialog returns is
     * also an index into industryList.
     */
    public void showIndustryPicker(Context context, List<String> datas, int selectedIndex) {
        // 1、创建dialog
        ComboDialog<String> dialog = new ComboDialog<String>(context, R.layout.dialog_combo, datas, selectedIndex)
                // 2、对dialog进行设置
                .setAdapter(new ComboDialog.ComboDialogAdapter<String>() {
                    @Override
                    public WheelView getWheelView(ComboDialog dialog) {
                        return (WheelView) dialog.findView(R.id.wheel_view_wv);
                    }

                    @Override
                    public List<String> getDataList(List<String> dataList) {
                        return dataList;
                    }
                });


        // Only the sure and cancel views report selections; the value passed in is the wheel's
        // current index.
        dialog.setSelectListener((List<Integer>) Arrays.<Integer>asList(R.id.sure, R.id.cancel), new InviteDialog.ComboSelectListener() {
            @Override
            public void onComboSelected(Dialog dialog, View v, int value) {
                switch (v.getId()) {
                    case R.id.sure:
                        // The stored index is what buildShareWeb reads, so the label and the
                        // shared link stay on the same industry.
                        selectedIndustryIndex = value;
                        dialog.dismiss();
                        industryTextView.setText(industryList.get(value).getIndustryName());
                        break;
                    case R.id.cancel:
                        selectedIndustryIndex = -1;
                        // Cancel goes back to the first industry, which sharing then uses.
                        industryTextView.setText(industryList.get(0).getIndustryName());
                        dialog.dismiss();
                        break;
                }
            }
        }).show();
    }

    /**
     * Shows the exchanged amount and the invited and successful counts, each text ending in a
     * one-character unit.
     */
    @Override
    public void showInviteData(boolean success, String msg, InviteData data) {
        if (success) {
            TextView tv1 = (TextView) findViewById(R.id.tvAllBonus);
            TextView tv2 = (TextView) findViewById(R.id.tvAllPeople);
            TextView tv3 = (TextView) findViewById(R.id.tvAllPeopleSuc);
            String text1 = data.getExchange_amount() + "元";
            String text2 = data.getInvite_num() + "人";
            String text3 = data.getSuccess_num() + "人";
            // The span indices cover only the last character: for "12.5元", of length 5, the range
            // is 4 to 5, which is the unit, and the other size covers the digits before it.
            tv1.setText(SpanUtils.applyAbsoluteSizeSpanToString(text1, 10, text1.length() - 1, text1.length(), 17));
            tv2.setText(SpanUtils.applyAbsoluteSizeSpanToString(text2, 10, text2.length() - 1, text2.length(), 17));
            tv3.setText(SpanUtils.applyAbsoluteSizeSpanToString(text3, 10, text3.length() - 1, text3.length(), 17));
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Each name becomes a single-line, centred, 12sp white TextView, and the marquee starts
     * flipping as soon as the data is set.
     */
    @Override
    public void showShareNames(boolean success, String msg, List<String> names) {
        if (success) {
            final SimpleMarqueeView<String> marqueeView = (SimpleMarqueeView) findView(R.id.simpleMarqueeView2);
            MarqueeFactory<TextView, String> marqueeFactory = new MarqueeFactory<TextView, String>(this) {
                @Override
                protected TextView generateMarqueeItemView(String data) {
                    // The row views are built with the application context, not with this
                    // activity.
                    TextView tv = new TextView(BaseApplication.instance);
                    tv.setTextSize(12);
                    tv.setText(data);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setSingleLine(true);
                    tv.setGravity(Gravity.CENTER);
                    return tv;
                }
            };
            marqueeFactory.setData(names);
            marqueeView.setMarqueeFactory(marqueeFactory);
            marqueeView.startFlipping();
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * On failure hasIndustryData is cleared, so share mode falls back to the buy-invite dialog
     * until a later call succeeds.
     */
    @Override
    public void showBuyIndustries(boolean success, String msg, List<BuyIndustry> buyIndustries) {
        if (success) {
            // Only the industries kept by the active filter become selectable or shareable.
            industryList = ActiveIndustryFilter.getInstance().filterActiveIndustries(buyIndustries);
            hasIndustryData = !ListUtil.isEmpty(industryList);
            // Labels the first industry, matching what sharing uses while the index is still 0.
            if (hasIndustryData)
                industryTextView.setText(industryList.get(0).getIndustryName());
        } else {
            hasIndustryData = false;
            ToastUtils.showToast(msg);
        }
    }

    /**
     * The industry selector shows only in share mode; this runs on every resume, not only on first
     * display.
     */
    @Override
    public void onResume() {
        super.onResume();
        ViewGroup mComboView = (ViewGroup) findView(R.id.rewardSelectIndustry);
        if (isRecommended)
            mComboView.setVisibility(View.GONE);
        else
            mComboView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The mode must be read before the title, the header layout and the click handling use it.
        isRecommended = getIntent().getBooleanExtra(REWARD_KEY, false);
        presenter = new InvitePresenter2();
        presenter.attachView(this);
        titleView.setTitleValue(getString(isRecommended ? R.string.recommended_reward : R.string.share_reward));
        // Found before the presenter is called, since showBuyIndustries and the picker write into
        // this label.
        industryTextView = (TextView) findView(R.id.tvRewardIndustry);

        applyHeaderLayout(isRecommended);
        findView(R.id.llWXFriend).setOnClickListener(this);
        findView(R.id.llWXCircle).setOnClickListener(this);
        findView(R.id.llCopyLink).setOnClickListener(this);
        findView(R.id.llRewardShare).setOnClickListener(this);
        findView(R.id.rewardBonus).setOnClickListener(this);
        findView(R.id.rewardSelectIndustry).setOnClickListener(this);

        // Passes the logged-in user's phone to the presenter along with the dismiss calls; the
        // results reach this screen through the contract callbacks above.
        presenter.onInviteChecked(UserInfoManager.getInstance().getLogin().getUser_phone(), true);
        presenter.onInviteDismissed();
        presenter.onShareDismissed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward;
    }
}

/*
 * Shows one industry intelligence report as a single vertical list whose rows are chosen by the
 * Java type of each adapter item: a header with an audio player, a web view of the report, a star
 * rating, recommended industries, a comment prompt, comment rows and a bottom ad. initData reads
 * the launch extras, attaches an InfoPresenter, adds the fixed rows and starts the requests. The
 * presenter answers through the show* callbacks, which insert or replace rows at fixed positions,
 * so the row order set up in initData must be kept. The header row registers a PlayerListener on
 * the shared PlayService so the seek bar, the times and the play animation follow playback.
 * Picking a date in the history calendar clears the list and repeats the same load sequence for
 * the chosen report.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Info;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.bean.Page;
import com.obranex.app.service.PlayService;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.CalendarDialog;
import com.obranex.app.widget.DeleteDialog;
import com.obranex.app.widget.ShareDialog;
import com.obranex.app.widget.ImageWebViewClient;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import com.bumptech.glide.Glide;
import app.ui.adapter.SearchIndustryAdapter;
import app.timer.MusicInfo;
import app.timer.PlayerContext;
import app.timer.PlayerListener;
import app.activity.ActivityStackManager;
import app.activity.UserInfoManager;
import app.contract.IndustryInfoContract;
import app.presenter.InfoPresenter;
import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.KeyboardUtil;
import app.util.ListUtil;
import app.util.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class InfoDetailActivity extends BaseMvpActivity<InfoPresenter> implements IndustryInfoContract.IndustryInfoView {

    private String industryName;
    private int industryId;
    private String industryUrl;
    private int sale;
    private String saleState;
    /**
     * Date of the report shown; it is displayed in the header, becomes part of the share link, and
     * is replaced when a history date is picked.
     */
    private String date;
    /**
     * Audio of the current report; an empty value hides the player, and it is compared with the
     * service's current track to decide between resuming and starting over.
     */
    private String audioUrl;
    /**
     * Id of the report shown; it is used for the web page URL, comment loading, ratings and the
     * remark screen, and it changes when a history date is picked.
     */
    private String infoId;
    private String author;
    /**
     * Passed on to the history calendar dialog when it is opened.
     */
    private String endTime;
    private RecyclerView recyclerView;
    private SerializableQuickAdapter adapter;
    protected WebView webView;
    private ShareDialog shareDialog;
    /**
     * The comment rows currently in the adapter, kept so a reload can remove exactly these rows
     * before inserting the new list.
     */
    private List<InfoComment> comments = new ArrayList<>();
    private TextView totalTimeView;
    private TextView currentTimeView;
    private SeekBar progressSeekBar;
    private ImageView playButton;
    /**
     * Background of the play button; it runs while audio plays and is stopped when playback is
     * prepared or idle.
     */
    private AnimationDrawable animation;
    /**
     * True until the first comment list is placed; that first pass inserts the prompt row instead
     * of replacing it.
     */
    private boolean firstLoad = true;
    /**
     * Track length in milliseconds; 0 means unknown, and the listener then skips its progress math
     * to avoid dividing by zero.
     */
    private long audioDuration;
    /** The header's player listener; a rebound header replaces it and closing the screen removes it. */
    private PlayerListener playListener;
    /**
     * Created each time the history button is tapped; showBuyIndustries feeds its sign records
     * into it.
     */
    private CalendarDialog historyPopup;
    /**
     * One instance shared by every load: it is added as the last row, and showBanner fills it in
     * place.
     */
    private Banner banner;
    /**
     * Set from the comment list response; when true, comment rows show the moderation and reply
     * controls.
     */
    private boolean isWhiteUser;
    private DeleteDialog replyDialog;
    private String customerServiceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_detail;
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            industryName = bundle.getString("industry_name");
            industryId = bundle.getInt("industry_id");
            industryUrl = bundle.getString("industry_url");
            sale = bundle.getInt("sale");
            saleState = bundle.getString("sale_state");
            date = bundle.getString("date");
            audioUrl = bundle.getString("audio_url");
            infoId = bundle.getString("info_id");
            author = bundle.getString("author");
            endTime = bundle.getString("end_time");
            customerServiceId = bundle.getString("customer_service_id");
        }
        // The presenter is attached before any request below, so its results can reach this view.
        presenter = new InfoPresenter();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MultiItemSupport<Object> support = new MultiItemSupport<Object>() {

            @Override
            public int getItemViewType(int position, Object item) {
                // Maps item types to view types: Boolean is the header, String the web view,
                // Integer the rating, Short the comment prompt, InfoComment a comment and Banner
                // the ad.
                if (item instanceof Boolean) {
                    return 0;
                } else if (item instanceof String) {
                    return 1;
                } else if (item instanceof Integer) {
                    return 2;
                } else if (item instanceof Short) {
                    return 4;
                } else if (item instanceof InfoComment) {
                    return 5;
                } else if (item instanceof Banner) {
                    return 6;
                }
                // Anything else, in practice the recommended industry list added by
                // showIndustries, uses the recommendation layout.
                return 3;
            }

            @Override
            public int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.item_info_header;
                    case 1:
                        return R.layout.item_info_webview;
                    case 2:
                        return R.layout.item_info_evaluate;
                    case 3:
                        return R.layout.item_info_recomend_industry;
                    case 4:
                        return R.layout.item_info_onlywriteeva;
                    case 5:
                        return R.layout.item_info_evadetail;
                    case 6:
                        return R.layout.item_info_ad;
                }
                // Only reached for a view type outside the mapping above; the header layout is the
                // fallback.
                return R.layout.item_info_header;
            }
        };
        adapter = new SerializableQuickAdapter<Object>(this, support) {

            @Override
            protected void convert(QuickViewHolder holder, Object item) {
                // Every row type is bound in bindItem, which checks the item type again to pick
                // its branch.
                bindItem(holder, item);
            }


        };
        // Rows are added to and indexed in the inner quick adapter; the load-more wrapper only
        // serves it to the RecyclerView.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        // Requests the comment list, the recommended industries and the bottom banner; the first
        // load passes false as the last flag, and later reloads pass true.
        presenter.onInfoReported(infoId, UserInfoManager.getInstance().getLogin().getUser_phone(), "public", false);
        presenter.onIndustryLoaded(industryId);
        presenter.onBannerLoaded("daily_report_detail_bottom");

        // Fixed rows at positions 0 header, 1 web page, 2 rating, 3 banner; later code writes the
        // rating at index 2 and expects the banner to stay last.
        adapter.add(new Boolean(true));
        adapter.add(new String());
        adapter.add(new Integer(0));
        banner = new Banner();
        adapter.add(banner);

        // Opens the remark screen with request code 1; its result is handled in onActivityResult.
        findView(R.id.customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(InfoDetailActivity.this, RemarkActivity.class);
                intent2.putExtra("info_id", infoId);
                startActivityForResult(intent2, 1);
            }

        });

        // Asks for the page notice for this screen; the answer arrives in showPage.
        presenter.onPageLoaded("info_detail");
    }

    /**
     * Binds one row by the item's runtime type, in the same order as the view type mapping; each
     * branch sets text, images and click handlers from the item and this screen's fields.
     */
    private void bindItem(QuickViewHolder holder, Object item) {
        if (item instanceof Boolean) {
            holder.getView(R.id.history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new calendar dialog is built on each tap, with the presenter so it can
                    // fetch history, and is kept in historyPopup for showBuyIndustries.
                    historyPopup = new CalendarDialog(InfoDetailActivity.this, presenter, industryId, endTime);
                    historyPopup.setListener(new CalendarDialog.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(String month, Info info) {
                            // Only a picked date that has a report with a non-empty id reloads the
                            // screen; the steps below repeat initData's load sequence.
                            if(info!=null && !TextUtils.isEmpty(info.getId())){
                                date = info.getDate();
                                audioUrl = info.getAudio_url();
                                infoId = info.getId();
                                adapter.clear();
                                // Resetting firstLoad and comments makes the next comment response
                                // insert fresh prompt and comment rows into the cleared list.
                                firstLoad = true;
                                comments = new ArrayList<>();
                                presenter.onInfoReported(infoId, UserInfoManager.getInstance().getLogin().getUser_phone(), "public", false);
                                presenter.onIndustryLoaded(industryId);
                                presenter.onBannerLoaded("daily_report_detail_bottom");
                                adapter.add(new Boolean(true));
                                adapter.add(new String());
                                adapter.add(new Integer(0));
                                // The same banner object is added again, so an image already
                                // loaded for it shows right away.
                                adapter.add(banner);
                            }
                        }
                    });
                    historyPopup.show();
                    historyPopup.bindCalendarListener();
                }
            });
            holder.getTextView(R.id.name).setText(industryName + "行业情报");
            holder.getTextView(R.id.audio_title).setText(industryName + "行业情报");
            holder.getTextView(R.id.time).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/DINAlternateBold.ttf"));
            holder.getTextView(R.id.time).setText(date);
            // Chooses one of three tips: sale 0 gets the stopped-updates text; otherwise the text
            // depends on whether saleState equals the fixed hire value.
            holder.getTextView(R.id.tips).setText(sale == 0 ? "该行业已停更，可查看历史" : saleState.equals("雇佣")?"每天晚8点更新":"预售中，每周两更");
            RelativeLayout rlAudio = (RelativeLayout) holder.getView(R.id.rl_audio);
            if (TextUtils.isEmpty(audioUrl)) {
                rlAudio.setVisibility(View.GONE);
            } else {
                rlAudio.setVisibility(View.VISIBLE);
                totalTimeView = holder.getTextView(R.id.total_time);
                currentTimeView = holder.getTextView(R.id.current_time);
                playButton = holder.getImageView(R.id.play);
                // The play button's background must be an AnimationDrawable for this cast; it is
                // the animation shown while playing.
                animation = (AnimationDrawable) playButton.getBackground();
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no play service, getPlayService has already sent the user to the
                        // start screen, so nothing is done here.
                        if (getPlayService() != null) {
                            MusicInfo musicInfo = getPlayService().getCurrentMusic();
                            // Same track as this report: a stopped player gets the track again,
                            // which restarts it; otherwise play and pause are toggled.
                            if (musicInfo != null && musicInfo.getUrl().equals(audioUrl)) {
                                if (getPlayService().isStopped()) {
                                    // Starting a track needs the network; without it a toast is
                                    // shown and playback is left as it was.
                                    if(!AppUtils.isNetworkAvailable(InfoDetailActivity.this)){
                                        ToastUtils.showToast("网络连接异常，请检查网络状态");
                                        return;
                                    }
                                    MusicInfo musicInfo1 = new MusicInfo();
                                    musicInfo1.setSource(MusicInfo.MusicSource.ONLINE);
                                    musicInfo1.setLyrics(industryName + "行业情报");
                                    musicInfo1.setUrl(audioUrl);
                                    getPlayService().setCurrentMusic(musicInfo1);
                                } else {
                                    getPlayService().togglePlayPause();
                                }
                            } else {
                                // A different or no current track is replaced with this report's
                                // audio after the same network check.
                                if(!AppUtils.isNetworkAvailable(InfoDetailActivity.this)){
                                    ToastUtils.showToast("网络连接异常，请检查网络状态");
                                    return;
                                }
                                MusicInfo musicInfo1 = new MusicInfo();
                                musicInfo1.setSource(MusicInfo.MusicSource.ONLINE);
                                musicInfo1.setLyrics(industryName + "行业情报");
                                musicInfo1.setUrl(audioUrl);
                                getPlayService().setCurrentMusic(musicInfo1);
                            }

                        }
                    }
                });
                progressSeekBar = (SeekBar) holder.getView(R.id.progress_seekbar);
                progressSeekBar.setThumbOffset(1);
                // Progress is kept in thousandths of the track so it does not depend on the track
                // length.
                progressSeekBar.setMax(1000);
                //seekbar 事件拖拽监听
                progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Converts thousandths back to milliseconds: progress 250 of a 200000 ms
                        // track seeks to 250 * 200000 / 1000 = 50000 ms.
                        getPlayService().seek((int) (seekBar.getProgress() * audioDuration / 1000));
                    }
                });
                // The listener is registered again on every header bind so it updates the views
                // this bind just stored in the fields.
                registerPlayListener();
                if (getPlayService() != null) {
                    MusicInfo musicInfo = getPlayService().getCurrentMusic();
                    if (musicInfo != null && musicInfo.getUrl().equals(audioUrl)) {
                        if (getPlayService().isPlaying()) {
                            audioDuration = getPlayService().getDuration();
                            // Restores the UI for a track already running: position 30000 ms of
                            // 120000 ms gives 30000 * 1000 / 120000 = 250 thousandths.
                            long progress = getPlayService().getCurrentPosition() * 1000L / audioDuration;
                            progressSeekBar.setProgress((int) progress);
                            totalTimeView.setText(formatTime(audioDuration));
                            animation.start();
                            // Removing the foreground image leaves the animated background visible
                            // while playing.
                            playButton.setImageResource(0);
                        } else if (getPlayService().isPaused()) {
                            audioDuration = getPlayService().getDuration();
                            long progress = getPlayService().getCurrentPosition() * 1000L / audioDuration;
                            progressSeekBar.setProgress((int) progress);
                            totalTimeView.setText(formatTime(audioDuration));
                            currentTimeView.setText(formatTime(getPlayService().getCurrentPosition()));
                        }
                    }else{
                        // Another track or no track: the player shows a reset state with zero
                        // times and the static play icon.
                        audioDuration = 0;
                        progressSeekBar.setProgress(0);
                        animation.stop();
                        playButton.setImageResource(R.mipmap.play_3);
                        currentTimeView.setText("00:00");
                        totalTimeView.setText("00:00");
                    }
                }else {
                    audioDuration = 0;
                    progressSeekBar.setProgress(0);
                    animation.stop();
                    playButton.setImageResource(R.mipmap.play_3);
                    currentTimeView.setText("00:00");
                    totalTimeView.setText("00:00");
                }
            }
        } else if (item instanceof String) {
            // The field is replaced on each bind, so initWebView always works on the web view
            // currently on screen.
            webView = (WebView) holder.getView(R.id.webView);
            // Wrap-content height lets the page set its own height inside the scrolling list.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
            initWebView();
        } else if (item instanceof Integer) {
            LinearLayout layoutStar = holder.getLinearLayout(R.id.ll_star);
            Integer score = (Integer) item;
            // The item is a star count: children before it get a full star, the rest an empty one,
            // so 3 fills stars 1 to 3.
            for (int i = 0; i < layoutStar.getChildCount(); i++) {
                if (i < score.intValue()) {
                    ((ImageView) layoutStar.getChildAt(i)).setImageResource(R.mipmap.star_full);
                } else {
                    ((ImageView) layoutStar.getChildAt(i)).setImageResource(R.mipmap.star_empty);
                }
            }
            for (int i = 0; i < layoutStar.getChildCount(); i++) {
                layoutStar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped star's position plus one is the new count; tapping the
                        // current count sends nothing.
                        int key = layoutStar.indexOfChild(v) + 1;
                        if(key==score.intValue()){
                            return;
                        }
                        // The server scale is twice the star count, so the third star sends 6;
                        // showInfoStatus halves the returned value for display.
                        presenter.onInfoFavored(infoId, key * 2, UserInfoManager.getInstance().getLogin().getUser_phone());
                    }
                });
            }
        }else if(item instanceof InfoComment){
            InfoComment infoComment = (InfoComment) item;
            CircleImageView imageView = (CircleImageView) holder.getView(R.id.head);
            // The default head image is used while loading and when the avatar fails to load.
            Glide.with(InfoDetailActivity.this).load(infoComment.getUser_avatar()).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into(imageView);
            holder.getTextView(R.id.name).setText(infoComment.getUser_name());
            try {
                // Comment and reply text are stored URL-encoded and decoded as UTF-8; a null reply
                // shows as empty text.
                holder.getTextView(R.id.eva).setText(URLDecoder.decode(infoComment.getContent(), "utf-8"));
                holder.getTextView(R.id.offical_eva).setText(infoComment.getReply_content() == null ? "" : URLDecoder.decode(infoComment.getReply_content(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RelativeLayout relativeLayout = holder.getRelativeLayout(R.id.rl_comment);
            // Moderation controls are bound only for white-listed users; other users see the
            // comment and praise parts only.
            if(isWhiteUser){
                // The inline reply box stays hidden until the comment text is tapped.
                relativeLayout.setVisibility(View.GONE);
                final EditText replyEdit = (EditText) holder.getView(R.id.et_reply);
                holder.getImageView(R.id.top_comment).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.open_comment).setVisibility(View.VISIBLE);
                // The highlighted icons mark a comment that is topped (topping status 1) or
                // approved (audit status 1).
                holder.getImageView(R.id.top_comment).setImageResource(infoComment.getTopping_status()==1?R.mipmap.info_top_hight:R.mipmap.info_top_dark);
                holder.getImageView(R.id.open_comment).setImageResource(infoComment.getAudit_status()==1?R.mipmap.info_opencomment_hight:R.mipmap.info_opencomment_dark);
                holder.getTextView(R.id.eva).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply box is only opened while the comment has no official reply yet.
                        if(TextUtils.isEmpty(infoComment.getReply_content())){
                            KeyboardUtil.showKeyboard(InfoDetailActivity.this,replyEdit);
                            relativeLayout.setVisibility(View.VISIBLE);
                            replyEdit.setHint("回复："+infoComment.getUser_name());
                            replyEdit.requestFocus();
                        }
                    }
                });
                holder.getTextView(R.id.offical_eva).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; on confirm the presenter is given the
                        // comment so the result can clear its reply fields in place.
                        replyDialog = new DeleteDialog(InfoDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.onInfoCommentAdded(UserInfoManager.getInstance().getLogin().getUser_phone(),infoComment.getId(),infoComment);
                                replyDialog.dismiss();
                            }
                        });
                        replyDialog.show();
                    }
                });
                holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply is trimmed; an empty reply is rejected with a toast before the
                        // box is cleared and a request is sent.
                        String content = replyEdit.getText().toString().trim();
                        if(TextUtils.isEmpty(content)){
                            ToastUtils.showToast("回复内容不能为空！");
                            return;
                        }
                        replyEdit.setText("");
                        KeyboardUtil.hideKeyboardForEdit(InfoDetailActivity.this,replyEdit);
                        presenter.onInfoShared(UserInfoManager.getInstance().getLogin().getUser_phone(),infoComment.getId(),content);
                    }
                });
                holder.getImageView(R.id.top_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles topping: a topped comment sends notop, others send top; no
                        // comment object or status goes with this request.
                        presenter.onInfoReplied(UserInfoManager.getInstance().getLogin().getUser_phone(),
                                infoComment.getId(),infoComment.getTopping_status()==1?"notop":"top",null,0);
                    }
                });
                holder.getImageView(R.id.open_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles approval and sends the comment with its new audit status, 0 when
                        // approved now and 1 otherwise, so the result can update the row.
                        presenter.onInfoReplied(UserInfoManager.getInstance().getLogin().getUser_phone(),
                                infoComment.getId(),infoComment.getAudit_status()==1?"nopass":"pass",infoComment,infoComment.getAudit_status()==1?0:1);
                    }
                });
                // Cancelling hides the keyboard, drops the draft and hides the reply box.
                holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.hideKeyboardForEdit(InfoDetailActivity.this,replyEdit);
                        replyEdit.setText("");
                        relativeLayout.setVisibility(View.GONE);
                    }
                });

            }
            // The official reply name, text and divider are shown only when reply content exists,
            // for every user.
            if(TextUtils.isEmpty(infoComment.getReply_content())){
                holder.getTextView(R.id.offical_name).setVisibility(View.GONE);
                holder.getTextView(R.id.offical_eva).setVisibility(View.GONE);
                holder.getView(R.id.vertical_line).setVisibility(View.GONE);
            }else{
                holder.getTextView(R.id.offical_name).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.offical_eva).setVisibility(View.VISIBLE);
                holder.getView(R.id.vertical_line).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.offical_name).setText(infoComment.getReply_user_name());
            }

            // Counts over 99 show as 99+, zero shows nothing, any other count shows its number.
            holder.getTextView(R.id.praise_count).setText(infoComment.getPraise_count()>99?"99+":infoComment.getPraise_count()==0?"":infoComment.getPraise_count()+"");
            holder.getTextView(R.id.praise_count).setTextColor(infoComment.getIs_praise()==0?getResources().getColor(R.color.text_999):getResources().getColor(R.color.text_0072FF));
            holder.getImageView(R.id.praise).setImageResource(infoComment.getIs_praise()==0? R.mipmap.price_no:R.mipmap.price_yes);
            holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite praise state, 1 when not yet praised and 0 when praised,
                    // with the comment so showInfoComment can update it.
                    presenter.onInfoCommentReplied(infoComment.getId(),infoComment.getIs_praise()==0?1:0,UserInfoManager.getInstance().getLogin().getUser_phone(),infoComment);
                }
            });
        } else if(item instanceof Banner){
            Banner banner = (Banner) item;
            // The ad image is loaded only once a URL exists; the banner added in initData has none
            // until showBanner fills it.
            if(!TextUtils.isEmpty(banner.getImg_url())){
                Glide.with(InfoDetailActivity.this).load(banner.getImg_url()).error(R.mipmap.placehold_img).into((ImageView) holder.getImageView(R.id.ad));
            }
            holder.getTextView(R.id.be_secretary).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titleText", "提供情报");
                    bundle.putString("webUrl", AppConfig.bindPhoneUrl);
                    bundle.putBoolean("direct_close", true);
                    bundle.putBoolean("hide_right", true);
                    openActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
        } else if(item instanceof Short){
            // A Short of 1 means there are no comments: the empty view with its write button is
            // shown; 2 means comments follow this row.
            if(((Short) item).shortValue()==1){
                holder.getView(R.id.ll_write).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(InfoDetailActivity.this, RemarkActivity.class);
                        intent2.putExtra("info_id", infoId);
                        startActivityForResult(intent2, 1);
                    }
                });
                holder.getView(R.id.ll_empty).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.ll_empty).setVisibility(View.GONE);
                holder.getView(R.id.wonderful_write_eva).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(InfoDetailActivity.this, RemarkActivity.class);
                        intent2.putExtra("info_id", infoId);
                        startActivityForResult(intent2, 1);
                    }
                });
            }
        }else {
            // The remaining item type is the recommended industry list, shown in a horizontal list
            // with its own adapter.
            List<Industry> mData = (List<Industry>) item;
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recommend_recyclerView);
            SearchIndustryAdapter adapter = new SearchIndustryAdapter(InfoDetailActivity.this, mData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(InfoDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hours part when zero:
     * 65000 gives 01:05 and 3725000 gives 01:02:05.
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns the shared play service; when it is missing, checkLogin sends the user to the start
     * screen and null is returned, so callers must check for null.
     */
    public PlayService getPlayService() {
        PlayService playService = PlayerContext.getInstance().getPlayService();
        if (playService == null) {
            checkLogin();
        }
        return playService;
    }

    /**
     * True when the play service exists; otherwise it opens the start screen, finishes every
     * activity in the stack and returns false.
     */
    protected boolean checkLogin() {
        if (PlayerContext.getInstance().getPlayService() != null) {
            return true;
        } else {
            startActivity(new Intent(InfoDetailActivity.this, StartActivity.class));
            ActivityStackManager.getInstance().finishAllActivities();
        }

        return false;
    }

    @Override
    public void onHeaderRightClick() {
        // The share dialog calls back with the chosen platform, which shareTo then uses.
        shareDialog = new ShareDialog(this, 1);
        shareDialog.setWebShareListener(new ShareDialog.WebShareListener() {
            @Override
            public void onWebShare(SHARE_MEDIA platform) {
                shareTo(platform);
            }

        });
        shareDialog.show();
    }

    /**
     * Replaces any earlier listener with one that writes to the header views currently stored in
     * the fields.
     */
    public void registerPlayListener() {
        if (getPlayService() == null) {
            return;
        }
        getPlayService().removeListener(playListener);
        playListener = new PlayerListener() {
            @Override
            public void onStateChanged(int state) {
                // Updates that arrive before the duration is known are ignored, since the progress
                // math divides by the duration.
                if (audioDuration == 0) {
                    return;
                }
                long progress = state * 1000L / audioDuration;
                progressSeekBar.setProgress((int) progress);
                // The position is capped at the duration only for the time text; the seek bar was
                // already set from the raw value.
                if (state > audioDuration) {
                    state = (int) audioDuration;
                }
                currentTimeView.setText(formatTime(state));
            }

            @Override
            public void onPrepared() {
                // Prepared state shows the static play icon; onDurationChanged switches to the
                // animation once a duration arrives.
                animation.stop();
                playButton.setImageResource(R.mipmap.play_3);
            }

            @Override
            public void onCompleted() {
                // On completion the current time shows the full duration.
                currentTimeView.setText(formatTime(audioDuration));
            }

            @Override
            public void onSongChanged(MusicInfo musicInfo) {
                updatePlayState(musicInfo);
            }

            @Override
            public void onPlayModeChanged(int mode) {


            }

            @Override
            public void onSeek(long position) {

            }

            @Override
            public void onDurationChanged(long duration) {
                // The new duration enables progress updates and starts the playing animation.
                audioDuration = duration;
                animation.start();
                playButton.setImageResource(0);
                totalTimeView.setText(formatTime(duration));
            }
        };
        getPlayService().addListener(playListener);
    }

    /**
     * Shows the animation while the service is playing or prepared, and the static play icon
     * otherwise; a null track leaves the UI unchanged.
     */
    private void updatePlayState(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        if (!getPlayService().isPlaying() && !getPlayService().isPrepared()) {
            animation.stop();
            playButton.setImageResource(R.mipmap.play_3);
        } else {
            animation.start();
            playButton.setImageResource(0);
        }
    }

    private void shareTo(SHARE_MEDIA platform) {
        // Sharing needs the target app installed; otherwise a toast names QQ for the QQ platform
        // and WeChat for any other platform.
        if(!UMShareAPI.get(this).isInstall(this, platform)){
            ToastUtils.showToast("请安装"+(platform==SHARE_MEDIA.QQ?"QQ":"微信")+"客户端");
            return;
        }
        // The shared page is built from the industry id, report date and the user's phone, so each
        // user and report gets its own link.
        UMWeb web = new UMWeb("http://webapp.example/wx-pay/report-share/" + industryId + "/" + date+"/"+UserInfoManager.getInstance().getLogin().getUser_phone());
        web.setTitle("我正在看"+industryName+"行业情报，限量免费，你也快来看吧！");//标题
        // The industry image is the thumbnail when present, otherwise the app launcher image.
        UMImage umImage = TextUtils.isEmpty(industryUrl)?new UMImage(this, R.mipmap.new_lancher):new UMImage(this, industryUrl);
        web.setThumb(umImage);  //缩略图
        web.setDescription("每天5分钟，快速了解行业竞争情报");//描述
        new ShareAction(this).setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("分享成功");
                        // A successful share is reported to the presenter with the value 4 and the
                        // user's phone.
                        presenter.onInfoLiked(UserInfoManager.getInstance().getLogin().getUser_phone(), 4);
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

    @Override
    public void onHeaderRightSecondClick() {
        ToastUtils.showToast("转情报 得奖励\n新人成单您得奖金");

    }

    /**
     * Enables JavaScript and DOM storage for the report page, loads the page for infoId and
     * exposes ImageJsInterface to the page as imagelistener.
     */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(AppConfig.getInfoDetailUrl(infoId));
        webView.addJavascriptInterface(new ImageJsInterface(), "imagelistener");
        webView.setWebViewClient(new ImageWebViewClient());
    }

    @Override
    public void showIndustries(boolean result, List<Industry> industries, String message) {
        if (result && !ListUtil.isEmpty(industries)) {
            // The whole industry list becomes one row at index 3, after the rating and before the
            // banner.
            adapter.addAt(industries, 3);
        }
    }

    /**
     * Turns the first bought industry's report list into calendar sign records: a map from each
     * date to its report, plus last_time holding the latest date.
     */
    @Override
    public void showBuyIndustries(boolean result, List<BuyIndustry> buyIndustries, String message, String uid) {
        if (result && !ListUtil.isEmpty(buyIndustries)) {
            // Only the first entry of the list is read.
            List<Info> list = buyIndustries.get(0).getInfo_list();
            if(!ListUtil.isEmpty(list)){
                Info latestInfo = null;
                long latestDate = 0;
                HashMap<String, Object> signedMap = new HashMap<>();
                for(Info info:list){
                    // Dates are compared as parsed milliseconds; given reports for 2 and 5 of a
                    // month, the 5th becomes latest and each date is still mapped.
                    long yesterday = DateUtil.parseToMillis(info.getDate(),"yyyy-MM-dd");
                    if(yesterday>latestDate){
                        latestInfo = info;
                        latestDate = yesterday;
                    }
                    signedMap.put(info.getDate(), info);
                }
                signedMap.put("last_time", latestInfo.getDate());
                historyPopup.addSignRecords(uid, signedMap);
            }
        }


    }

    @Override
    public void showInfoStatus(boolean result, String message, int liked) {
        // On success the returned score is halved for display, so 6 shows as 3 stars at index 2.
        if (result) {
            ToastUtils.showToast("感谢您的评分！");
            adapter.setItem(2, new Integer(liked / 2));
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showInfoDelete(boolean result, String message) {
    }

    /**
     * On success the official reply is cleared on the comment object, and a full rebind then hides
     * the reply views for that row.
     */
    @Override
    public void showInfoCommentAdded(boolean result, String message, InfoComment infoComment) {
        if(result){
            infoComment.setReply_user_name(null);
            infoComment.setReply_content(null);
            infoComment.setReply_time(null);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast("删除成功");
        }else{
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showInfoRequest(boolean result, String message) {
        // After a successful reply the comment list is requested again so the new reply appears.
        if (result) {
            ToastUtils.showToast("回复成功");
            presenter.onInfoReported(infoId, UserInfoManager.getInstance().getLogin().getUser_phone(), "public", true);
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showInfoReply(boolean result, String message, InfoComment infoComment, int audit_status) {
        // With a comment only its audit status changes locally; without one the whole comment list
        // is reloaded.
        if (result) {
            if(infoComment!=null){
                infoComment.setAudit_status(audit_status);
                adapter.notifyDataSetChanged();
            }else{
                presenter.onInfoReported(infoId, UserInfoManager.getInstance().getLogin().getUser_phone(), "public", true);
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    /**
     * Places the comment rows, but only when the response allows commenting; otherwise the list is
     * left as it was.
     */
    @Override
    public void showInfoCommentList(boolean result, InfoCommentBean infoCommentBean, String message, boolean update) {
        if (result && infoCommentBean != null && infoCommentBean.isCan_comment()) {
            isWhiteUser = infoCommentBean.isWhite_user_status();
            // The server score is halved to a star count, the same scale used by showInfoStatus.
            adapter.setItem(2, new Integer(infoCommentBean.getUser_info_score() / 2));

            int count = adapter.getItemCount();
            // First load: the prompt row goes just before the banner, at count - 1, and the
            // comments directly after it, before the banner.
            if (firstLoad) {
                firstLoad = false;
                if (!ListUtil.isEmpty(infoCommentBean.getComment_list())) {
                    comments.addAll(infoCommentBean.getComment_list());
                    // For example, with five rows (header, web, rating, industries, banner) the
                    // prompt goes to index 4, the comments start at 5 and the banner moves to the
                    // end.
                    adapter.addAt(new Short("2"), count - 1);
                    adapter.addAllAt(comments, count);
                } else {
                    adapter.addAt(new Short("1"), count - 1);
                }
            } else {
                // Later loads: the prompt row sits just before the banner, at count - 2, and is
                // replaced with the state that matches the new list.
                if (ListUtil.isEmpty(comments)) {
                    if (!ListUtil.isEmpty(infoCommentBean.getComment_list())) {
                        adapter.setItem(count - 2, new Short("2"));
                    } else {
                        adapter.setItem(count - 2, new Short("1"));
                    }
                } else {
                    // Old comment rows are removed first, so count - 2 again points to the prompt
                    // row.
                    adapter.removeItems(comments);
                    count = adapter.getItemCount();
                    if (!ListUtil.isEmpty(infoCommentBean.getComment_list())) {
                        adapter.setItem(count - 2, new Short("2"));
                    } else {
                        adapter.setItem(count - 2, new Short("1"));
                    }
                }
                comments = infoCommentBean.getComment_list();
                // New comments are inserted just before the banner, and the list is kept for the
                // next removal.
                adapter.addAllAt(comments, count - 1);
            }

        }
    }

    @Override
    public void showBanner(boolean result, Banner tempBanner, String message) {
        // Fills the shared banner in place, so a full rebind updates the ad row that is already in
        // the list.
        if(result && tempBanner!=null && !TextUtils.isEmpty(tempBanner.getImg_url())){
            banner.setImg_url(tempBanner.getImg_url());
            banner.setTo_url(tempBanner.getTo_url());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the report page with the tapped image and all image URLs; opens a full-screen
     * preview at that image, or at the first when it is not in the list.
     */
    public class ImageJsInterface {
        @JavascriptInterface
        public void openImage(String img, String[] imgUrl) {
            List<String> images = Arrays.asList(imgUrl);
            int index = 0;
            if (images.contains(img)) {
                index = images.indexOf(img);
            }
            cc.shinichi.library.ImagePreview.getInstance().setContext(InfoDetailActivity.this).setIndex(index).setImageList(images).setShowDownButton(true).setShowCloseButton(false).start();
        }
    }

    @Override
    public void showInfoComment(boolean result, String message, InfoComment infoComment, int isPraise) {
        if(result){
            infoComment.setIs_praise(isPraise);
            // Praising adds one; removing a praise subtracts one but never goes below 0, so a
            // count of 0 stays 0.
            int praiseCount = infoComment.getPraise_count();
            if(isPraise==0){
                praiseCount = (praiseCount-1)<0?0:infoComment.getPraise_count()-1;
            }else{
                praiseCount+=1;
            }
            infoComment.setPraise_count(praiseCount);
            adapter.notifyDataSetChanged();
        }else{
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page analytics that onResume starts, so each visible period is counted once.
        MobclickAgent.onPageEnd("情报详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("情报详情");
    }

    @Override
    protected void onDestroy() {
        // The service is read directly instead of through getPlayService, so a missing service
        // while closing does not open the start screen.
        PlayService playService = PlayerContext.getInstance().getPlayService();
        if (playService != null) {
            playService.removeListener(playListener);
        }
        super.onDestroy();
    }

    @Override
    public void showPage(boolean result, String message, Page page) {
        if(!result || page==null){
            return;
        }
        // A notice is shown once per message id: the last id shown is stored under info_detail and
        // an equal id is skipped.
        String msgId = PreferenceStore.getInstance(this).getString("info_detail", "");
        if(msgId.equals(page.getMessage_id())){
            return;
        }
        // When the installed version code is below the stored line_version_code, the notice is
        // marked as needing an update.
        if(AppInfoUtil.getVersionCode(getApplicationContext())<PreferenceStore.getInstance(this).getInt("line_version_code", 0)){
            page.setNeedUpdate(true);
        }
        showPageUpdateDialog(page);
        PreferenceStore.getInstance(this).putString("info_detail", page.getMessage_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the remark screen's request code 1 with result code 1 and data is handled.
        if(requestCode==1){
            if(resultCode==1){
                if(data!=null){
                    int score = data.getIntExtra("remark",0);
                    // The returned remark is used directly as the star count, without the halving
                    // used for server scores.
                    adapter.setItem(2, new Integer(score));

                    // White-listed users reload the comment list so the new remark shows among the
                    // comments.
                    if(isWhiteUser){
                        presenter.onInfoReported(infoId, UserInfoManager.getInstance().getLogin().getUser_phone(), "public", true);
                    }
                }
            }
        }
    }
}

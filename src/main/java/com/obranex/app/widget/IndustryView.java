/*
 * Card for one purchased industry subscription that inflates its layout, then picks one of three
 * states from the end date and sale flag: expired and off sale, expired but renewable, or active.
 * Active cards show a breaking message or the first info item's introduction, plus a play control
 * when that item has an audio URL. Every wired click goes through onClick to the
 * IndustryClickListener, which must be set with setClickButtonListener before the user can tap.
 * The play control follows the shared PlayService: a PlayerListener added at bind time calls
 * refreshAudioState, and attach and detach re-add or remove it.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.timer.MusicInfo;
import app.timer.PlayerContext;
import app.timer.PlayerListener;
import app.activity.ActivityStackManager;
import app.util.DateUtil;
import app.util.ListUtil;

import com.obranex.app.R;
import com.obranex.app.activity.StartActivity;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.IndustryGood;
import com.obranex.app.bean.Info;
import com.obranex.app.service.PlayService;

public class IndustryView extends RelativeLayout implements View.OnClickListener {


    private ImageView cover;
    private TextView title;
    private TextView content;
    private TextView industryInfo;
    private TextView goodArticle;
    private ImageView share;
    private TextView lookHistory;
    private TextView cardTitle;

    private TextView pay;
    private LinearLayout historyLayout;

    private View mask;
    private ImageView askLogo;

    private FragmentActivity activity;
    private LinearLayout rootLayout;

    private BuyIndustry industry;
    /**
     * end_time is parsed at the start of its day, so adding 86,399,000 ms (23 h 59 min 59 s) keeps
     * the card active until 23:59:59 of the end date.
     */
    private final long validMillis = 86399000;
    private IndustryClickListener clickListener;
    private View hasUseCommentView;

    public ImageView getCover() {
        return cover;
    }

    public TextView getIndustryInfo() {
        return industryInfo;
    }

    //语音彩蛋
    private LinearLayout audioLayout;
    private ImageView playButton;
    private AnimationDrawable playAnimation;
    private boolean hasUsedComment;//是否使用过彩蛋模块
    private String audioUrl;
    /** Listens to the player only while the card is attached, so a dropped card is let go. */
    private PlayerListener playListener;


    /**
     * initViews must run before bindData, because bindData reads the view fields it looks up;
     * industry must be non-null, since bindData reads it without a check.
     */
    public IndustryView(FragmentActivity context, BuyIndustry industry, boolean hasUsedComment) {
        super(context);
        this.activity = context;
        this.industry = industry;
        this.hasUsedComment = hasUsedComment;
        initViews(context);
        bindData();

    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_industryview_new, this);
        cover = (ImageView) findViewById(R.id.cover);
        title = (TextView) findViewById(R.id.title);
        share = (ImageView) findViewById(R.id.share);
        cardTitle = (TextView) findViewById(R.id.card_title);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        lookHistory = (TextView) findViewById(R.id.look_history);
        pay = (TextView) findViewById(R.id.pay);
        audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
        content = (TextView) findViewById(R.id.content);
        mask = findViewById(R.id.mask);
        industryInfo = (TextView) findViewById(R.id.industry_info);
        goodArticle = (TextView) findViewById(R.id.good_article);
        // The underline span covers the whole label, from index 0 to its length.
        SpannableString spannableString = new SpannableString("查看历史情报");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        lookHistory.setText(spannableString);

        rootLayout = (LinearLayout) findViewById(R.id.rl);
        askLogo = (ImageView) findViewById(R.id.ask_logo);


    }


    private void bindData() {
        // The ask logo's background has to be an AnimationDrawable for this cast; it starts
        // animating on every card, whatever its state.
        AnimationDrawable animationDrawable = (AnimationDrawable) askLogo.getBackground();
        animationDrawable.start();
        hasUseCommentView = findViewById(R.id.has_use_comment);
        hasUseCommentView.setVisibility(hasUsedComment ? View.VISIBLE : View.GONE);
        rootLayout.setOnClickListener(this);
        // Glide shows the placeholder image if the cover URL fails to load.
        com.bumptech.glide.Glide.with(activity).load(industry.getShow_img_url()).error(R.mipmap.placehold_img).into(cover);
        title.setText(industry.getIndustry_name() + "行业财经秘书");

        long endMillis = DateUtil.parseToMillis(industry.getEnd_time(), "yyyy-MM-dd") + validMillis;
        long timeMillis = System.currentTimeMillis();
        // The comparison is strictly greater, so a card is still active at exactly endMillis.
        if (timeMillis > endMillis) {//行业报告过期
            mask.setVisibility(View.VISIBLE);
            cardTitle.setVisibility(View.VISIBLE);
            // A sale value of 0 leaves only the history link; any other value also shows the pay
            // button. In both expired branches the cover, share, info, good-article and secretary
            // views get no listener, so taps on them never reach onClick.
            if (industry.getSale() == 0) {//停售
                content.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(VISIBLE);
                cardTitle.setText("Boss您好，您的行业秘书已停更，若需了解更多详情，请添加客服support_account咨询~");
                lookHistory.setVisibility(VISIBLE);
                pay.setVisibility(GONE);
                lookHistory.setOnClickListener(this);
            } else {
                content.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(VISIBLE);
                cardTitle.setText("Boss您好，您的行业秘书已到期，为了给您提供更好的服务，请您及时给我充电哦~~");
                lookHistory.setVisibility(VISIBLE);
                pay.setVisibility(VISIBLE);
                lookHistory.setOnClickListener(this);
                pay.setOnClickListener(this);
            }
        } else {//在有效期内
            mask.setVisibility(View.GONE);
            share.setOnClickListener(this);
            cover.setOnClickListener(this);
            cardTitle.setVisibility(View.GONE);
            // A non-empty breaking message wins over the info list, and the audio row stays hidden
            // even if the first info item has audio.
            if (!TextUtils.isEmpty(industry.getIndustry_message())) {
                content.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(VISIBLE);
                content.setText(Html.fromHtml("<font color=\"#333333\">报告Boss，突发消息</font><br><br>" + industry.getIndustry_message()));
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
                lookHistory.setVisibility(GONE);
                pay.setVisibility(GONE);
            } else if (!ListUtil.isEmpty(industry.getInfo_list())) {
                // The first info item's date is split on "-" and needs at least three parts;
                // leading zeros are dropped, so a month part of 03 and a day part of 07 become
                // 3月7日. The same first item supplies the introduction and audio URL below.
                String date = ((Info) industry.getInfo_list().get(0)).getDate();
                String[] s = date.split("-");
                String dateTime = (s[1].startsWith("0") ? s[1].substring(1) : s[1]) + "月" + (s[2].startsWith("0") ? s[2].substring(1) : s[2]) + "日";
                content.setVisibility(View.VISIBLE);
                Info info = (Info) industry.getInfo_list().get(0);
                // Html.fromHtml treats raw newlines as spaces, so they are turned into br tags to
                // keep the introduction's line breaks.
                String introduction = info.getIntroduction().replaceAll("\n", "<br>");
                content.setText(Html.fromHtml("<font color=\"#333333\">Boss您好，" + dateTime + "的行业情报已为您生成，导读如下</font><br><br>" + introduction));
                content.setMovementMethod(ScrollingMovementMethod.getInstance());

                String audiourl = info.getAudio_url();
                if (TextUtils.isEmpty(audiourl)) {
                    audioLayout.setVisibility(View.GONE);
                } else {
                    // playButton, playAnimation and audioUrl are set only here, so cards without
                    // audio keep them null; the null check in start/stopAudioAnimation and the
                    // empty check in refreshAudioState rely on this.
                    audioLayout.setVisibility(View.VISIBLE);
                    TextView audioTitle = (TextView) findViewById(R.id.audio_title);
                    audioTitle.setText(dateTime + industry.getIndustry_name() + "行业情报");
                    playButton = (ImageView) findViewById(R.id.play);
                    playAnimation = (AnimationDrawable) playButton.getBackground();
                    playButton.setOnClickListener(this);
                    this.audioUrl = info.getAudio_url();
                    // The listener is registered before the first refresh, so the icon starts from
                    // the player's current state and then follows its events.
                    registerPlayListener(info.getAudio_url(), playAnimation, playButton);
                    refreshAudioState();
                }
            }
            // These listeners, and the secretary one below, are set only on active cards.
            industryInfo.setOnClickListener(this);
            goodArticle.setOnClickListener(this);
            //添加秘书
            findViewById(R.id.secretary).setOnClickListener(this);
        }
        // The good-article label comes from the first extra module config in every state; without
        // one it keeps the layout's text.
        if (!ListUtil.isEmpty(industry.getExtra_module_config())) {
            goodArticle.setText(((IndustryGood) industry.getExtra_module_config().get(0)).getTitle());
        }



    }

    /**
     * With no PlayService, opens StartActivity, asks ActivityStackManager to finish all activities
     * and returns false; otherwise returns true.
     */
    protected boolean checkLogin() {
        PlayService service = PlayerContext.getInstance().getPlayService();
        if (service == null) {
            activity.startActivity(new Intent(activity, StartActivity.class));
            ActivityStackManager.getInstance().finishAllActivities();
            return false;
        }
        return true;
    }


    /**
     * Returns without registering when no PlayService exists, in which case getPlayService has
     * already started the redirect. The listener is kept in playListener, so attach and detach can
     * remove and re-add the same instance.
     */
    public void registerPlayListener(final String url, final AnimationDrawable animation, final ImageView playButton) {
        if (getPlayService() == null) return;
        PlayerListener listener = new PlayerListener() {
            @Override
            public void onSongChanged(MusicInfo music) {
                refreshAudioState();
            }

            @Override
            public void onDurationChanged(long length) {
                refreshAudioState();
            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onPlayModeChanged(int mode) {

            }

            @Override
            public void onCompleted() {
                refreshAudioState();
            }

            @Override
            public void onPrepared() {
                refreshAudioState();
            }

            @Override
            public void onSeek(long position) {

            }
        };
        playListener = listener;
        getPlayService().addListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A card paged back in listens again and catches up with what played while it was away.
        PlayService service = PlayerContext.getInstance().getPlayService();
        if (playListener != null && service != null) {
            service.removeListener(playListener);
            service.addListener(playListener);
            refreshAudioState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing on detach stops the service from calling refreshAudioState on a card that is no
        // longer on screen.
        PlayService service = PlayerContext.getInstance().getPlayService();
        if (service != null) {
            service.removeListener(playListener);
        }
    }

    /**
     * Set to true only by playEnterAnimation; nothing in this class sets it back.
     */
    private boolean animating = false;


    public boolean isAnimating() {
        return animating;
    }

    /**
     * Stops the frame animation and shows the static play image; on a card without audio it does
     * nothing.
     */
    public void stopAudioAnimation() {
        if (playAnimation != null) {
            playAnimation.stop();
            playButton.setImageResource(R.mipmap.play_3);
        }
    }

    /**
     * Animates only while the player's current track has this card's URL and is playing; a paused
     * match, another track or no track shows the static play image. A match that is neither
     * playing nor paused leaves the button as it is.
     */
    public void refreshAudioState() {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        // Each getPlayService call that finds no service runs checkLogin, which redirects to
        // StartActivity.
        if (getPlayService() == null) {
            playAnimation.stop();
            playButton.setImageResource(R.mipmap.play_3);
        } else {
            MusicInfo currentMusic = getPlayService().getCurrentMusic();
            //正在播放此行业情报
            if (currentMusic != null && currentMusic.getUrl().equals(audioUrl)) {
                if (getPlayService().isPlaying()) {
                    playAnimation.start();
                    playButton.setImageResource(0);
                } else if (getPlayService().isPaused()) {
                    playAnimation.stop();
                    playButton.setImageResource(R.mipmap.play_3);
                }
            } else {
                playAnimation.stop();
                playButton.setImageResource(R.mipmap.play_3);
            }
        }

    }

    /**
     * Returns null when no service exists, after starting the checkLogin redirect, so callers must
     * still check for null.
     */
    public PlayService getPlayService() {
        PlayService service = PlayerContext.getInstance().getPlayService();
        if (service == null) {
            checkLogin();
        }
        return service;
    }

    public void setCommentVisible(int visiable) {
        //1 显示，其余隐藏
        hasUseCommentView.setVisibility(visiable == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clearing the image resource lets the animated background show through.
     */
    public void startAudioAnimation() {
        if (playAnimation != null) {
            playAnimation.start();
            playButton.setImageResource(0);
        }
    }

    /**
     * Reveals the root layout and runs a 200 ms fade-in together with a 500 ms scale from half to
     * full size about the centre; fill-after keeps the final frame.
     */
    public void playEnterAnimation() {
        rootLayout.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100L);
        AnimationSet set = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);

        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setFillAfter(true);
        rootLayout.startAnimation(set);
        animating = true;
    }

    public void showContainer() {
        rootLayout.setVisibility(VISIBLE);
    }

    /**
     * Throws a NullPointerException if clickListener was never set. The play case also passes this
     * view, so the handler can call startAudioAnimation or stopAudioAnimation on it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                clickListener.onCoverClick(industry);
                break;
            case R.id.share:
                clickListener.onShareClick(industry);
                break;
            case R.id.look_history:
                clickListener.onLookHistoryClick(industry);
                break;
            case R.id.pay:
                clickListener.onPayClick(industry);
                break;
            case R.id.good_article:
                clickListener.onGoodArticleClick(industry);
                break;
            case R.id.play:
                clickListener.onPlayClick(industry, this);
                break;
            case R.id.industry_info:
                clickListener.onIndustryInfoClick(industry);
                break;
            case R.id.secretary:
                clickListener.onSecretaryClick(industry);
                break;
            default:
                break;


        }
    }

    public void setClickButtonListener(IndustryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callbacks for the card's tappable parts; each one receives the card's BuyIndustry.
     */
    public interface IndustryClickListener {
        void onCoverClick(BuyIndustry industry);

        void onShareClick(BuyIndustry industry);

        void onPayClick(BuyIndustry industry);

        void onGoodArticleClick(BuyIndustry industry);

        void onPlayClick(BuyIndustry industry, IndustryView view);

        void onIndustryInfoClick(BuyIndustry industry);

        void onLookHistoryClick(BuyIndustry industry);

        /**
         * 添加秘书
         */
        void onSecretaryClick(BuyIndustry industry);
    }
}

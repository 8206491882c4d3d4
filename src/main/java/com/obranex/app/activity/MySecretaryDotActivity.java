/*
 * Runs a points screen. It has a header with the total and withdrawable points, and a list that
 * mixes a sign-in strip (with an optional banner carousel), task group headings and task rows.
 * initData attaches a HomeController and builds the list. It then asks for tasks, sign-in data and
 * banners. The presenter answers through the SignView callbacks, which fill the header or the
 * adapter. Task refreshes keep the sign-in entry at the top and replace everything after it. Later
 * resumes, a successful referrer submission and a completed sign-in each ask for fresh data. The
 * title bar turns opaque or transparent as the list scrolls.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Sign;
import com.obranex.app.bean.SignData;
import com.obranex.app.bean.Task;
import com.obranex.app.bean.TaskData;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.ShareDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bdvideoplayer.bean.VideoData;
import com.obranex.app.widget.dialog.InviteDialog;
import com.obranex.app.widget.bus.EventBus;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import app.util.LoadMoreHelper;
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
import app.contract.SignContract;
import app.presenter.HomeController;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ListUtil;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class MySecretaryDotActivity extends BaseMvpActivity<HomeController> implements SignContract.SignView, View.OnClickListener {
    private RecyclerView recyclerView;
    private boolean skipNextResume = true; //是否跳过当前页面首次 onResume 时发起的刷新
    private TextView allDotValue;
    private TextView withdrawDotView;
    /**
     * Scroll distance in pixels at which the title bar turns opaque; it is set in onCreate to
     * 128dp plus the status bar height.
     */
    private int scrollThreshold;
    private LayoutInflater inflater;
    /**
     * Scratch reference to the sign-day view being built in bindItem; it is overwritten on every
     * loop pass.
     */
    private View signItemView;

    /**
     * Stays null until showBanners gets a non-empty list; while it is null, the banner in the
     * sign-in item is hidden.
     */
    private List<Banner> bannerList;
    /**
     * Size in pixels of one sign-day cell, computed once in initData from the screen width.
     */
    private int itemWidth;
    private int itemHeight;
    private String userPhone;
    /**
     * Kept so that showTaskResult can close the referrer dialog after a successful submission.
     */
    private InviteDialog inviteDialog;
    /**
     * The inner list adapter; the RecyclerView itself is given a LoadMoreAdapter that wraps it.
     */
    private SerializableQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mysecretartdot;
    }

    /**
     * Shares a web link to the chosen platform through the Umeng share API. It stops with a toast
     * when the platform's client is not installed, and the toast names the client by checking
     * whether the platform is QQ.
     */
    private void shareToPlatform(final SHARE_MEDIA share_media) {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        boolean flag = umShareAPI.isInstall(this, share_media);
        if (!flag) {
            ToastUtils.showToast("请安装" + ((share_media == SHARE_MEDIA.QQ) ? "QQ" : "微信") + "客户端");
            return;
        }

        // The shared link carries the logged-in user's phone number as a query parameter.
        String url = "http://webapp.example/bonus/get_bonus.html?user_phone=" + UserInfoManager.getInstance().getLogin().getUser_phone();
        UMWeb umWeb = new UMWeb(url);
        String title = UserInfoManager.getInstance().getLogin().getUser_wechat_nickname();
        // Cuts long nicknames to six characters plus an ellipsis; for example, an eight-character
        // nickname keeps its first six characters.
        if (title.length() > 6) title = title.substring(0, 6) + "...";
        umWeb.setTitle(title + "赠送你价值50元的红包，赶紧来领取吧~");
        umWeb.setThumb(new UMImage(this, R.mipmap.share_red));
        umWeb.setDescription("决策投资，问问财秘");
        // The listener only shows toasts for success, failure and cancel; onStart does nothing.
        new ShareAction(this).setPlatform(share_media).withMedia(umWeb).setCallback(new UMShareListener() {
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

    /**
     * Opens the share dialog, and any web share picked in it goes to shareToPlatform.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(MySecretaryDotActivity.this, 1);
        shareDialog.setWebShareListener(new ShareDialog.WebShareListener() {
            @Override
            public void onWebShare(SHARE_MEDIA share_media) {
                shareToPlatform(share_media);
            }
        });
        shareDialog.show();
    }

    /**
     * Binds one list row by its runtime type: a Task becomes a task row, a TaskData becomes a
     * group heading, and anything else is cast to SignData. Only these three types should be added
     * to the adapter.
     */
    private void bindItem(QuickViewHolder holder, Object object) {
        if (object instanceof Task) {
            Task task = (Task) object;
            final CircleImageView icon = (CircleImageView) holder.getImageView(R.id.icon);
            Glide.with(this).load(task.getIcon()).placeholder(R.mipmap.placehold_img).error(R.mipmap.placehold_img)
                    .dontAnimate().into(icon);
            holder.getTextView(R.id.task_title).setText(task.getTask_name());
            // Task id 7 shows its description alone. Other tasks add a progress suffix unless
            // their limit is -1 or 1.
            if (task.getTask_id() == 7) {
                holder.getTextView(R.id.task_des).setText(task.getDescription());

            } else {
                // The progress is counted in points, not completions. For example, with 2
                // completed, per_point 10 and limit 5, the row shows " (20/50)"; with a limit of 1
                // or -1, only a space is added.
                holder.getTextView(R.id.task_des).setText(task.getDescription() + ((task.getComplete_limit() == -1 || task.getComplete_limit() == 1) ? " " : (" (" + (task.getCompleted_count() * task.getPer_point()) + "/" + (task.getComplete_limit() * task.getPer_point()) + ")")));

            }
            holder.getView(R.id.logo).setVisibility(task.isOffer() ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.button).setText(task.getAction_title());
            holder.getTextView(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the task's jump_page string to an action code first, then acts on the
                    // code. An unknown page leaves the code at -1, so the click does nothing.
                    String page = task.getJump_page();
                    int a = -1;
                    switch (page) {
                        case "recommend_dialog":
                            a = 3;
                            break;
                        case "share":
                            a = 4;
                            break;
                        case "update_info":
                            a = 2;
                            break;
                        case "home":
                            a = 1;
                            break;
                        case "invite":
                            a = 0;
                            break;
                    }
                    switch (a) {
                        case 0:
                            showShareDialog();
                            break;
                        case 1:
                            openActivity(MainActivity.class);
                            // After opening the main screen, posts a "to_main" event with "watch"
                            // on the app's event bus.
                            EventBus.getInstance().post("to_main", "watch");
                            break;
                        case 2:
                            openActivity(CompleteUserInfoActivity.class);
                            break;
                        case 3:
                            showInviteDialog();
                            break;
                        case 4:
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(RewardActivity.REWARD_KEY, false);
                            // Opens RewardActivity with REWARD_KEY set to false.
                            openActivityWithBundle(RewardActivity.class, bundle);
                            break;
                    }
                }
            });
        } else if (object instanceof TaskData) {
            TaskData taskData = (TaskData) object;
            holder.getTextView(R.id.style).setText(taskData.getGroup_name());
            holder.getTextView(R.id.style_en).setText(taskData.getGroup_english_name());
            // Hides the description view when the group has no description, so an empty line takes
            // no space.
            if (!TextUtils.isEmpty(taskData.getDescription())) {
                holder.getTextView(R.id.des).setText(taskData.getDescription());
                holder.getTextView(R.id.des).setVisibility(View.VISIBLE);
            } else {
                holder.getTextView(R.id.des).setVisibility(View.GONE);
            }
        } else {
            // The sign-in row: a streak label, one cell per day, and the banner carousel.
            SignData signData = (SignData) object;
            int days = signData.getDays();
            //已连续签到天数
            String signDays = days > 99 ? "99+天  " : (days > 9 ? "" + days + "天   " : "" + days + "天    ");
            holder.getTextView(R.id.total).setText("连续签到\n" + signDays);
            LinearLayout parent = holder.getLinearLayout(R.id.sign_parent);
            // Clears earlier cells first, so rebinding the same holder does not stack duplicate
            // days.
            parent.removeAllViews();
            List<Sign> signList = signData.getList();
            if (!ListUtil.isEmpty(signList)) {
                for (int i = 0, size = signList.size(); i < size; i++) {
                    // The cell is inflated with no parent, so its size and margins are set on rl
                    // below instead of coming from the layout.
                    signItemView = inflater.inflate(R.layout.item_sign, null);
                    RelativeLayout rl = signItemView.findViewById(R.id.rl);
                    TextView date = signItemView.findViewById(R.id.date);
                    TextView dotValue = signItemView.findViewById(R.id.dot_value);
                    ImageView dotPicture = signItemView.findViewById(R.id.dot_picture);
                    Sign sign = signList.get(i);
                    if (sign.getIs_sign() == 1) {
                        // A signed day that matches today's date (yyyy-MM-dd) shows the picture
                        // and the today label instead of its points. Other signed days show their
                        // date as M.d, for example 2 for the month and 5 for the day gives "2.5".
                        if (sign.getDate().equals(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                            dotPicture.setVisibility(View.VISIBLE);
                            dotValue.setVisibility(View.GONE);
                            date.setText("今日");
                        } else {
                            dotPicture.setVisibility(View.GONE);
                            dotValue.setVisibility(View.VISIBLE);
                            date.setText(DateUtil.reformatDate(sign.getDate(), "yyyy-MM-dd", "M.d"));
                        }
                        date.setTextColor(Color.WHITE);
                        dotValue.setTextColor(Color.WHITE);
                        rl.setBackgroundResource(R.mipmap.dot_sign_bg);
                    } else {
                        // Unsigned days keep the cell's default colours and background and show
                        // only the reformatted date.
                        date.setText(DateUtil.reformatDate(sign.getDate(), "yyyy-MM-dd", "M.d"));
                    }
                    dotValue.setText("+" + sign.getPoint());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                    LinearLayout.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(params);
                    // Puts an 8dp gap to the right of each cell.
                    margin.rightMargin = AppUtils.dp2px(this, 8);
                    rl.setLayoutParams(margin);
                    parent.addView(signItemView);
                }
            }
            ZBanner banner = (ZBanner) holder.getView(R.id.banner);
            // The banner is shown only once showBanners has stored a list; binding happens again
            // because showBanners calls notifyDataSetChanged.
            if (null != bannerList) {
                banner.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                int width = AppUtils.getScreenWidth(MySecretaryDotActivity.this);
                // The banner spans the full screen width, but its height comes from the width
                // minus 40dp at a 335:60 ratio. For example, a 1080px screen at 3x density gives
                // (1080-120)*60/335 = 171px.
                layoutParams.width = width;
                width -= AppUtils.dp2px(MySecretaryDotActivity.this, 40);
                int height = width * 60 / 335;
                layoutParams.height = height;
                banner.setLayoutParams(layoutParams);
                banner.setAutoPlay(true)
                        .setPages(bannerList, new BannerImageHolder())
                        .setDelay(3000)
                        .setIndicatorType(ZBanner.INDICATOR_CENTER)
                        .setTransformer(TransformerHolder.transformerClass)
                        .setItemsListener(new ItemsListener() {
                            @Override
                            public void onItemsChanged(List list, int position) {
                                // The listener receives the page list and a position. Entries with
                                // an empty to_url, or with a type other than the three handled, do
                                // nothing.
                                Banner mBanner = (Banner) list.get(position);
                                if (TextUtils.isEmpty(mBanner.getTo_url())) return;

                                switch (mBanner.getType()) {
                                    case "video":
                                        Intent intent = new Intent(MySecretaryDotActivity.this, PlayVideoActivity.class);
                                        VideoData videoData = new VideoData(mBanner.getTo_url(), "");
                                        intent.putExtra("info", videoData);
                                        startActivity(intent);
                                        break;
                                    case "web":
                                        // Web banners go to the presenter, which answers through
                                        // showJump.
                                        presenter.onSignBannerClicked(mBanner, mBanner.getTo_url(), UserInfoManager.getInstance().getLogin().getUser_phone());
                                        break;
                                    case "industry":
                                        try {
                                            Bundle bundle = new Bundle();
                                            // For industry banners, to_url must hold a numeric id;
                                            // if parsing fails, the exception is swallowed and
                                            // nothing opens.
                                            bundle.putInt("industry_id", Integer.parseInt(mBanner.getTo_url()));
                                            openActivityWithBundle(IndustryDetailActivity.class, bundle);
                                        } catch (Exception ignored) {

                                        }
                                        break;
                                }

                            }
                        })
                        .start();
            } else {
                banner.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Maps view types to layouts: 0 is a group heading, 1 is a task, and any other value is the
     * sign-in row. It must agree with getItemType.
     */
    private int getItemLayout(int viewType) {
        if (viewType == 0) {
            return R.layout.item_minedot_taskstyle;
        } else if (viewType == 1) {
            return R.layout.item_minedot_task;
        } else {
            return R.layout.item_minedot_signlist;
        }
    }

    /**
     * Gives 0 for TaskData and 1 for Task; every other object, in practice SignData, gets 2.
     * showTasks relies on 2 to find the sign-in entry at the top.
     */
    private int getItemType(int position, Object item) {
        if (item instanceof TaskData) {
            return 0;
        } else if (item instanceof Task) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds the referrer-phone dialog and stores it in inviteDialog. The dialog can be cancelled
     * by touching outside it.
     */
    public void showInviteDialog() {
        inviteDialog = new InviteDialog(MySecretaryDotActivity.this, R.layout.item_invite_friends)
                .setInitializer(new InviteDialog.InviteDialogInitializer() {
                    @Override
                    public void onInit(InviteDialog dialog) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        ((ConstraintLayout) dialog.getView(R.id.parentInviteTel)).setVisibility(View.VISIBLE);
                        ((TextView) dialog.getView(R.id.tvInviteFriend)).setText("推荐人");
                        ((TextView) dialog.getView(R.id.tvInviteFriendIntro)).setText("输入推荐人手机号 得奖励");
                        ((TextView) dialog.getView(R.id.etInviteFriend)).setHint("输入手机号");
                    }
                }).setClickListener(Arrays.asList(R.id.ibtnInvite, R.id.ivInviteFriendClose), new InviteDialog.ClickListener() {
                    @Override
                    public void onClick(InviteDialog dialog, View view) {
                        switch (view.getId()) {
                            case R.id.ibtnInvite:
                                String mPhone = ((EditText) dialog.getView(R.id.etInviteFriend)).getText().toString().trim();
                                // Submits only when the trimmed input is exactly 11 characters
                                // long; otherwise it shows a toast and the dialog stays open.
                                if (mPhone.length() == 11)
                                    presenter.onSignSubmitted(mPhone, UserInfoManager.getInstance().getLogin().getUser_phone());
                                else
                                    ToastUtils.showToast("请输入正确的手机号码");
                                break;
                            case R.id.ivInviteFriendClose:
                                dialog.dismiss();
                                break;
                        }

                    }
                });
        inviteDialog.show();

    }

    @Override
    public void initData() {
        presenter = new HomeController();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        inflater = LayoutInflater.from(this);
        // Splits the screen width less 140dp into seven cells, with height at a 40:34 ratio. For
        // example, 1080px at 3x density gives (1080-420)/7 = 94px wide and 94*40/34 = 110px high.
        itemWidth = (AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 140)) / 7;
        itemHeight = itemWidth * 40 / 34;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                // While position 0 is the first visible item, its top offset decides the title
                // look: an offset of at least scrollThreshold makes it opaque with a dark back
                // icon and text, and a smaller offset keeps it transparent with white content.
                if (firstItem == 0) {
                    View firstView = layoutManager.findViewByPosition(firstItem);
                    //距离顶部的距离
                    int top = firstView.getTop();
                    if (Math.abs(top) >= scrollThreshold) {
                        MySecretaryDotActivity.this.titleView.setBackgroundResource(R.color.white_f2fff);
                        MySecretaryDotActivity.this.titleView.setColors(R.mipmap.back, R.color.title_text_color, R.color.text_333);
                    } else {
                        MySecretaryDotActivity.this.titleView.setBackgroundResource(R.color.transparent);
                        MySecretaryDotActivity.this.titleView.setColors(R.mipmap.white_back, R.color.white, R.color.white);
                    }
                } else {
                    // Once position 0 has scrolled out of view, the title bar stays opaque.
                    MySecretaryDotActivity.this.titleView.setBackgroundResource(R.color.white_f2fff);
                    MySecretaryDotActivity.this.titleView.setColors(R.mipmap.back, R.color.title_text_color, R.color.text_333);
                }
            }
        });
        setupRecyclerView();
        userPhone = UserInfoManager.getInstance().getLogin().getUser_phone();
        // The true flag is passed only on this first request; later refreshes pass false.
        presenter.onTaskStatusChanged(userPhone, true);
        presenter.onSignLoaded(UserInfoManager.getInstance().getLogin().getUser_phone());
        presenter.onBannersLoaded("mySecretPoint");
    }

    @Override
    public void onHeaderRightClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("detail_style", 0);
        openActivityWithBundle(SecretaryDotDetailActivity.class, bundle);
    }

    @Override
    public void showSecretary(boolean ok, String message, SecretaryDot secretary) {
        // Depends on setupRecyclerView having already created the header views.
        if (ok) {
            allDotValue.setText(secretary.getTotal_point() + "");
            withdrawDotView.setText("其中可提现秘点" + secretary.getExchange_point());
        }
    }

    @Override
    public void showBanners(boolean ok, List<Banner> data, String message) {
        // A failed or empty response leaves bannerList unchanged, so the banner keeps its previous
        // state.
        if (ok && !ListUtil.isEmpty(data)) {
            bannerList = data;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showJump(boolean success, String message, String type, JumpData data, Banner banner) {
        Intent intent = new Intent(this, AddServiceActivity.class);
        intent.putExtra("banner", banner);
        intent.putExtra("style", 1);
        if (success && data != null) {
            intent.putExtra("jump_data", data);
            intent.putExtra("titleText", "增值服务详情");
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_dot:
                ToastUtils.showToast("仅特别奖励项目可提现");
                break;
            case R.id.withdraw:
                openActivity(WithDrawActivity.class);
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent pixel format and a transparent status bar let the list header draw under the
        // status bar.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setStatusBarTransparent(MySecretaryDotActivity.this);
        // The threshold includes the status bar height because content now extends beneath it.
        scrollThreshold = AppUtils.dp2px(this, 128) + AppUtils.getStatusBarHeight(this);

    }

    @Override
    public void onResume() {
        // The first resume only clears the flag, because initData has already requested data.
        // Every later resume reloads the points and task status.
        if (!skipNextResume) {
            presenter.onSecretaryLoaded(userPhone);
            presenter.onTaskStatusChanged(userPhone, false);
        } else {
            skipNextResume = false;
        }
        super.onResume();
    }

    @Override
    public void showTaskResult(boolean success, String message) {
        // On success, task status is refreshed only if the referrer dialog was ever created; any
        // failure shows the message.
        if (success) {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
                presenter.onTaskStatusChanged(userPhone, false);
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showTasks(boolean success, String message, List<TaskData> list) {
        if (success) {
            //首项为签到数据时保留它，只移除其后的任务项
            if (adapter.getItemCount() > 0 && adapter.getItemViewType(0) == 2) {
                List<Object> dataList = adapter.getData();
                adapter.removeItems(dataList.subList(1, dataList.size()));
            } else {
                adapter.clear();
            }
            if (!ListUtil.isEmpty(list)) {
                // Each group is added as its heading followed by all of its tasks, which keeps the
                // flat list in heading-then-rows order.
                for (int i = 0; i < list.size(); i++) {
                    TaskData taskData = list.get(i);
                    adapter.add(taskData);
                    adapter.addAll(taskData.getList());
                }
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void showSignData(boolean ok, String message, SignData data) {
        if (ok) {
            adapter.addFirst(data);
        }
    }

    /**
     * Uses a vertical list whose adapter picks row layouts through getItemType and getItemLayout,
     * and wraps it in LoadMoreAdapter. The header added here holds the point views that
     * showSecretary writes to.
     */
    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiItemSupport<Object> multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return MySecretaryDotActivity.this.getItemLayout(viewType);
            }

            @Override
            public int getItemViewType(int position, Object item) {
                return MySecretaryDotActivity.this.getItemType(position, item);
            }
        };
        adapter = new SerializableQuickAdapter<Object>(MySecretaryDotActivity.this, multiItemSupport) {

            @Override
            protected void convert(QuickViewHolder holder, Object object) {
                bindItem(holder, object);
            }
        };
        LoadMoreAdapter adapter2 = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(adapter2);
        View head = View.inflate(this, R.layout.item_minedot_header, null);
        allDotValue = head.findViewById(R.id.all_dot_value);
        // Loads a custom font from the assets folder for the total-points figure.
        allDotValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DINAlternateBold.ttf"));
        withdrawDotView = head.findViewById(R.id.withdraw_dot);
        withdrawDotView.setOnClickListener(this);
        head.findViewById(R.id.withdraw).setOnClickListener(this);
        LoadMoreHelper.addHeaderView(recyclerView, head);
    }

    @Override
    public void showSign(boolean ok, String message, Sign data) {
        presenter.onSignDataLoaded(UserInfoManager.getInstance().getLogin().getUser_phone());
        presenter.onSecretaryLoaded(userPhone);
    }

    //让状态栏透明，内容延伸到状态栏下方
    public void setStatusBarTransparent(Activity activity) {
        // On API 21 and above, the status bar is cleared of translucency and painted fully
        // transparent while the layout extends behind it. API 19–20 uses the translucent flag
        // instead, and older versions are left unchanged.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window=activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window=activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

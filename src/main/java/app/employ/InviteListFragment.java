/*
 * Shows one of three invite lists for the logged-in user, chosen by an integer type that
 * setInviteType stores before the views are built. initViews attaches an InvitePresenter, builds
 * the RecyclerView adapter, and asks the presenter for the list that matches the type, keyed by
 * the user's phone number. The presenter answers through showInvites, which either fills the
 * adapter or shows the empty layout; bindInviteItem then lays out each row according to the same
 * type. The empty-state button, and the per-row invite button in type 2, both open a share dialog.
 * The platform picked there is passed to shareBonusWeb, which shares a bonus web page through the
 * Umeng share API.
 */
package app.employ;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpFragment;
import com.obranex.app.bean.Invate;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.ShareDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import com.bumptech.glide.Glide;

import app.contract.InviteContract;
import app.activity.UserInfoManager;
import app.presenter.InvitePresenter;
import app.util.ListUtil;

import java.util.List;

public class InviteListFragment extends BaseMvpFragment<InvitePresenter> implements InviteContract.InviteView {

    protected RecyclerView recyclerView;
    protected SerializableQuickAdapter adapter;
    /**
     * Selects the list variant. The values 0, 1 and 2 each pick both the presenter request in
     * initViews and the row layout in bindInviteItem. Any other value requests nothing and leaves
     * rows with the layout's defaults. It stays 0 when setInviteType is never called.
     */
    private int inviteType;
    protected LinearLayout emptyLayout;
    protected TextView emptyText;

    @Override
    public void showInvites(boolean success, String msg, List<Invate> invates) {
        if (success) {
            if (ListUtil.isEmpty(invates)) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.addAll(invates);
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    protected void initViews(View view) {
        // The presenter is attached and the adapter is built before any request is made, so
        // showInvites finds recyclerView, emptyLayout, emptyText and adapter already assigned when
        // the answer arrives.
        presenter = new InvitePresenter();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (LinearLayout) findView(R.id.ll_empty);
        emptyText = (TextView) findView(R.id.empty_text);
        initRecyclerView();
        // inviteType is read once here, so it must already be set. Each case requests a different
        // list for the same phone number and sets the matching empty-state text.
        switch (inviteType) {
            case 0:
                presenter.onInviteListLoaded(UserInfoManager.getInstance().getLogin().getUser_phone());
                emptyText.setText("暂无邀请");
                break;
            case 1:
                presenter.onInviteCancelled(UserInfoManager.getInstance().getLogin().getUser_phone());
                emptyText.setText("暂无成功邀请");
                break;
            case 2:
                presenter.onInviteSent(UserInfoManager.getInstance().getLogin().getUser_phone());
                emptyText.setText("暂无失效");
                break;
        }
        // The empty-state button opens the same share dialog as the row invite button in type 2.
        findView(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSharePlatforms();
            }
        });
    }


    /**
     * Sets up a vertical list whose adapter has a single item type, because getItemViewType always
     * returns 0, and hands row binding to bindInviteItem. The adapter is wrapped in a
     * LoadMoreAdapter before it is attached. If the layout has no recyclerview, nothing is set up
     * and adapter stays null.
     */
    protected void initRecyclerView() {
        if (recyclerView != null) {
            LinearLayoutManager ll = new LinearLayoutManager(getContext());
            ll.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(ll);
            MultiItemSupport itemSupport = new MultiItemSupport<Object>() {

                @Override
                public int getLayoutId(int itemType) {
                    return getItemLayoutRes(itemType);
                }

                @Override
                public int getItemViewType(int position, Object item) {
                    return 0;
                }
            };
            adapter = new SerializableQuickAdapter<Object>(getContext(), itemSupport) {
                @Override
                protected void convert(QuickViewHolder holder, Object item) {
                    bindInviteItem(holder, item);
                }
            };
            LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
            recyclerView.setAdapter(loadMoreAdapter);
            // The cast relies on the RecyclerView's item animator being a SimpleItemAnimator.
            // Turning off change animations stops rebound rows from cross-fading.
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * Must be called before the fragment's views are initialised. A later call changes how newly
     * bound rows look but does not reload the list.
     */
    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    /**
     * The type argument is ignored, so every row uses the same layout; this matches the single
     * item type the adapter reports.
     */
    private int getItemLayoutRes(int type) {
        return R.layout.item_withdraw_invate;
    }

    /**
     * Fills one row. The avatar is loaded with the default head image as both placeholder and
     * error image. The type then decides which name view holds the name and whether the
     * description and right-hand area show. Type 0 uses the middle name and hides the right area,
     * type 1 shows the top name with a description and income, and type 2 shows the middle name
     * with an invite button.
     */
    private void bindInviteItem(QuickViewHolder holder, Object item) {
        Invate invite = (Invate) item;
        final CircleImageView avatar = (CircleImageView) holder
                .getImageView(R.id.icon);
        Glide.with(this).load(invite.getAvatar())
                .placeholder(R.mipmap.default_head).error(R.mipmap.default_head)
                .dontAnimate()
                .into(avatar);
        TextView desc = holder.getTextView(R.id.des);
        FrameLayout fl_right = (FrameLayout) holder.getView(R.id.fl_right);
        TextView name2 = holder.getTextView(R.id.name_middle);
        TextView name1 = holder.getTextView(R.id.name);
        switch (this.inviteType) {
            case 0:
                name2.setText(invite.getName());
                desc.setVisibility(View.GONE);
                fl_right.setVisibility(View.INVISIBLE);
                break;
            case 1:
                name1.setText(invite.getName());
                name1.setVisibility(View.VISIBLE);
                name2.setVisibility(View.GONE);
                desc.setVisibility(View.VISIBLE);
                fl_right.setVisibility(View.VISIBLE);
                desc.setText(invite.getDescription());
                // The income gets a plus sign in front, then two size spans are applied: 14 on the
                // first character (the plus) and 20 on the second-to-last character. For example,
                // "+12.00" has length 6, so the second span covers index 4, the first trailing
                // zero.
                Spannable addmoney = app.util.SpanUtils.applyAbsoluteSizeSpanToString("+" + invite.getIncome(), 14, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView add_money = holder.getTextView(R.id.add_money);
                add_money.setText(app.util.SpanUtils.applyAbsoluteSizeSpan(addmoney, 20, addmoney.length() - 2, addmoney.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
                break;
            case 2:
                name2.setText(invite.getName());
                holder.getView(R.id.invate).setVisibility(View.VISIBLE);
                desc.setVisibility(View.GONE);
                fl_right.setVisibility(View.VISIBLE);
                // In type 2, each row's invite button opens the share dialog.
                holder.getView(R.id.invate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSharePlatforms();
                    }
                });
                break;
        }

    }

    /**
     * Shares a bonus web page to the chosen platform. If the platform's client is not installed, a
     * toast names the missing client and nothing is shared: QQ for SHARE_MEDIA.QQ, and the other
     * client name for every other platform. Otherwise the page link carries the user's phone
     * number as a query parameter, and the outcome is reported by toasts.
     */
    private void shareBonusWeb(SHARE_MEDIA platform) {
        UMShareAPI umShareAPI = UMShareAPI.get(getContext());
        if (!umShareAPI.isInstall(getActivity(), platform)) {
            ToastUtils.showToast("请安装"
                    + (platform == SHARE_MEDIA.QQ ? "QQ" : "微信") + "客户端");
        } else {
            UMWeb web = new UMWeb("http://webapp.example/bonus_app_web/get_bonus.html?user_phone="
                    + UserInfoManager.getInstance().getLogin().getUser_phone());
            String life = UserInfoManager.getInstance().getLogin().getUser_wechat_nickname();
            // The nickname is cut to its first six characters plus an ellipsis before the fixed
            // text is appended. An eight-character nickname keeps its first six characters, while
            // one of six or fewer characters is used whole.
            String title = (life.length() > 6 ? life.substring(0, 6) + "..." : life) + "赠送你价值50元的红包，赶紧来领取吧~";
            web.setTitle(title);
            web.setThumb(new UMImage(getContext(), R.mipmap.share_red));
            web.setDescription("决策投资，问问财秘");

            new ShareAction(getActivity())
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {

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

    /**
     * Builds a fresh dialog on every call and hands the platform the user picks to shareBonusWeb.
     */
    private void showSharePlatforms(){
        ShareDialog shareDialog = new ShareDialog(getContext(), 1);
        shareDialog.setWebShareListener(new ShareDialog.WebShareListener() {
            @Override
            public void onWebShare(SHARE_MEDIA share_media) {
                shareBonusWeb(share_media);
            }
        });
        shareDialog.show();
    }
}

/*
 * Lists comments for one industry, with a form for writing a rated comment at the top, and lets
 * the user delete listed comments. initData and onRefresh call presenter.onCommentDeleted with the
 * industry id and the user's phone. showCommentList places a CommentBean header at position 0,
 * followed by its IndustryComment entries. The form's submit button and each row's delete button
 * also call the presenter. showComment inserts a new comment just below the header, and
 * showCommentResult removes a row. Leaving by back or by the header button sets result code 2 once
 * hasNewComment is set.
 */
package com.obranex.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.StarBar;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.activity.UserInfoManager;
import app.contract.IndustryCommentContract;
import app.presenter.CommentPresenterImpl;
import app.util.ListUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class IndustryRemarkActivity extends BaseMvpActivity<CommentPresenterImpl> implements IndustryCommentContract.IndustryCommentView {

    private RecyclerView recyclerView;

    private SerializableQuickAdapter adapter;

    /**
     * Read from the intent with default 0; initData treats 0 as no industry given.
     */
    private int industryId;
    private EditText remarkEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remark;
    }

    /**
     * Set only in showCommentResult; finishWithResult reads it.
     */
    private boolean hasNewComment;

    /**
     * Rating on a 0–10 scale; the star bar shows half of it. For example, 10 gives 5 stars and 7
     * gives 3, because integer division drops the remainder.
     */
    private int totalStars;

    private void bindItem(final QuickViewHolder holder, Object item) {
        // Items are told apart by type. IndustryComment rows get the delete layout; anything else
        // is cast to the CommentBean header.
        if (item instanceof IndustryComment) {
            final IndustryComment comment = (IndustryComment) item;
            final CircleImageView avatarView = (CircleImageView) holder.getView(R.id.head);
            // Setting resource 0 removes any background from the row.
            holder.getView(R.id.rl_eva).setBackgroundResource(0);
            // load the avatar and put it into the circular view
            Glide.with(IndustryRemarkActivity.this).load(comment.getUser_avatar())
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .dontAnimate()
                    .into(avatarView);
            holder.getTextView(R.id.name).setText(comment.getUser_name());
            holder.getTextView(R.id.eva).setText(comment.getContent());
            // Hides the official-reply views in this layout and shows the delete label.
            holder.getTextView(R.id.offical_name).setVisibility(View.GONE);
            holder.getTextView(R.id.offical_eva).setVisibility(View.GONE);
            holder.getView(R.id.vertical_line).setVisibility(View.GONE);
            holder.getTextView(R.id.delete).setVisibility(View.VISIBLE);

            holder.getTextView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is taken at click time and sent with the comment id, so
                    // showCommentResult can confirm the same row before removing it.
                    presenter.onCommentAdded(holder.getLayoutPosition(), comment.getId(), UserInfoManager.getInstance().getLogin().getUser_phone());
                }
            });

        } else {
            final CommentBean bean = (CommentBean) item;
            holder.getTextView(R.id.industry_name).setText(bean.getIndustry_title() + "行业");
            holder.getTextView(R.id.date).setVisibility(View.GONE);
            // Keeps the header's EditText in a field so that showComment can clear it after a
            // comment is accepted.
            remarkEdit = (EditText) holder.getView(R.id.edt_remark);
            remarkEdit.setOnTouchListener(touchListener);
            final StarBar bar = (StarBar) holder.getView(R.id.starBar);
            bar.setClickAble(true);
            bar.setIntegerMark(true);
            bar.setStarMark(totalStars / 2);
            holder.getView(R.id.submit_remark).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer marks are on, so a zero mark means no star was chosen, and the
                    // comment is not sent.
                    if ((int) bar.getStarMark() == 0) {
                        ToastUtils.showToast("请先评分哦");
                        return;
                    }
                    // Stars are doubled to match the 0–10 scale; 4 stars are sent as 8.
                    presenter.onCommentsLoaded(industryId, UserInfoManager.getInstance().getLogin().getUser_phone(), remarkEdit.getText().toString().trim(), (int) bar.getStarMark() * 2);
                }
            });

        }
    }

    /**
     * While a finger is down on the EditText, the parent is told not to intercept, so the text
     * field can scroll its own content inside the list. Interception is allowed again on release.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (MotionEvent.ACTION_UP == event.getAction()) {

                v.getParent().requestDisallowInterceptTouchEvent(false);

            }
            // Returning false leaves the event to the EditText's own handling, such as focus and
            // cursor placement.
            return false;
        }
    };

    @Override
    public void initData() {
        industryId = getIntent().getIntExtra("industry_id", 0);
        presenter = new CommentPresenterImpl();
        presenter.attachView(this);

        if (industryId == 0) {
            finish();
        }
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(IndustryRemarkActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // getLayoutId receives the view type from getItemViewType below. Type 0, for position 0,
        // is the write-comment form, and every other position uses the delete row.
        MultiItemSupport multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int position) {
                if (position == 0) {
                    return R.layout.item_remark_writecomment;
                } else {
                    return R.layout.item_comment_delete;
                }
            }

            @Override
            public int getItemViewType(int position, Object item) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
        adapter = new SerializableQuickAdapter<Object>(IndustryRemarkActivity.this, multiItemSupport) {
            @Override
            protected void convert(final QuickViewHolder holder, Object msgItem) {
                bindItem(holder, msgItem);
            }


        };
        LoadMoreAdapter loadMoreRecyclerViewAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreRecyclerViewAdapter);
        // The same call is repeated in onRefresh with the same arguments.
        presenter.onCommentDeleted(industryId, UserInfoManager.getInstance().getLogin().getUser_phone());

    }

    /**
     * Only sets the result and does not finish. Callers run it before the superclass call so the
     * result is set before the screen closes.
     */
    private void finishWithResult() {
        if (hasNewComment) {
            setResult(2);

        }
    }

    @Override
    public void onHeaderLeftClick() {
        finishWithResult();
        super.onHeaderLeftClick();
    }

    @Override
    public void onRefresh() {
        presenter.onCommentDeleted(industryId, UserInfoManager.getInstance().getLogin().getUser_phone());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("行业点评");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("行业点评");
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void showComment(boolean success, String msg, IndustryComment result, int totalStar) {
        if (success) {
            totalStars = totalStar;
            // If the reply has a task description, that text is shown instead of the default
            // success text.
            ToastUtils.showToast(TextUtils.isEmpty(result.getTask_description()) ? "评论成功" : result.getTask_description());
            if (!TextUtils.isEmpty(result.getContent())) {
                remarkEdit.setText("");
                // Index 1 puts the new comment directly under the header at position 0.
                adapter.addAt(result, 1);
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void showCommentList(boolean success, String msg, CommentBean result) {
        if (success) {
            netStateView.hide();
            if (result != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // Resets the rating to 10, so the form starts at 5 stars.
                totalStars = 10;
                adapter.add(result);
                if (!ListUtil.isEmpty(result.getComment_list())) {
                    adapter.addAll(result.getComment_list());
                }

            }
        } else {
            netStateView.showError(msg);
        }
    }

    @Override
    public void showCommentResult(boolean success, int position, String fav_id, String msg) {
        if (success) {
            hasNewComment = true;
            List list = adapter.getData();
            // The stored position may no longer be valid if the list changed since the click, so
            // both the size and the item's id are checked.
            if (!ListUtil.isEmpty(list) && list.size() > position) {
                Object item = list.get(position);
                if (item instanceof IndustryComment) {
                    IndustryComment industryComment = (IndustryComment) item;
                    // Removes the row only when the item at that position still has the id the
                    // reply names.
                    if (industryComment.getId().equals(fav_id)) {
                        adapter.removeAt(position);
                    }

                }
            }

        } else {
            ToastUtils.showToast(msg);
        }
    }




}

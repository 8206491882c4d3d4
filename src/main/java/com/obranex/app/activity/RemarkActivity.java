/*
 * Loads the user's score for the report on start, and again from the error view's retry through
 * onRefresh. It then posts stars and remark through CommentPresenter. Stars are doubled on the way
 * to the server and halved on the way back, so the bar and the returned result are always in
 * stars.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.InfoComment;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.widget.StarBar;
import com.obranex.app.widget.ToastUtils;

import app.activity.UserInfoManager;
import app.contract.InfoCommentContract;
import app.presenter.CommentPresenter;

/**
 * Rating and remark on one report ("info_id", as InfoDetailActivity and PushRouter send it). The
 * stars start at the user's score of the report (the server keeps twice the stars); a remark with
 * no stars is refused, as on the industry remark screen. Once posted, the screen answers result 1
 * with the stars under "remark", which InfoDetailActivity shows as they are.
 */
public class RemarkActivity extends BaseMvpActivity<CommentPresenter> implements InfoCommentContract.InfoCommentView {

    private String infoId;
    private StarBar starBar;
    private EditText remarkEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_remark;
    }

    @Override
    public void initData() {
        infoId = getIntent().getStringExtra("info_id");
        if (TextUtils.isEmpty(infoId)) {
            finish();
            return;
        }
        // The presenter is attached only after infoId is known, because a missing id closes the
        // screen first.
        presenter = new CommentPresenter();
        presenter.attachView(this);
        starBar = findView(R.id.starBar);
        starBar.setClickAble(true);
        starBar.setIntegerMark(true);
        remarkEdit = findView(R.id.edt_remark);
        findView(R.id.submit_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fraction, for example 3.5 becomes 3; 0 means no star was
                // picked.
                int stars = (int) starBar.getStarMark();
                if (stars == 0) {
                    ToastUtils.showToast("请先评分哦");
                    return;
                }
                // The remark is trimmed and may be empty. For example, 4 stars post a score of 8.
                presenter.onCommentReplied(infoId, phone(), remarkEdit.getText().toString().trim(), stars * 2);
            }
        });
        onRefresh();
    }

    /**
     * Reads the current login's phone on every call, so a login must exist whenever the screen
     * loads or posts.
     */
    private static String phone() {
        return UserInfoManager.getInstance().getLogin().getUser_phone();
    }

    @Override
    public void onRefresh() {
        // The answer arrives in showCommentList. A failure there shows the error view, whose retry
        // calls this method again.
        presenter.onCommentPosted(infoId, phone(), "private");
    }

    @Override
    public void showCommentList(boolean ok, InfoCommentBean bean, String msg) {
        if (!ok) {
            netStateView.showError(msg);
            return;
        }
        netStateView.hide();
        ((TextView) findView(R.id.industry_name)).setText(bean.getInfo_title());
        ((TextView) findView(R.id.date)).setText(bean.getInfo_date());
        // The stored score is halved for the bar, for example 8 shows 4 stars.
        starBar.setStarMark(bean.getUser_info_score() / 2);
    }

    @Override
    public void showComment(boolean ok, InfoComment comment, String msg, int score) {
        if (!ok) {
            ToastUtils.showToast(msg);
            return;
        }
        ToastUtils.showToast("评论成功");
        // Integer halving turns the score back into stars, for example a score of 8 returns 4
        // under "remark".
        setResult(1, new Intent().putExtra("remark", score / 2));
        finish();
    }

    @Override
    public void showCommentLike(boolean ok, int id, int index, String message) {
    }
}

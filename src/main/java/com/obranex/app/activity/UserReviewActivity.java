package com.obranex.app.activity;

import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.StarBar;
import com.umeng.analytics.MobclickAgent;

import d.b.a.l;
import d.b.a.u.k.h.b_2;
import d.b.a.y.i.e_2;
import d.b.a.y.j.j;

/**
 * Shows a single user review with avatar, name, rating and text.
 */
public class UserReviewActivity extends BaseActivity {


    @Override
    public void initData() {

        // The review must arrive as a Serializable extra named "comment". Every field below reads
        // from it.
        IndustryComment comment = (IndustryComment) getIntent().getSerializableExtra("comment");
        TextView name = (TextView) findView(R.id.name);
        TextView user_comment = (TextView) findView(R.id.user_comment);
        // Declared final because the image callback below captures it.
        final CircleImageView head= (CircleImageView) findView(R.id.head);
        StarBar user_star = (StarBar) findView(R.id.starBar);
        l.O(this).F(comment.getUser_avatar())
                .K(R.mipmap.default_head)
                .y(R.mipmap.default_head)
                .F(new j<b_2>() {
                    @Override
                    public void e(b_2 bitmap, e_2<? super b_2> imageTransition) {
                        head.setImageDrawable(bitmap);
                    }});
        name.setText(comment.getUser_name());
        // The star bar shows half the score, so a score of 8 shows 4 stars.
        user_star.setStarMark(comment.getScore() / 2);
        // Display only, so the rating cannot be changed here.
        user_star.setClickAble(false);
        user_comment.setText(comment.getContent());
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户点评");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户点评");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_review;
    }

}

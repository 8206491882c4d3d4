/*
 * Displays one user review passed in through the launching intent. It shows the reviewer's avatar,
 * name, a read-only star rating and the review text. It also reports page start and end to
 * analytics.
 */
package com.obranex.app.activity;

import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.bean.IndustryComment;
import com.obranex.app.widget.CircleImageView;
import com.obranex.app.widget.StarBar;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows a single user review with avatar, name, rating and text.
 */
public class UserReviewActivity extends BaseActivity {


    @Override
    public void initData() {

        // The "comment" extra must be present, because its getters are called below without a null
        // check.
        IndustryComment comment = (IndustryComment) getIntent().getSerializableExtra("comment");
        TextView name = (TextView) findView(R.id.name);
        TextView user_comment = (TextView) findView(R.id.user_comment);
        final CircleImageView head= (CircleImageView) findView(R.id.head);
        StarBar user_star = (StarBar) findView(R.id.starBar);
        // The default head image serves as both placeholder and error image. The SimpleTarget sets
        // the loaded drawable onto the circular view by hand.
        Glide.with(this).load(comment.getUser_avatar())
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable bitmap, GlideAnimation<? super GlideDrawable> imageTransition) {
                        head.setImageDrawable(bitmap);
                    }});
        name.setText(comment.getUser_name());
        // The score is halved before it is shown, so a score of 8 marks 4 stars.
        user_star.setStarMark(comment.getScore() / 2);
        // Turning clicks off makes the bar display-only.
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

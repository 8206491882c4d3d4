/*
 * Builds a card for one IndustryComment. The constructor stores the context and the comment, then
 * inflates a layout and fills in the avatar, name, a read-only star rating and expandable text.
 * Tapping the card opens UserReviewActivity with the comment as the "comment" extra, but only
 * while the expandable text reports its expand state as true.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.UserReviewActivity;
import com.obranex.app.bean.IndustryComment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class HorizonRemarkView extends LinearLayout {

    private Context context;
    private IndustryComment comment;

    public HorizonRemarkView(Context context, IndustryComment comment) {
        super(context);
        this.context = context;
        this.comment = comment;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_horizon_remark, this);
        CircleImageView avatar = (CircleImageView) findViewById(R.id.head);
        TextView name = (TextView) findViewById(R.id.name);
        StarBar starBar = (StarBar) findViewById(R.id.starBar);
        ExpandTextViewNew commentText = (ExpandTextViewNew) findViewById(R.id.user_comment_ex);

        // The drawable reaches the avatar only through onResourceReady, because the target here is
        // a SimpleTarget and not the ImageView itself.
        Glide.with(context).load(comment.getUser_avatar())
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        avatar.setImageDrawable(resource);
                    }
                });
        name.setText(comment.getUser_name());
        starBar.setClickAble(false);
        starBar.setIntegerMark(true);
        // The score is halved before it is shown, so a score of 8 becomes 4 stars. Integer marks
        // were switched on just above.
        starBar.setStarMark(comment.getScore() / 2);
        commentText.updateText(comment.getContent());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getExpandState() returns false, the tap does nothing.
                if (commentText.getExpandState()) {
                    Intent intent = new Intent(context, UserReviewActivity.class);
                    intent.putExtra("comment", comment);
                    context.startActivity(intent);
                }
            }
        });
    }
}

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
import d.b.a.l;
import d.b.a.u.k.h.b_2;
import d.b.a.y.i.e_2;
import d.b.a.y.j.j;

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

        // The default_head image is used both while loading and on error, so the avatar is never
        // left blank.
        l.M(context).F(comment.getUser_avatar())
                .K(R.mipmap.default_head)
                .y(R.mipmap.default_head)
                .F(new j<b_2>() {
                    @Override
                    public void e(b_2 resource, e_2<? super b_2> transition) {
                        avatar.setImageDrawable(resource);
                    }
                });
        name.setText(comment.getUser_name());
        starBar.setClickAble(false);
        starBar.setIntegerMark(true);
        // The score is halved before display, with whole stars only. For example, a score of 8
        // shows as 4 stars.
        starBar.setStarMark(comment.getScore() / 2);
        commentText.updateText(comment.getContent());

        // The whole row is clickable, but it opens the full review only when getExpandState()
        // returns true. Otherwise the tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentText.getExpandState()) {
                    Intent intent = new Intent(context, UserReviewActivity.class);
                    // Putting the bean into an Intent extra requires IndustryComment to be
                    // Serializable or Parcelable.
                    intent.putExtra("comment", comment);
                    context.startActivity(intent);
                }
            }
        });
    }
}

/*
 * Shows one question-and-answer pair at a time from a list and cycles through the list. initView
 * inflates the layout, binds the views, shows the first entry through showQa and wires the change
 * button. showQa sets the question and shows one of three answer areas ("text", "pdf" or "image").
 * The index on screen is kept in the change button's tag: showQa writes it, and the click handler
 * reads it to step to the next entry, wrapping to 0 after the last. Taps on PDF or image answers
 * pass the answer URL to the OnAnswerClickListener set through setAnswerClickListener.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.QABean;
import app.util.AppUtils;
import app.util.ListUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class QaView extends LinearLayout {

    private TextView questionView;
    private TextView answerView;
    private TextView changeButton;
    private LinearLayout pdfLayout;
    private LinearLayout imageLayout;
    private List<QABean> qaList;
    private Context context;
    /**
     * This may be null, and stays null until setAnswerClickListener is called. While it is null,
     * taps on PDF and image answers are ignored.
     */
    private OnAnswerClickListener answerClickListener;
    private ImageView coverView;
    private TextView fileNameView;

    /**
     * The fields are assigned before initView because initView reads qaList and context.
     */
    public QaView(Context context, List<QABean> qaList) {
        super(context);
        this.qaList = qaList;
        this.context = context;
        initView(context);
    }

    /**
     * The question text and the tag update for every entry. A type string other than the three
     * cases leaves the answer areas as the previous call left them. Java's switch on a String
     * throws NullPointerException if getA_type() returns null.
     */
    private void showQa(final QABean qa, int index) {

        questionView.setText(qa.getQ_content());

        // This tag is the only record of the current position. The change button's listener reads
        // it back to pick the next entry.
        changeButton.setTag(index);
        switch (qa.getA_type()) {
            case "text":
                answerView.setVisibility(VISIBLE);
                pdfLayout.setVisibility(GONE);
                imageLayout.setVisibility(GONE);
                answerView.setText(qa.getA_content());
                break;
            case "pdf":
                answerView.setVisibility(GONE);
                pdfLayout.setVisibility(VISIBLE);
                imageLayout.setVisibility(GONE);
                fileNameView.setText(qa.getA_content());
                // Each call replaces the earlier listener. The new one captures this qa, so a tap
                // reports the URL of the entry now shown.
                pdfLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answerClickListener != null) {
                            answerClickListener.onPdfClick(qa.getA_url());
                        }
                    }
                });
                break;
            case "image":
                answerView.setVisibility(GONE);
                pdfLayout.setVisibility(GONE);
                imageLayout.setVisibility(VISIBLE);
                // The image is loaded as a Bitmap so that its pixel width and height are known
                // when the cover is sized.
                Glide.with(context)
                        .load(qa.getA_url())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                int maxImageWidth = AppUtils.dp2px(context, 150);
                                int maxImageHeight = AppUtils.dp2px(context, 92);

                                // Both limits come from AppUtils.dp2px with 150 and 92. Any bitmap
                                // that passes this test is resized through one of the two branches
                                // below; one that fails it keeps its pixel size.
                                if (width > maxImageWidth || height >= maxImageHeight) {
                                    // The side closer to its limit decides the branch. For
                                    // example, if the limits come out as 300 and 184 px, a 320x600
                                    // bitmap has differences 20 and 416, so its height is pinned
                                    // to 184. A 900x200 bitmap has differences 600 and 16, so its
                                    // width is pinned to 300.
                                    if (Math.abs(width - maxImageWidth) < Math.abs(height - maxImageHeight)) {
                                        // The cast needs the cover's parent in widget_qa_view to
                                        // be a LinearLayout. Otherwise it throws
                                        // ClassCastException.
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        layoutParams.height = maxImageHeight;
                                        coverView.setLayoutParams(layoutParams);
                                        coverView.setImageBitmap(resource);
                                    } else {
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                                        layoutParams.width = maxImageWidth;
                                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        coverView.setLayoutParams(layoutParams);
                                        coverView.setImageBitmap(resource);
                                    }

                                } else {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                                    layoutParams.width = width;
                                    layoutParams.height = height;
                                    coverView.setLayoutParams(layoutParams);
                                    coverView.setImageBitmap(resource);
                                }
                            }
                        });
                // This mirrors the PDF case: the listener is replaced each call and reports the
                // URL of the image entry now shown.
                imageLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answerClickListener != null) {
                            answerClickListener.onImageClick(qa.getA_url());
                        }
                    }
                });
                break;
        }

    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_qa_view, this);
        questionView = (TextView) findViewById(R.id.quest);
        answerView = (TextView) findViewById(R.id.answer);
        pdfLayout = (LinearLayout) findViewById(R.id.ll_pdf);
        imageLayout = (LinearLayout) findViewById(R.id.ll_image);
        coverView = (ImageView) findViewById(R.id.cover);
        fileNameView = (TextView) findViewById(R.id.file_name);
        changeButton = (TextView) findViewById(R.id.change);

        // When ListUtil.isEmpty reports the list empty, no entry is shown and the change button is
        // hidden.
        if (!ListUtil.isEmpty(qaList)) {
            // With a single entry the button becomes INVISIBLE, not GONE, so it keeps its space.
            // Its listener is still attached and would just show index 0 again.
            if (qaList.size() == 1) {
                changeButton.setVisibility(INVISIBLE);
            }
            final QABean qa = qaList.get(0);
            showQa(qa, 0);

            changeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is always set before this runs, because showQa(qa, 0) is called
                    // before the listener is attached.
                    int tag = (int) changeButton.getTag();
                    int len = qaList.size();
                    // With 3 entries and tag 2, len equals tag + 1, so index 0 comes next. With
                    // tag 0, index 1 comes next.
                    if (len == (tag + 1)) {
                        // 滚动到最开始
                        showQa(qaList.get(0), 0);
                    } else {
                        showQa(qaList.get(tag + 1), tag + 1);
                    }
                }
            });
        } else {
            changeButton.setVisibility(INVISIBLE);
        }
    }

    public void setAnswerClickListener(OnAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    /**
     * Only PDF and image answers call back here, each with getA_url(). Text answers have no
     * callback.
     */
    public interface OnAnswerClickListener {
        void onPdfClick(String url);

        void onImageClick(String url);
    }
}

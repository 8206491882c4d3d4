/*
 * Builds a card of featured content in one of two modes chosen by type. With type 0 it turns an
 * Info's content sections into widget_item_info rows, each with an ordinal heading, numbered
 * paragraphs and a tail that is tinted and optionally blurred, and it stops after 7 rows. With any
 * other type it lists up to 4 SelectBean entries from SelectData, each with a rounded thumbnail
 * and a title. Both constructors assign their fields and then call initView, which reads type,
 * info, industryName, blurEnabled and selectData. The row view fields are reused and overwritten
 * for each row.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Content;
import com.obranex.app.bean.Info;
import com.obranex.app.bean.P;
import com.obranex.app.bean.SelectBean;
import com.obranex.app.bean.SelectData;
import app.util.AppUtils;
import app.util.ListUtil;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 情报、文章两种精选内容
 */
public class SelectInfoView extends LinearLayout {

    private ImageView coverView;
    private Info info;
    private String industryName;
    private LinearLayout container;
    private TextView selectView;
    private TextView dateView;
    private int type;
    private LayoutInflater inflater;
    private View itemView;
    private TextView titleView;
    private TextView contentView;
    private TextView fuzzyView;
    /**
     * These prefixes are indexed by the section position i. Each section adds at least one row and
     * rows are capped at 7, so i never goes past 6.
     */
    private String[] titles = {"一、", "二、", "三、", "四、", "五、", "六、", "七、", "八、", "九、"};
    /**
     * This counts rows across all sections, not per section. Both loops compare it to the 7-row
     * cap.
     */
    private int itemCount = 0;
    private boolean blurEnabled;
    private SelectData selectData;
    private SelectBean selectBean;
    private Content content;

    public SelectInfoView(Context context, int type, SelectData selectData) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.selectData = selectData;
        initView(context);
    }

    public SelectInfoView(Context context, int type, Info info,
                          String industryName, boolean blurEnabled) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.info = info;
        this.industryName = industryName;
        this.blurEnabled = blurEnabled;
        initView(context);
    }

    private void initView(Context context) {
        inflater.inflate(R.layout.widget_select_info, this);
        selectView = (TextView) findViewById(R.id.select);
        // Type 0 uses industryName plus a suffix. Any other type gets a fixed label.
        selectView.setText(type == 0 ? industryName + "行业情报" : "文章精选");
        dateView = (TextView) findViewById(R.id.date);
        dateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINAlternateBold.ttf"));
        // For type 0 with no info, the date is empty and the method returns before adding any
        // rows. For other types, selectData must be non-null here.
        dateView.setText(type == 0 ? (info == null ? "" : info.getDate()) : selectData.getDate());

        container = (LinearLayout) findViewById(R.id.ll_container);

        if (type == 0) {
            if (info == null) {
                return;
            }
            List<Content> contentList = info.getContent();
            for (int i = 0, len = contentList.size(); i < len; i++) {
                content = contentList.get(i);
                if (!ListUtil.isEmpty(content.getP())) {
                    List<P> pList = content.getP();
                    for (int j = 0, pLen = pList.size(); j < pLen; j++) {
                        itemView = inflater.inflate(R.layout.widget_item_info, null);
                        titleView = (TextView) itemView.findViewById(R.id.title);
                        contentView = (TextView) itemView.findViewById(R.id.content);
                        fuzzyView = (TextView) itemView.findViewById(R.id.fuzzy);

                        // Only the first paragraph row of a section carries the section heading,
                        // prefixed by titles[i].
                        if (j == 0) {
                            titleView.setVisibility(VISIBLE);
                            // These are prefix replacements before Html.fromHtml. "<i", for
                            // example, also turns "<img" into "<xmg". The "★" characters and
                            // "<br/>" are removed outright.
                            titleView.setText(Html.fromHtml(titles[i] + content.getH1()
                                    .replaceAll("<strong", "<x")
                                    .replaceAll("★", "")
                                    .replaceAll("<span", "<x")
                                    .replaceAll("<p", "<x")
                                    .replaceAll("<i", "<x")
                                    .replaceAll("<br/>", "")));
                        } else {
                            titleView.setVisibility(GONE);
                        }

                        // The paragraph is numbered j + 1 and built from P.toString(). It is shown
                        // only when getH2() is non-empty.
                        if (!TextUtils.isEmpty(pList.get(j).getH2())) {
                            contentView.setVisibility(VISIBLE);
                            contentView.setText(Html.fromHtml((j + 1) + "、" + pList.get(j).toString()));
                        } else {
                            contentView.setVisibility(GONE);
                        }
                        // Android does not draw a BlurMaskFilter with hardware acceleration, so
                        // this view uses a software layer for the blur span below.
                        fuzzyView.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);

                        // This local String hides the Content field of the same name, so content
                        // means the plain text within this block.
                        String content = pList.get(j).getNo_fuzzy();
                        // Joining with + turns the Html.fromHtml result back into plain text, so
                        // only the characters of the fuzzy part are kept.
                        SpannableString spannableString = new SpannableString(content + Html.fromHtml(pList.get(j).getFuzzy()
                                .replaceAll("<strong", "<x")
                                .replaceAll("<i", "<x")));

                        // The spans cover only the fuzzy part. For example, no_fuzzy "ab" followed
                        // by fuzzy "xyz" tints characters 2 to 5.
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_C00000)), content.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        if (blurEnabled) {
                            // The blur uses radius 8 and is added only when blurEnabled is set.
                            // The color span is applied in either case.
                            spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL)), content.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        fuzzyView.setText(spannableString);

                        container.addView(itemView);
                        itemCount++;
                        // This break leaves only the inner loop. The check after it ends the outer
                        // loop, so a first section with 9 paragraphs yields 7 rows.
                        if (itemCount >= 7) {
                            break;
                        }
                    }
                } else {
                    // A section without paragraphs gets one heading row. Its heading is plain
                    // text, without the tag rewriting or HTML parsing used above, and the row
                    // counts toward the cap.
                    itemView = inflater.inflate(R.layout.widget_item_info, null);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    contentView = (TextView) itemView.findViewById(R.id.content);
                    fuzzyView = (TextView) itemView.findViewById(R.id.fuzzy);
                    titleView.setText(titles[i] + content.getH1());
                    contentView.setVisibility(GONE);
                    fuzzyView.setVisibility(GONE);
                    container.addView(itemView);
                    itemCount++;
                }
                if (itemCount >= 7) {
                    break;
                }
            }
        } else {
            List<SelectBean> beanList = selectData.getList();
            if (!ListUtil.isEmpty(beanList)) {
                // At most 4 entries are shown, however long the list is.
                for (int i = 0, len = beanList.size(); i < len && i < 4; i++) {
                    selectBean = beanList.get(i);
                    itemView = inflater.inflate(R.layout.widget_item_select, null);
                    coverView = (ImageView) itemView.findViewById(R.id.cover);
                    // The thumbnail is rounded with RoundedBitmapTransformation(context, 6), and
                    // placehold_img is used while loading and on error.
                    Glide.with(context)
                            .load(beanList.get(i).getThumbnail())
                            .transform(new RoundedBitmapTransformation(context, 6))
                            .placeholder(R.mipmap.placehold_img)
                            .error(R.mipmap.placehold_img)
                            .into(coverView);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    titleView.setText(selectBean.getTitle());

                    container.addView(itemView);
                    // The existing params object is changed in place. The row has not been
                    // measured yet, so its first layout uses full width and a 105dp height.
                    ViewGroup.LayoutParams layoutParams = itemView.findViewById(R.id.rl).getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = AppUtils.dp2px(context, 105);
                }
            }
        }
    }
}

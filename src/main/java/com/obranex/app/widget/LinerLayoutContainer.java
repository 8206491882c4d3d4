/*
 * Shows a vertical list of SelectBean rows, each with a rounded thumbnail, a title and a divider,
 * followed by a fixed-height footer that can hold a link to more items. setData only stores the
 * list and the footer values; buildItems must be called after it to replace the children. Row and
 * footer taps go to the OnItemActionListener, which is read at tap time, so it can be set before
 * or after building.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.SelectBean;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;
import app.util.AppUtils;
import app.util.ListUtil;

import java.util.List;

public class LinerLayoutContainer extends LinearLayout {

    private List<SelectBean> items;
    private OnItemActionListener listener;
    private int moreId;
    private String moreKey;
    /**
     * Total count supplied by the caller; it decides the footer link independently of
     * items.size().
     */
    private int itemCount;
    private LayoutInflater inflater;
    private Context context;

    public interface OnItemActionListener{
        void onItemClick(int pos , SelectBean bean);
        void onMoreClick(int id ,String str);
    }

    public LinerLayoutContainer(Context context) {
        this(context,null);
    }

    public LinerLayoutContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LinerLayoutContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private View createItemView(final int position,boolean lineHidden){
        final SelectBean bean = items.get(position);
        // Inflated without a parent, so its layout params come from addView in buildItems.
        View view = inflater.inflate(R.layout.item_selectlist,null);
        ImageView image = (ImageView) view.findViewById(R.id.cover);
        TextView title = (TextView) view.findViewById(R.id.title);
        // Glide loads the thumbnail with a rounded transformation of 6 and shows the placeholder
        // image while loading or on error.
        com.bumptech.glide.Glide.with(context)
                .load(bean.getThumbnail())
                .transform(new RoundedBitmapTransformation(context,6))
                .placeholder(R.mipmap.placehold_img).error(R.mipmap.placehold_img)
                .into(image);
        title.setText(bean.getTitle());
        View line = view.findViewById(R.id.line);
        // The last row hides its divider.
        line.setVisibility(lineHidden?View.GONE:View.VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(position,bean);
                }
            }
        });
        return view;
    }

    public void buildItems() {
        // Old children are removed first, so repeated calls do not stack rows; when ListUtil
        // reports the list empty, nothing is added, not even the footer.
        removeAllViews();
        if(ListUtil.isEmpty(items))
            return;

        LinearLayout.LayoutParams itParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0 ; i < items.size() ; i++){
            View itemView = createItemView(i,i == items.size()-1);
            if(itemView == null){
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            addView(itemView,i,itParams);
        }

        LinearLayout.LayoutParams footParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dp2px(context,36));
        TextView text = new TextView(context);
        text.getPaint().setFakeBoldText(true);
        text.setTextSize(14);
        text.setPadding(0,0, AppUtils.dp2px(context,16),0);
        text.setTextColor(0xFF999999);
        text.setGravity(Gravity.RIGHT);
        // The footer is added even for 4 or fewer items, as an empty 36dp row; 4 items with
        // itemCount 10 still get the link.
        if(itemCount <= 4)
            text.setText("");
        else {
            text.setText("更多文章 >");
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onMoreClick(moreId,moreKey);
                    }
                }
            });
        }
        addView(text,footParams);
    }

    /**
     * Does not rebuild; call buildItems after it.
     */
    public void setData(List<SelectBean> items, int moreId, String moreKey, int itemCount) {
        this.items = items;
        this.moreId = moreId;
        this.moreKey = moreKey;
        this.itemCount = itemCount;
    }

    public void setOnItemClickListener(OnItemActionListener listener){
        this.listener = listener;
    }
}

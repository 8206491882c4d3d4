/*
 * Binds Industry items into item_food rows grouped under sticky section headers by type. Each row
 * loads a rounded cover, shows name and summary, and shows the add icon only when its select count
 * is above zero. A row tap calls onIndustrySelected for items already selected and onAddClick
 * otherwise. Each row is tagged STYLE_FIRST, STYLE_HEADER or STYLE_NORMAL and given its type as
 * content description, marking where headers begin.
 */
package app.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obranex.app.R;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.RoundCornerImageView;
import com.obranex.app.widget.industry.IndustryListener;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FoodAdapter extends BaseQuickAdapter<Industry, BaseViewHolder> {
    private IndustryListener listener;
    private List<Industry> foods;
    /**
     * Tag values stored on food_main: the first row, a row that starts a new type, and a row that
     * continues the previous type.
     */
    public static final int STYLE_FIRST = 1;
    public static final int STYLE_HEADER = 2;
    public static final int STYLE_NORMAL = 3;
    //构造方法的初始化
    public FoodAdapter(@Nullable List<Industry> data, IndustryListener listener) {
        super(R.layout.item_food, data);
        // The same list object handed to super.
        this.foods=data;
        this.listener=listener;
    }
    @Override
    protected void convert(final BaseViewHolder helper, final Industry item) {
        RoundCornerImageView img = (RoundCornerImageView) helper.getView(R.id.iv_food);

        // When the sale state equals the fixed literal, "-waterPrintYushou" is appended to the
        // icon URL; any other state loads the plain URL.
        Glide.with(mContext).load(
                item.getSale_state().equals("预售")?item.getIcon_img_url()+"-waterPrintYushou":item.getIcon_img_url()
        ).transform(new RoundedBitmapTransformation(mContext, 6))
                .placeholder(R.mipmap.placehold_img).error(R.mipmap.placehold_img).into(img);
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_summary,item.getDescription());
        ImageView add = (ImageView) helper.getView(R.id.add);
        add.setVisibility(item.getSelectCount() > 0 ? View.VISIBLE : View.GONE);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The count is read at click time, not bind time, so a change made after binding
               // still decides which callback runs.
               if (item.getSelectCount() > 0) {
                   listener.onIndustrySelected(item);
               } else {
                   listener.onAddClick(v,item);
               }
            }
        });

        //并且记录第一次出现的是什么
        if (helper.getLayoutPosition() == 0) {
            // helper.getLayoutPosition() indexes getData(), so that position - 1 must be in range. TextUtils.equals treats two
            // null types as equal, so no header appears between them.
            helper.setVisible(R.id.stick_header, true).setText(R.id.tv_header, item.getType())
                    .setTag(R.id.food_main, STYLE_FIRST);
        } else {
            //根据前者的种类
            if (!TextUtils.equals(item.getType(), getData().get(helper.getLayoutPosition() - 1).getType())) {
                //不相同 显示悬浮条目
                helper.setVisible(R.id.stick_header, true).setText(R.id.tv_header, item.getType())
                        .setTag(R.id.food_main, STYLE_HEADER);
            } else {
                //获取相同的种类，悬浮条目的也隐藏
                helper.setVisible(R.id.stick_header, false).setTag(R.id.food_main, STYLE_NORMAL);
            }
        }
        // Example for types A, A, B: row 0 shows header A with STYLE_FIRST, row 1 hides its header
        // with STYLE_NORMAL, row 2 shows header B with STYLE_HEADER.
        helper.getConvertView().setContentDescription(item.getType());//每个item和他的标题绑定
    }
}

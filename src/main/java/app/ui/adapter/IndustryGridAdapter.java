/*
 * List of industry cards, each with a square cover sized from the screen width, a name and a
 * description. Tapping the cover opens IndustryDetailActivity for that industry's id.
 * updateIndustries swaps the whole list and rebinds every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.IndustryDetailActivity;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import app.util.AppUtils;

import java.util.List;

public class IndustryGridAdapter extends RecyclerView.Adapter<IndustryGridAdapter.GridViewHolder> {
    private final Context context;
    private List<Industry> industries;
    private final int itemSize;

    public IndustryGridAdapter(Context context, List<Industry> industries) {
        this.context = context;
        this.industries = industries;
        int screenWidth = AppUtils.getScreenWidth(context);
        // The side length is a third of the screen width after subtracting 86dp. For example,
        // 1080px wide at 3x density gives (1080 − 258) / 3 = 274px.
        itemSize = (screenWidth - AppUtils.dp2px(this.context, 86)) / 3;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        final Industry industry = industries.get(position);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
        // Square: width and height both take itemSize.
        p.width = p.height = itemSize;
        // The first card gets a 22dp left margin, the last card 18dp on both sides, and every
        // other card 18dp on the left. Every branch sets both margins because holders are recycled
        // between positions. A lone card takes the first branch.
        if (position == 0) {
            p.leftMargin = AppUtils.dp2px(context, 22);
            p.rightMargin = 0;
        } else if (position == getItemCount() - 1) {
            p.leftMargin = AppUtils.dp2px(context, 18);
            p.rightMargin = AppUtils.dp2px(context, 18);
        } else {
            p.leftMargin = AppUtils.dp2px(context, 18);
            p.rightMargin = 0;
        }
        holder.coverView.setLayoutParams(p);
        // Shows placehold_img both while the icon URL loads and when loading fails, and passes the
        // image through RoundedBitmapTransformation with 6.
        Glide.with(this.context).load(industry.getIcon_img_url()).transform(new RoundedBitmapTransformation(this.context, 6)).placeholder(R.mipmap.placehold_img).error(R.mipmap.placehold_img).into(holder.coverView);
        holder.nameView.setText(industry.getName());
        holder.descView.setText(industry.getDescription());
        // A new listener is set on each bind, so it captures the industry of the position being
        // bound.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndustryDetailActivity.class);
                // Passes the id under the key industry_id.
                intent.putExtra("industry_id", industry.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_employ_industry_h, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return industries.size();
    }

    /** Shows another page of industries in place of the current one. */
    public void updateIndustries(List<Industry> industries) {
        // Replaces the list reference and rebinds every row.
        this.industries = industries;
        notifyDataSetChanged();
    }


    /**
     * Looks up the cover, name and desc views once per inflated view.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView descView;

        public GridViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descView = (TextView) itemView.findViewById(R.id.desc);
        }

    }
}

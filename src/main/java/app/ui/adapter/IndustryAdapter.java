/*
 * Shows Industry items as square covers with names under them, sized so three fit across the
 * screen. The list can be swapped whole through updateIndustries, and a null list shows no rows. A
 * tap on a row opens IndustryDetailActivity with the item's id under "industry_id".
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.IndustryDetailActivity;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class IndustryAdapter extends RecyclerView.Adapter<IndustryAdapter.IndustryViewHolder> {
    private final Context context;
    private List<Industry> industries;

    public IndustryAdapter(Context context, List<Industry> industries)
    {
        this.context = context;
        this.industries = industries;
    }

    /**
     * Only the reference is replaced, then notifyDataSetChanged rebinds every visible row; later
     * changes to the old list no longer show.
     */
    public void updateIndustries(List<Industry> industries)
    {
        this.industries = industries;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull IndustryViewHolder holder, int position)
    {
        final Industry industry = industries.get(position);
        Glide.with(context).load(industry.getIcon_img_url()).transform(new RoundedBitmapTransformation(context, 6))
                .placeholder(R.mipmap.placehold_img).error(R.mipmap.placehold_img).into(holder.coverView );
        holder.nameView.setText(industry.getName());

        // The cover's existing params are cast, so its parent in item_search_inner_match_industry
        // must be a LinearLayout.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.coverView.getLayoutParams();
        // Integer division rounds down. For instance, if dp2px turns 92dp into 276 pixels on a
        // 1080-pixel screen, each side is (1080 - 276) / 3 = 268 pixels.
        params.width = params.height = (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 92)) / 3;
        holder.coverView.setLayoutParams(params);

        // The listener captures the industry bound now, so recycled rows open their current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, IndustryDetailActivity.class);
                intent.putExtra("industry_id", industry.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        IndustryViewHolder holder = new IndustryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_inner_match_industry, parent, false));
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return industries == null ? 0 : industries.size();
    }


    class IndustryViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout container;
        ImageView coverView;
        TextView nameView;

        public IndustryViewHolder(View itemView)
        {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}

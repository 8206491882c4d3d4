/*
 * Shows industries as icon-and-name items, and tapping an item opens IndustryDetailActivity with
 * its id. Margins are set per position so the first item is inset from the edge. A null list shows
 * no items.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.activity.IndustryDetailActivity;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import app.util.AppUtils;

import java.util.List;

public class SearchIndustryAdapter extends RecyclerView.Adapter<SearchIndustryAdapter.SearchIndustryViewHolder> {
    private final Context context;
    private final List<Industry> industries;

    public SearchIndustryAdapter(Context context, List<Industry> industries) {
        this.context = context;
        this.industries = industries;
    }

    @Override
    public void onBindViewHolder(SearchIndustryViewHolder holder, int position) {
        // Fresh LayoutParams on each bind replace whatever the recycled container had, so margins
        // never carry over between positions. The first item gets an 18dp left margin, and every
        // item gets a 12dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            params.leftMargin = AppUtils.dp2px(BaseApplication.instance, 18);
        } else {
            params.leftMargin = 0;
        }
        params.rightMargin = AppUtils.dp2px(BaseApplication.instance, 12);
        holder.container.setLayoutParams(params);
        final Industry industry = industries.get(position);
        Glide.with(context).load(industry.getIcon_img_url())
                .transform(new RoundedBitmapTransformation(context, 6))
                .placeholder(R.mipmap.placehold_img)
                .error(R.mipmap.placehold_img)
                .into(holder.coverView);
        holder.nameView.setText(industry.getName());
        // The whole item is clickable here, not only the cover as in IndustryGridAdapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndustryDetailActivity.class);
                intent.putExtra("industry_id", industry.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public SearchIndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_inner_match_industry, parent, false);
        return new SearchIndustryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return industries == null ? 0 : industries.size();
    }


    class SearchIndustryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wrapper layout whose margins onBindViewHolder sets.
         */
        private LinearLayout container;
        ImageView coverView;
        TextView nameView;

        public SearchIndustryViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }

    }
}

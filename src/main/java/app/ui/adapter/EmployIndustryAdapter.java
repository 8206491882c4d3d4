/*
 * Renders Industry items as fixed-height cards with a rounded cover, name, description and
 * sale-state text. A tap on the sale-state text goes to the optional OnIndustryClickListener,
 * while a tap anywhere else on the card opens IndustryDetailActivity with the item's id under
 * "industry_id". Both click handlers are replaced on every bind, so a recycled holder acts on the
 * item it currently shows.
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
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class EmployIndustryAdapter extends RecyclerView.Adapter<EmployIndustryAdapter.EmployViewHolder> {
    private final List<Industry> industries;
    private final Context context;
    /**
     * Optional and set through setListener; sale-state taps do nothing while it is null.
     */
    private OnIndustryClickListener listener;

    public EmployIndustryAdapter(Context context, List<Industry> industries)
    {
        this.context = context;
        this.industries = industries;
    }

    @Override
    public void onBindViewHolder(EmployViewHolder holder, int position)
    {
        // The row is 86dp tall, and its width is the screen width less 22dp, replacing
        // MATCH_PARENT. For instance, if dp2px turns 22dp into 66 pixels, a 1080-pixel-wide screen
        // gives a width of 1014 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(BaseApplication.instance , 86));
        params.width = AppUtils.getScreenWidth(BaseApplication.instance) - AppUtils.dp2px(BaseApplication.instance , 22);
        holder.itemLayout.setLayoutParams(params);

        final Industry industry = industries.get(position);
        // Glide draws the cover with corners rounded by 6 and shows placehold_img both while
        // loading and when loading fails.
        Glide.with(context).load(industry.getIcon_img_url()).transform(new RoundedBitmapTransformation(context, 6)).placeholder(R.mipmap.placehold_img)
                .error(R.mipmap.placehold_img).into(holder.coverImage);

        holder.nameText.setText(industry.getName());
        holder.detailText.setText(industry.getDescription());
        holder.buyText.setText(industry.getSale_state());
        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (listener != null) listener.onIndustryClick(industry);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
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
    public EmployViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each holder inflates item_employ_industry_v, which must contain every id that
        // EmployViewHolder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.item_employ_industry_v, parent, false);
        EmployViewHolder holder = new EmployViewHolder(view);

        return holder;
    }

    public void setListener(OnIndustryClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return industries.size();
    }

    public interface OnIndustryClickListener
    {
        void onIndustryClick(Industry industry);
    }

    class EmployViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout itemLayout ;
        public ImageView coverImage ;
        public TextView nameText ;
        public TextView detailText ;
        public TextView buyText ;

        public EmployViewHolder(View itemView)
        {
            super(itemView);

            // The casts require these ids to be a RelativeLayout, an ImageView and three TextViews
            // in the inflated layout; otherwise construction throws ClassCastException.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            coverImage = ((ImageView) itemView.findViewById(R.id.cover));
            nameText = (TextView) itemView.findViewById(R.id.name );
            detailText = (TextView) itemView.findViewById(R.id.detail);
            buyText = (TextView) itemView.findViewById(R.id.buy ) ;
        }
    }
}

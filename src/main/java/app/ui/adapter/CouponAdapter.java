/*
 * Shows a single-choice list of Naire answers, each row with a select image and answer text.
 * Selection is kept in two places that must agree: selectedPosition and each item's selected flag,
 * which onBindViewHolder reads back. A row click clears the old choice, both its image and its
 * flag, then marks the clicked row. A partial rebind whose first payload is a Bundle holding
 * KEY_BOOLEAN only sets the image state and leaves the text alone.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Naire;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private List<Naire> coupons;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * -1 means nothing has been chosen yet; getSelectedPosition returns it unchanged.
     */
    private int selectedPosition = -1;

    public CouponAdapter(List<Naire> coupons, Context context, RecyclerView recyclerView)
    {
        this.coupons = coupons;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
    }

    public int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position)
    {
        holder.selectImage.setSelected(coupons.get(position).isSelected());
        holder.couponText.setText(coupons.get(position).getAnswer());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // If the previously chosen row is on screen its image is cleared at once;
                // otherwise notifyItemChanged makes it rebind later, by which time its flag has
                // already been cleared below.
                CouponViewHolder holderLast = (CouponViewHolder)recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                if(holderLast!=null){
                    holderLast.selectImage.setSelected(false);
                }else{
                    notifyItemChanged(selectedPosition);
                }

                if (selectedPosition != -1) coupons.get(selectedPosition).setSelected(false);

                // position is the one captured at bind time. Example: choosing row 2 and then row
                // 5 clears coupons[2], sets coupons[5] and leaves selectedPosition at 5.
                selectedPosition = position;
                coupons.get(selectedPosition).setSelected(true);
                holder.selectImage.setSelected(true);
            }
        });
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position, List<Object> payloads)
    {
        // With no payloads the full bind runs; otherwise only the first payload is read.
        if (payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else {
            Bundle bundle = ((Bundle) payloads.get(0));

            if (bundle.containsKey("KEY_BOOLEAN")) {
                boolean selected = bundle.getBoolean("KEY_BOOLEAN");
                holder.selectImage.setSelected(selected);
            }
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        CouponViewHolder holder = new CouponViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
        return holder;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty rather than throwing.
        return coupons != null ? coupons.size() : 0;
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView selectImage;
        private TextView couponText;

        public CouponViewHolder(View itemView)
        {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.ivSelect);
            couponText = (TextView) itemView.findViewById(R.id.tvCoupon);
        }

    }
}

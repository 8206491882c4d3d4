/*
 * Binds a list of Industry items into item_car rows, each showing a one-based number before the
 * name. Tapping a row's delete view passes that row's Industry to the IndustryListener through
 * onIndustrySelected; the adapter itself does not change its data.
 */
package app.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.obranex.app.R;
import com.obranex.app.bean.Industry;
import com.obranex.app.widget.industry.IndustryListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CarAdapter extends BaseQuickAdapter<Industry, BaseViewHolder> {
    private IndustryListener callback;
    public CarAdapter(@Nullable List<Industry> data,IndustryListener callback) {
        super(R.layout.item_car, data);
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Industry industry) {
        // helper.getLayoutPosition() + 1 is added as ints before any string is joined, so a value of 0 gives "1."
        // followed by the name.
        helper.setText(R.id.car_name, helper.getLayoutPosition() + 1 + "." + industry.getName());

        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The Industry is the one captured at bind time, so a recycled row reports the
                // item it currently shows after rebinding.
                callback.onIndustrySelected(industry);
            }
        });
    }
}

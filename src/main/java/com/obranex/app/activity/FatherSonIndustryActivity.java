/*
 * Builds one group's page by hand. For every category in the FirstGroup extra it inflates a header
 * row, then one row per sub-industry directly under it, all stacked in order in the single
 * LinearLayout R.id.ll. A category header passes the whole IndustryCate on to the next screen. An
 * industry row passes only its id.
 */
package com.obranex.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obranex.app.R;
import com.obranex.app.base.BaseActivity;
import com.obranex.app.bean.FirstGroup;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.widget.rounded.RoundedBitmapTransformation;

import app.util.ListUtil;

/**
 * One group of the Employ tab's top row ("first_group" extra, a FirstGroup): each of its categories
 * (the fathers) with its industries (the sons). A category opens its full list, an industry its
 * detail.
 */
public class FatherSonIndustryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_father_son_industry;
    }

    @Override
    protected void initData() {
        FirstGroup group = (FirstGroup) getIntent().getSerializableExtra("first_group");
        // Without the extra there is nothing to show, so the screen closes before a title is set.
        if (group == null) {
            finish();
            return;
        }
        titleView.setTitleValue(group.getGroup_name());
        LinearLayout container = findView(R.id.ll);
        LayoutInflater inflater = LayoutInflater.from(this);
        // An empty or missing category list leaves the title set and the container empty.
        if (ListUtil.isEmpty(group.getIndustry_list())) {
            return;
        }
        for (final IndustryCate cate : group.getIndustry_list()) {
            // The row is inflated with the container as its parent but not attached, so it keeps
            // the layout params from its XML. addView then appends it in list order.
            View header = inflater.inflate(R.layout.item_father_son_cate, container, false);
            ((TextView) header.findViewById(R.id.industry_name)).setText(cate.getName());
            // The listener captures this iteration's final cate, so each header opens its own
            // category.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("industryCate", cate);
                    openActivityWithBundle(IndustryCateDetailActivity.class, bundle);
                }
            });
            container.addView(header);
            // A category with no sub-industries still gets its header; only the rows under it are
            // skipped.
            if (ListUtil.isEmpty(cate.getSub_industry())) {
                continue;
            }
            for (final Industry industry : cate.getSub_industry()) {
                View row = inflater.inflate(R.layout.item_father_son_industry, container, false);
                // The cover loads asynchronously. The placeholder shows until the image arrives,
                // and the rounded transform applies to the loaded bitmap.
                Glide.with(this).load(industry.getIcon_img_url()).placeholder(R.mipmap.placehold_img)
                        .transform(new RoundedBitmapTransformation(this, 6)).into((ImageView) row.findViewById(R.id.cover));
                ((TextView) row.findViewById(R.id.name)).setText(industry.getName());
                ((TextView) row.findViewById(R.id.detail)).setText(industry.getDescription());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Only the id travels under "industry_id", not the Industry object itself.
                        bundle.putInt("industry_id", industry.getId());
                        openActivityWithBundle(IndustryDetailActivity.class, bundle);
                    }
                });
                container.addView(row);
            }
        }
    }
}

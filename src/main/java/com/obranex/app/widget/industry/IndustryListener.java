/*
 * Callback for an industry row's add button and for picking an industry.
 */
package com.obranex.app.widget.industry;

import android.view.View;

import com.obranex.app.bean.Industry;

public interface IndustryListener {
    void onAddClick(View v,Industry industry);

    void onIndustrySelected(Industry industry);
}

/*
 * Hosts a ListContainer widget inside a fragment, routes its add action to the hosting activity,
 * and exposes the container's two adapters so the activity can read added items and categories.
 * Page start and end analytics events under the same page name bracket each period the page is
 * visible.
 */
package app.employ;

import android.view.View;

import com.obranex.app.R;
import com.obranex.app.activity.AddIndustryActivity;
import com.obranex.app.base.BaseFragment;
import com.obranex.app.widget.industry.ListContainer;
import com.umeng.analytics.MobclickAgent;

import app.ui.adapter.FoodAdapter;
import app.ui.adapter.IndustryCateAdapter;

public class AddIndustryFragment extends BaseFragment {

    private ListContainer listContainer;

    @Override
    protected void initViews(View rootView) {

        listContainer = (ListContainer) rootView.findViewById(R.id.listcontainer);
        // The host is cast to AddIndustryActivity, so this fragment only works inside that
        // activity, which receives the container's add clicks.
        listContainer.setAddClick((AddIndustryActivity) getContext());
    }


    public FoodAdapter getAddedAdapter() {

        return listContainer.industryAdapter;
    }


    public IndustryCateAdapter getIndustryAdapter() {

        return listContainer.categoryAdapter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart in onResume.
        MobclickAgent.onPageEnd("添加行业");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加行业");
    }
}

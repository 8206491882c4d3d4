/*
 * Shows IndustryComment items as HorizonRemarkView pages. Each page is built once and reused from
 * a position-keyed cache when the pager asks for it again. Views are added to and removed from the
 * stored pager directly, and the view itself serves as the page key.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obranex.app.bean.IndustryComment;
import com.obranex.app.widget.HorizonRemarkView;

import java.util.HashMap;
import java.util.List;

public class IndustryCommentPagerAdapter extends PagerAdapter {
    private List<IndustryComment> comments;
    private Context context;
    private ViewPager pager;
    private View currentView;
    /**
     * Entries are only added, never removed, so each page view built stays in memory for the
     * adapter's lifetime.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public IndustryCommentPagerAdapter(Context context, ViewPager pager, List<IndustryComment> comments) {
        this.comments = comments;
        this.context = context;
        this.pager = pager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes from the pager held by the adapter rather than from the container argument.
        pager.removeView((View) object);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // A cached view is reused for its position instead of building a new one.
        if (viewCache.get(position) != null) {
            currentView = viewCache.get(position);
        } else {
            currentView = new HorizonRemarkView(context, comments.get(position));
            viewCache.put(position, currentView);
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        // A cached view still attached elsewhere is detached before it is added again. This is
        // done by clearing its old parent, which removes all of that parent's children.
        if (parent != null) {
            parent.removeAllViews();
        }
        pager.addView(currentView);
        return currentView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

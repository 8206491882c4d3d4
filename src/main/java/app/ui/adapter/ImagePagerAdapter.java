/*
 * Feeds a ViewPager from a fixed list of ImageViews and uses each view itself as the page key. The
 * listener is called each time a page is instantiated.
 */
package app.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> images;
    private OnImageSelectedListener listener;

    public ImagePagerAdapter(ArrayList<ImageView> images, OnImageSelectedListener listener) {
        this.images = images;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position from the list rather than using the passed object; instantiateItem
        // returned that same view, so both refer to one view.
        container.removeView(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        //回调
        listener.onImageSelected(position);
        return images.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the view itself as the key.
        return view == object;
    }


    public interface OnImageSelectedListener {
        /**
         * 页面创建时调用
         *
         * @param position 子视图pager的position
         */
        void onImageSelected(int position);
    }
}

/*
 * PagerAdapter over a fixed list of ready-made ImageViews. Each page is the view itself: it is
 * added to the container when the page is instantiated and removed when it is destroyed.
 * isViewFromObject matches pages by identity.
 */
package com.garlarel.mustacheeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImageListPagerAdapter extends PagerAdapter {


    private final List<ImageView> images;

    public ImageListPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    // Number of view to display
    @Override
    public int getCount() {
        return images.size();
    }
    // Is the object returned by instantiatItem represents
   // the view displayed ?
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = images.get(position);
        container.addView(img);
        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against.
        return img;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed by looking up the position in the list, not through the passed
        // object; here the two are the same view.
        container.removeView(images.get(position));
    }
}

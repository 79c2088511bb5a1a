/*
 * Pages a list of ImageViews supplied by the caller. Each page object is the view itself, so
 * isViewFromObject compares identity. instantiateItem attaches the view to the pager and
 * destroyItem detaches it, so a view has a parent only while its page is live.
 */
package com.valvatec.capp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The home screen's series pages: one given ImageView per page.
 */
public class MainViewPagerAdapter extends PagerAdapter {

    private final List<ImageView> mImageViews;

    public MainViewPagerAdapter(List<ImageView> imageViews) {
        mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mImageViews.get(position);
        // Adding a view that still has a parent throws; destroyItem removing it first is what
        // allows the page to be built again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

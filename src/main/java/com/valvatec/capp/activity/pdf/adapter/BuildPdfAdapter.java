/*
 * Adapts a fixed list of ready-made page views to a ViewPager.
 */
package com.valvatec.capp.activity.pdf.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a report, one view each.
 */
public class BuildPdfAdapter extends PagerAdapter {

    private final List<View> mPages;

    public BuildPdfAdapter(List<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is the page key, which is why isViewFromObject compares by
        // identity. destroyItem only detaches it, and the list keeps it for the next time the page
        // is shown.
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

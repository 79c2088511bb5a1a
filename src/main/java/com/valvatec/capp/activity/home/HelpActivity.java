/*
 * At init, builds one page per entry of the help_titles array, filling each page with the text and
 * picture at the same index, and adds one indicator dot for each page. The ViewPager reports page
 * changes back to this activity, and onPageSelected then recolours the dots. init looks up views
 * from the layout set in onCreateExt, so that layout has to be in place first. The back button
 * closes the screen with a slide animation.
 */
package com.valvatec.capp.activity.home;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * How to use the app: a few pages of a picture and text, swiped through.
 */
public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * One indicator image per page, at the page's index. It is only filled in by init, so
     * onPageSelected must not run before init.
     */
    private ImageView[] mTips;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void init() {
        findViewById(R.id.help_back).setOnClickListener(this);

        // The number of titles sets the page count. texts needs at least that many entries or
        // texts[i] throws, while a missing picture index gives resource id 0.
        String[] titles = getResources().getStringArray(R.array.help_titles);
        String[] texts = getResources().getStringArray(R.array.help_texts);
        TypedArray pictures = getResources().obtainTypedArray(R.array.help_pictures);
        LinearLayout indicator = (LinearLayout) findViewById(R.id.help_indicator);
        List<View> pages = new ArrayList<View>();
        mTips = new ImageView[titles.length];
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < titles.length; i++) {
            View page = inflater.inflate(R.layout.item_help_page, null);
            ((ImageView) page.findViewById(R.id.help_page_picture)).setImageResource(pictures.getResourceId(i, 0));
            ((TextView) page.findViewById(R.id.help_page_title)).setText(titles[i]);
            ((TextView) page.findViewById(R.id.help_page_text)).setText(texts[i]);
            pages.add(page);

            // Inflated with indicator as the parent so its layout params are built for that
            // LinearLayout, but not attached until the addView below.
            View tip = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicator, false);
            mTips[i] = (ImageView) tip.findViewById(R.id.image_indicator);
            indicator.addView(tip);
        }
        // Released only after the loop has read every picture id, so it must not be used past this
        // point.
        pictures.recycle();

        ViewPager pager = (ViewPager) findViewById(R.id.help_pager);
        pager.setAdapter(new ViewPagerAdapter(pages));
        pager.addOnPageChangeListener(this);
        // Called by hand so the first dot shows as focused before any swipe. With no titles the
        // loop inside does nothing.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help_back) {
            finish();
            // Must come after finish so the slide replaces the default closing transition.
            overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset each time, so only the one at position stays focused. For example,
        // with 3 pages and position 1, dots 0 and 2 get the unfocused drawable.
        for (int i = 0; i < mTips.length; i++) {
            mTips[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused
                    : R.drawable.page_indicator_unfocused);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

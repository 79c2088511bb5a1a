/*
 * Reads the page images of the report at the intent's data path and shows them one per page in a
 * ViewPager. The title shows the current page and the page count. Every page is decoded up front
 * into an ImageView in mPageViews, which both the adapter and the title count use. A missing path,
 * a read error or a report with no pages closes the screen with a message.
 */
package com.valvatec.capp.activity.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.pdf.adapter.BuildPdfAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.modules.pdf.core.PdfImageFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a report written by CreatePdfHelper (the file Uri in the intent's data), one page at a
 * time, with "page x of N" in the title.
 */
public class BrowsePdfActivity extends BaseActivity {

    private TextView mTitleTextView;
    /**
     * All page views in page order; its size is the N in the title.
     */
    private List<View> mPageViews = new ArrayList<>();

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_browse_pdf);
        mTitleTextView = (TextView) findViewById(R.id.browse_pdf_title);
        ViewPager viewPager = (ViewPager) findViewById(R.id.browse_pdf_viewpager);
        findViewById(R.id.browse_pdf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
        Uri uri = getIntent().getData();
        List<byte[]> pages = null;
        try {
            if (uri != null && uri.getPath() != null) {
                pages = PdfImageFile.readPageImages(new File(uri.getPath()));
            }
        } catch (IOException e) {
            // A read error leaves pages null, which the check below handles.
            e.printStackTrace();
        }
        if (pages == null || pages.isEmpty()) {
            showToast(R.string.pdf_open_fail);
            finish();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes a pixel instead of 4, halving the memory of pages that are all
        // held at once.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        for (byte[] jpeg : pages) {
            ImageView pageView = new ImageView(this);
            pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pageView.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options));
            mPageViews.add(pageView);
        }
        viewPager.setAdapter(new BuildPdfAdapter(mPageViews));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0 and pages at 1, so position 2 shows page 3.
                showPageTitle(position + 1);
            }
        });
        showPageTitle(1);
    }

    @Override
    protected void init() {
    }

    private void showPageTitle(int page) {
        mTitleTextView.setText(getString(R.string.pdf_page_browse, page, mPageViews.size()));
    }
}

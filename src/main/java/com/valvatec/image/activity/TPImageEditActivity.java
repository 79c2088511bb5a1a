/*
 * The activity shows a TP picture at a fixed 4:3 layout size, with a back button and an entry to
 * TpAnalyzeImageActivity for the same path. In onCreateExt, GuideImage is used only as a test open
 * that decides whether the analysis entry works. Display is handled apart from it, by
 * BitmapFactory, in onResume.
 */
package com.valvatec.image.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.image.utils.GuideImage;

/**
 * Edit hub of a TP image (started by ImageMainActivity with "ifr_full_path"): shows the picture
 * and opens its analysis. A TP file holds no notes, so analysis is all it offers.
 */
public class TPImageEditActivity extends BaseActivity {

    private String ifrImagePath;
    private ImageView mImageView;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tp_image_edit);
        ifrImagePath = getIntent().getStringExtra("ifr_full_path");
        mImageView = (ImageView) findViewById(R.id.tp_edit_image);
        findViewById(R.id.tp_edit_back).setOnClickListener(this);
        View analyzeLayout = findViewById(R.id.tp_analyze_layout);
        analyzeLayout.setOnClickListener(this);

        GuideImage guideImage = new GuideImage();
        // The GuideImage is thrown away after this check. A failed open only dims and disables the
        // analysis entry; the picture is still decoded in onResume.
        if (!guideImage.openFile(ifrImagePath)) {
            analyzeLayout.setAlpha(0.3f);
            analyzeLayout.setClickable(false);
            showToast(R.string.tp_open_photo_fail);
        }
    }

    @Override
    protected void init() {
        // Size from the camera config for a 4:3 picture in the current orientation: index 0 is the
        // width, index 1 the height. The cast requires the view's parent to be a LinearLayout.
        int[] layoutSize = MainApp.getMainApp().getGuideCameraConfig()
                .getLayoutSize(ScreenUtils.isScreenOriatationLandscape(this), 4f / 3f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        lp.width = layoutSize[0];
        lp.height = layoutSize[1];
        mImageView.setLayoutParams(lp);
    }

    /** The file is decoded on every resume, so a picture saved by the analysis shows. */
    @Override
    protected void onResume() {
        super.onResume();
        // decodeFile returns null for a file it cannot decode, which leaves the view empty.
        mImageView.setImageBitmap(BitmapFactory.decodeFile(ifrImagePath));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tp_edit_back:
                finish();
                // Back slides out to the left; the analysis screen slides in from the right.
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.tp_analyze_layout:
                Intent intent = new Intent(this, TpAnalyzeImageActivity.class);
                intent.putExtra("ifr_full_path", ifrImagePath);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            default:
                break;
        }
    }
}

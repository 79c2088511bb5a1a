/*
 * Shows the infrared image named by the "ifr_full_path" extra in a PhotoView, next to a panel of
 * tool buttons that open other screens for the same file. onCreateExt and onConfigurationChanged
 * run the same sequence. addLayout inflates the landscape or portrait layout and rebinds every
 * view field. checkImage reads the image metadata through the JNI wrapper and dims the buttons the
 * image cannot use. calculateifrWh then sizes the image and the panel. The bitmap is decoded from
 * the file in onResume and again after each rotation.
 */
package com.valvatec.capp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AnalyzeImageActivity;
import com.valvatec.capp.activity.note.CameraActivity;
import com.valvatec.capp.activity.note.NoteDrawActivity;
import com.valvatec.capp.activity.note.TextActivity;
import com.valvatec.capp.activity.note.VoiceRecordActivity;
import com.valvatec.capp.activity.pdf.BuildPdfActivity;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.guidejui.GuideJniJpegWrapper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 编辑图片主界面
 */
public class ImageEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="ImageEditActivity";

    private LinearLayout mBottomLayout;// 底部区域
    private LinearLayout mScrawlLayout;// 涂鸦
    private LinearLayout mVoiceLayout;// 录音
    private LinearLayout mGatherLayout;//采集
    private LinearLayout mTextLayout;//文字
    private LinearLayout mAnalyzeLayout;//分析
    private LinearLayout mPdfLayout;//PDF

    private Context mContext;

    private LayoutInflater inflater;
    private LinearLayout mainLayout;// 主布局
    private PhotoView mEditImageView;// 图片显示布局
    private LinearLayout.LayoutParams imageViewLp;// 图片显示参数
    private ClickImageView mBack;

    /**
     * Picks the landscape or portrait layout and decides which axis the bottom panel fills in
     * calculateifrWh; set from ScreenUtils at creation and from the new configuration on rotation.
     */
    private boolean isLandscape;// 当前屏幕状态

    /**
     * Read once in onCreateExt and shared by checkImage, the bitmap decoding and every screen
     * launched from here.
     */
    private String ifrImagePath;
    @Override
    protected void init() {

    }

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_edit);

        mContext = this;

        mainLayout = (LinearLayout) findViewById(R.id.image_layout);
        isLandscape=ScreenUtils.isScreenOriatationLandscape(mContext);

        inflater=LayoutInflater.from(mContext);

        ifrImagePath=getIntent().getStringExtra("ifr_full_path");

        if (isLandscape)
            addLayout(R.layout.activity_image_edit_land);
        else
            addLayout(R.layout.activity_image_edit_port);

        // Both calls use views bound by addLayout above, so running them before it would find the
        // fields still null.
        checkImage();
        calculateifrWh();
    }

    /**
     * 添加相应布局
     */
    private void addLayout(int layoutId){
        // Clearing first means a rotation replaces the old layout instead of stacking a second
        // copy; the fields below are then overwritten to point at the new views.
        if (mainLayout!=null)
            mainLayout.removeAllViews();

        View view=inflater.inflate(layoutId,null);
        mBack=(ClickImageView)view.findViewById(R.id.back_image);
        mBack.setOnClickListener(this);

        mEditImageView = (PhotoView) view.findViewById(R.id.imageview_edit);
        mBottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);

        mScrawlLayout = (LinearLayout) view.findViewById(R.id.scrawl_layout);
        mScrawlLayout.setOnClickListener(this);

        mVoiceLayout = (LinearLayout) view.findViewById(R.id.voice_layout);
        mVoiceLayout.setOnClickListener(this);

        // Listeners are attached here, before checkImage runs, because setOnClickListener makes a
        // view clickable again and would undo shieldGather or shieldAnalyze if called afterwards.
        mGatherLayout=(LinearLayout)view.findViewById(R.id.gather_layout);
        mGatherLayout.setOnClickListener(this);

        mTextLayout=(LinearLayout)view.findViewById(R.id.text_layout);
        mTextLayout.setOnClickListener(this);

        mAnalyzeLayout=(LinearLayout)view.findViewById(R.id.analyze_layout);
        mAnalyzeLayout.setOnClickListener(this);

        mPdfLayout=(LinearLayout)view.findViewById(R.id.pdf_layout);
        mPdfLayout.setOnClickListener(this);

        mainLayout.addView(view);
    }

    /**
     * Opens the file and reads the camera name and fusion type: a C400M image or a fusion image
     * loses the gather button, a picture-in-picture image loses both gather and analyze, and any
     * other image keeps both. If the file cannot be opened, a toast is shown and both buttons stay
     * enabled; the file is closed on both paths.
     */
    private void checkImage(){
        GuideJniJpegWrapper jpeg = new GuideJniJpegWrapper();
        if(jpeg.openFile(ifrImagePath)){
            int fusion_type=jpeg.getImageParam().imageParam.fusion_type;
            String deviceType=jpeg.getImageParam().imageParam.camera;
            Log.d(TAG,"设备类型为===="+deviceType);
          if(deviceType.equals("C400M")){//c400m的图片
              //屏蔽采集
              shieldGather();
          }
            if(fusion_type==Constants.FUSION_IFR_IMAGE){
               //屏蔽采集
                shieldGather();
            }else if(fusion_type==Constants.PIP_IFR_IMAGE){
                //屏蔽采集
                shieldGather();
                //屏蔽分析
                shieldAnalyze();
            }
            jpeg.closeFile();
        }else{
            jpeg.closeFile();
            showToast(R.string.open_photo_faile);
        }
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 计算图片区域的宽高
     */
    private void calculateifrWh(){
        // The image size comes from the camera config for the current orientation, and the panel
        // takes the room left on the other axis after the navigation bar height. For example, in
        // landscape a 1280 px wide screen, a 96 px bar and a 960 px wide image leave a panel 224
        // px wide and as tall as the image; in portrait the panel is as wide as the image and
        // takes the leftover height.
        imageViewLp = (LinearLayout.LayoutParams) mEditImageView.getLayoutParams();

        // The returned array is read as width, height.
        int[] layoutSize=MainApp.getMainApp().getGuideCameraConfig().getLayoutSize(isLandscape,4f/3f);
        int imageWidth=layoutSize[0];
        int imageHeight=layoutSize[1];
        imageViewLp.width =imageWidth;
        imageViewLp.height = imageHeight;

        imageViewLp.gravity = Gravity.CENTER;
        mEditImageView.setLayoutParams(imageViewLp);

        LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
        if(isLandscape){//横屏
            bottomLp.width=getScreenWidth()-mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)-imageWidth;
            bottomLp.height=imageHeight;
        }else {//竖屏
            bottomLp.width=imageWidth;
            bottomLp.height=getScreenHeight()-mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)-imageHeight;
        }
        mBottomLayout.setLayoutParams(bottomLp);
    }

    /**
     * 屏蔽采集模块
     */
    private void shieldGather(){
        // An alpha of 0.3 greys the button out, and setClickable(false) stops taps from reaching
        // onClick.
        mGatherLayout.setAlpha(0.3f);
        mGatherLayout.setClickable(false);
    }

    /**
     * 屏蔽分析模块
     */
    private void shieldAnalyze(){
        mAnalyzeLayout.setAlpha(0.3f);
        mAnalyzeLayout.setClickable(false);
    }

    @Override
    protected void onResume() {
        // Decoding on each resume reloads the file from disk, so the view shows the file's current
        // contents whenever the activity returns to the foreground.
        mEditImageView.setImageBitmap(BitmapFactory.decodeFile(ifrImagePath));
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles the rotation itself instead of being recreated, so the
        // creation sequence is repeated by hand for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isLandscape=true;
            addLayout(R.layout.activity_image_edit_land);
        } else {//竖屏
            isLandscape=false;
            addLayout(R.layout.activity_image_edit_port);
        }
        // The fresh gather and analyze buttons are clickable again, so the image decides anew.
        checkImage();
        calculateifrWh();
        // The PhotoView that addLayout just inflated starts empty, so the bitmap is decoded again
        // here instead of waiting for onResume.
        mEditImageView.setImageBitmap(BitmapFactory.decodeFile(ifrImagePath));// 重新设置图片
    }

    /**
     * 跳转到相应的界面
     */
    private void startActivity(Class<?> className){
        // Passes the path under the same "ifr_full_path" key that this activity reads, and slides
        // the new screen in from the right.
        Intent intent=new Intent(mContext,className);
        intent.putExtra("ifr_full_path",ifrImagePath);
        startActivity(intent);
        overridePendingTransition(R.anim.from_right_in,R.anim.from_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                // The left-side animation mirrors the right-side one used when a tool screen
                // opens.
                finish();
                overridePendingTransition(R.anim.from_left_in,R.anim.from_left_out);
                break;
            case R.id.scrawl_layout://涂鸦
                startActivity(NoteDrawActivity.class);
                break;
            case R.id.voice_layout://录音
                startActivity(VoiceRecordActivity.class);
                break;
            case R.id.gather_layout://采集
                startActivity(CameraActivity.class);
                break;
            case R.id.text_layout://文字
                startActivity(TextActivity.class);
                break;
            case R.id.analyze_layout://分析
                startActivity(AnalyzeImageActivity.class);
                break;
            case R.id.pdf_layout:// pdf
                // The PDF screen takes a list of paths under Constants.PDF_LIST instead of the
                // single path extra, so this case builds a one-item list and does not use the
                // startActivity(Class) helper.
                ArrayList<String> pathList=new ArrayList<>();
                pathList.add(ifrImagePath);

                Intent intent=new Intent(mContext,BuildPdfActivity.class);
                intent.putExtra(Constants.PDF_LIST,pathList);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in,R.anim.from_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

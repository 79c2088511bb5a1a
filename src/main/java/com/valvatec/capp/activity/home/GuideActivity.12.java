package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.ModeSwitchView;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.FilterColorBean;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.GuideDateUtils;
import com.valvatec.capp.utils.XmlUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import java.util.ArrayList;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, 
    ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,
    PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener,
    DialogInterface.OnDismissListener {

    private TextView mTimeTextView;
    private ImageView mPhotoVideoButton;

    private ClickImageView mRecentImgView;
    private ManagerAnalyser mManagerAnalyser;
    /**
     * Reloaded from mManagerAnalyser before each use.
     */
    ArrayList<AnalysersInterface> analysersInterfaceList;
    private Bitmap mDefaultBitmap;
    private DialogCircleProgress mScopeProgressDialog;
    private boolean isBSeries;
    private boolean isIsothermMode;
    private TextView mTempDiffTextView;
    
    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    private boolean isDeltaTMode;
    private Context mContext;
    /**
     * Turns on the verbose isotherm sync logs.
     */
    private boolean DEBUG = false;
    private FrameLayout mClearAnalyzeLayout;
    private TextView mClearTv;
    private ImageView mClearIv;
    private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;
    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
    private ColoredTapeView mColoredTapeView;

    private ArrayList<FilterColorBean> mPalletList = new ArrayList<>();
    private PalletGLAdapter mPalletGLAdapter;
    
    /**
     * Photo/video type from preferences. Defaults to 1 and is replaced while the data loads.
     */
    private int mPhotoVideoType = 1;
    
    private boolean isAddAnalyser = false;
    private ImageView mTempDiffImageView;
    private int normalColorTapeCount;
    private int tempUnit;
    private Handler mainHandler;
    private String path;
    private ModeSwitchView mModeSwitchView;
       
    /**
     * The popup opens below the clear layout, shifted 240 px left. Both listeners are set again on
     * every call, so the latest handlers replace earlier ones.
     */
    private void clearAnalyze() {
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        int size = analysersInterfaceList.size();
        if(!mDelectAnalyserPopupWindow.isShowing()){
            mClearTv.setTextColor(getResources().getColor(R.color.color_blue));
            mClearIv.setImageResource(R.drawable.clear_up);
            mDelectAnalyserPopupWindow.showAsDropDown(mClearAnalyzeLayout,-240, 0);
        }
        mDelectAnalyserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mClearTv.setTextColor(getResources().getColor(R.color.white));
                mClearIv.setImageResource(R.drawable.clear_down);
            }
        });
        mDelectAnalyserPopupWindow.setAnalyserDelectPopupWindowListener(new DelectAnalyserPopupWindow.AnalyserDelectPopupWindowListener() {
            
            @Override
            public void delectSingleAnalyze() {
                AnalysersInterface currentAnalysersInterface = mAnalyserIfrCameraShow.getCurrentAnalyser();
                analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
                // size is read before any removal, so size == 1 below means this deletion empties
                // the list.
                int size = analysersInterfaceList.size();
                // With no current analyser, the last-added analyser is deleted, but only when
                // isAddAnalyser is set and that analyser is selected.
                if(currentAnalysersInterface == null) {
                    if(size == 0){
                        // 如果没有分析条件存在了，隐藏删除布局，不显示。
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                    }
                    if(size > 0 && isAddAnalyser){// 删除当前显示的分析条件
                        currentAnalysersInterface = analysersInterfaceList.get(size-1);
                        if(currentAnalysersInterface.isSelect()){
                            mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                            isAddAnalyser = false;
                            // Deleting the only analyser collapses the control layout and hides
                            // the clear button.
                            if(size ==1){
                                retractView();
                                mClearAnalyzeLayout.setVisibility(View.GONE);
                            }
                            // Delta-T mode is switched off after a deletion, and analyser movement
                            // is unlocked.
                            if(isDeltaTMode){
                                mAnalyserIfrCameraShow.setDiffTempMode(false);
                                mAnalyserIfrCameraShow.setLockMove(false);
                                mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                                mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                        } else {
                            showToast(R.string.please_select_analyze_to_delect);
                        }
                    }
                    if(size > 0 && !isAddAnalyser){
                        showToast(R.string.please_select_analyze_to_delect);
                    }
                    
                } else { 
                    // 删除选中的分析条件
                    if(currentAnalysersInterface.isSelect()){
                        if(size ==1){
                            // 收起控制布局、隐藏删除布局。
                            retractView();
                            mClearAnalyzeLayout.setVisibility(View.GONE);
                        }
                        mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                        if(isDeltaTMode){
                            mAnalyserIfrCameraShow.setDiffTempMode(false);
                            mAnalyserIfrCameraShow.setLockMove(false);
                            mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                            mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }else{
                        showToast(R.string.please_select_analyze_to_delect);
                    }
                }
                // Temperatures are refreshed after every branch, so the display matches the
                // remaining analysers.
                updateAnalyserTemperature();
                mDelectAnalyserPopupWindow.dismiss();                
            }
            
            @Override
            public void delectAllAnalyze() {
                mDelectAnalyserPopupWindow.dismiss();                
                showDelectDialog();
            }

        });
    }
    private void showDelectDialog(){
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delect),
                getResources().getString(R.string.sure_delect_all_object),mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {

            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                // Delta-T mode is left before removeAllAnalyser, then temperatures are refreshed
                // and the clear layout is hidden.
                retractView();
                if(isDeltaTMode){
                    mAnalyserIfrCameraShow.setDiffTempMode(false);
                    mAnalyserIfrCameraShow.setLockMove(false);
                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                    mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                }
                mManagerAnalyser.removeAllAnalyser();
                updateAnalyserTemperature();
                mDelectAnalyserPopupWindow.dismiss();                
                mClearAnalyzeLayout.setVisibility(View.GONE);

            }

            // Cancelling only closes the dialog and leaves every analyser in place.
            @Override
            public void onDialogNormalCancelBtnClick() {

            }

        });

    }
    
    private void synchronizedIsotherm(int iso_type, int iso_tmax, int iso_tmin, int iso_color, int iso_othercolor) {
        // iso_tmax and iso_tmin arrive in tenths of a degree Celsius, so 253 becomes 25.3. When
        // tempUnit is 1 both are converted to Fahrenheit, so the 0.5 tolerance below applies in
        // the displayed unit.
        float tmax = iso_tmax/10.0f;
        float tmin = iso_tmin/10.0f;
        if(tempUnit == 1){
            tmax = ConvertUnitUtils.c2f(tmax);
            tmin = ConvertUnitUtils.c2f(tmin);
        }
        boolean isothermTypeDiff = false;
        if (mColoredTapeView.getIsotherm().isothermType.getValue() != iso_type){
            isothermTypeDiff = true;
        }    
        // Temperatures count as changed only when they differ by more than 0.5 degrees. Each case
        // then checks only the fields its isotherm type uses; the high case, for example, ignores
        // lowTemperature and otherColor.
        boolean lowTempDiff = (Math.abs(mColoredTapeView.getIsotherm().lowTemperature -tmin)>0.5f);
        boolean highTempDiff = (Math.abs(mColoredTapeView.getIsotherm().highTemperature -tmax)>0.5f);
        boolean isothermColorDiff = false;
        if (mColoredTapeView.getIsotherm().color != iso_color){
            isothermColorDiff = true; 
        }
        boolean isothermOtherColorDiff = false;
        if (mColoredTapeView.getIsotherm().otherColor != iso_othercolor){
            isothermOtherColorDiff = true; 
        }
        // Type codes are 0 none, 1 high, 2 low, 3 high-low and 4 middle. Any other value matches
        // no case, so only the redraw below runs.
        switch (iso_type) {
            case 0://None isotherm
                if(isothermTypeDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步无等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setNoneMode();
                        Isotherm noneIsotherm = new Isotherm();
                        noneIsotherm.isothermType = Isotherm.IsothermType.None;
                        mColoredTapeView.setColoredTapeIsotherm(noneIsotherm, false);
                        isIsothermMode = false;
                    }
               }
                break;

            case 1://High Isotherm
                if(isothermTypeDiff || highTempDiff||isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步高等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setHighMode();
                    	Isotherm highIsotherm = new Isotherm();
                        highIsotherm.isothermType = Isotherm.IsothermType.High;
                        highIsotherm.highTemperature = tmax;
                        highIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(highIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;

            case 2://Low Isotherm
                if(isothermTypeDiff || lowTempDiff||isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步低等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setLowMode();
                    	Isotherm lowIsotherm = new Isotherm();
                        lowIsotherm.isothermType = Isotherm.IsothermType.Low;
                        lowIsotherm.lowTemperature = tmin;
                        lowIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(lowIsotherm, false);
                        isIsothermMode = true;
                    }
                }
                break;
            case 3://High Low Isotherm
                if(isothermTypeDiff || highTempDiff || lowTempDiff || isothermColorDiff || isothermOtherColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步高低等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setHighLowMode();
                    	Isotherm highlowIsotherm = new Isotherm();
                        highlowIsotherm.isothermType = Isotherm.IsothermType.HighLow;
                        highlowIsotherm.highTemperature = tmax;
                        highlowIsotherm.lowTemperature = tmin;
                        highlowIsotherm.color = iso_color;
                        highlowIsotherm.otherColor = iso_othercolor;
                        mColoredTapeView.setColoredTapeIsotherm(highlowIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;
            case 4://Middle Isotherm
                if(isothermTypeDiff || highTempDiff || lowTempDiff || isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步中等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setMidMode();
                    	Isotherm middleIsotherm = new Isotherm();
                        middleIsotherm.isothermType = Isotherm.IsothermType.Middle;
                        middleIsotherm.highTemperature = tmax;
                        middleIsotherm.lowTemperature = tmin;
                        middleIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(middleIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;

        }
        mColoredTapeView.invalidate();
    }

    /**彩条部分功能*/
    private void initPalletList() {
        // B-series devices get six palettes. Other devices get eight, or ten when
        // normalColorTapeCount is 10. addCustom then adds the custom palette on top of these.
        if(isBSeries) {
            addPalletList(R.raw.palette_white_hot);
            addPalletList(R.raw.b1);
            addPalletList(R.raw.b2);
            addPalletList(R.raw.b3);
            addPalletList(R.raw.b4);
            addPalletList(R.raw.b5);
        } else {
            addPalletList(R.raw.palette_white_hot);
            addPalletList(R.raw.palette_fulgurite);
            addPalletList(R.raw.palette_iron_red);
            addPalletList(R.raw.palette_hot_iron);
            addPalletList(R.raw.palette_medical);
            addPalletList(R.raw.palette_arctic);
            addPalletList(R.raw.palette_rainbow1);
            addPalletList(R.raw.palette_rainbow2);
            if(normalColorTapeCount == 10){
            	addPalletList(R.raw.palette_tint);
            	addPalletList(R.raw.palette_black_hot);
            }
        }
        addCustom();
    }
    
    private void addCustom(){
        int[] customColorArrat = FileUtil.palette2Array(path + "palette.raw");
        // Only tape counts of 10, 8 and 6 get a custom entry; any other count leaves the list
        // without one.
        if(normalColorTapeCount == 10){
            // A list of normalColorTapeCount + 1 entries already holds a custom palette at the
            // last index. It is removed first, so the list keeps the built-in palettes plus
            // exactly one custom one. With 10 palettes, 11 entries lose index 10.
            if(mPalletList.size() == 11){
                mPalletList.remove(10);
            }
            addCustomBitmapBean(customColorArrat );
        }else if(normalColorTapeCount == 8){
            if(mPalletList.size() == 9){
                mPalletList.remove(8);
            }
            addCustomBitmapBean(customColorArrat);
        }else if(normalColorTapeCount == 6){
            if(mPalletList.size() == 7){
                mPalletList.remove(6);
            }
            addCustomBitmapBean(customColorArrat);
        }
        
    }

    private void addCustomBitmapBean(int[] customColorArrat){
        FilterColorBean filterColorBean = new FilterColorBean();
        filterColorBean.setCustomFlag(true);
        // A missing custom palette file is stored as an empty array, so the bean never holds a
        // null palette.
        if(customColorArrat == null) {
            filterColorBean.setPaletteArray(new int[0]);
        } else {
            filterColorBean.setPaletteArray(customColorArrat);
        }
        mPalletList.add(filterColorBean);
    
    }
    
    private void addPalletList(int rawId) {
        FilterColorBean filterColorBean = new FilterColorBean();
        filterColorBean.setCustomFlag(false);
        filterColorBean.setPaletteArray(FileUtil.palette2Array(mContext,rawId));
        mPalletList.add(filterColorBean);
    }
    
    private class RecordTimerTask extends TimerTask {
        private long mRcordTime;

        @Override
        public void run() {
            // Each run adds one second to the elapsed recording time. The value is read in the
            // posted runnable, so the view updates on the main thread.
            mRcordTime += 1000;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String timeString = GuideDateUtils.guideMillisecondsToString(mRcordTime);
                    // The threshold is 3*500 = 1500 ms. The first tick at 1000 ms does not reach
                    // it; the second tick at 2000 ms dismisses the progress dialog and makes the
                    // capture button clickable again.
                    if(mRcordTime >= 3*500 && mScopeProgressDialog.isShowing()){
                        mPhotoVideoButton.setClickable(true);
                        mScopeProgressDialog.dismiss();
                    } 
                    mTimeTextView.setText(timeString);
                }
            });
        }
    }
    
    public class RtspBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On this action, RtspService gets this activity as its media callback and the shared
            // real-time temperature calculator.
            if(action.equals("com.valvatec.capp.action")){
                    RtspService.setGuideMediaCallBack(GuideActivity.this);
                    RtspService.setRealTimeCalcTempUtils(mRealTimeCalcUtils);
            }
        }
    }
    @SuppressLint("NewApi")
    private class LoadDataTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Preference reading, bitmap decoding and palette loading run here, off the main thread.
         * Views are not touched until onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // photo or video
            mPhotoVideoType = XmlUtils.getInstance().getInt("keyPhotoVideoType", 1);
            int widthHeight = getResources().getDimensionPixelSize(R.dimen.img_size);
            mDefaultBitmap = ImageFileCache.getImageById(R.drawable.default_img, widthHeight, widthHeight);
            loadRectImg();
            // 彩条块
            initPalletList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            mRecentImgView.setImageBitmap(mDefaultBitmap);

            mModeSwitchView.updateLayout(mPhotoVideoType);

            // 彩条块
            mPalletGLAdapter.setData(mPalletList);
        }

    }

}

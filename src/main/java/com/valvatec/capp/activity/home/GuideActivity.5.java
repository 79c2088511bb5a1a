package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.home.bean.GuideParcelableData;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.server.GpsParameter;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.GuideDateUtils;
import com.valvatec.capp.utils.LocationUtills;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.VlsMark;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    private GuideJniJpegWrapper GuideJniJpegWrapper;

    private GuideFileParam mGuideFileParam;

    private List<AnalyserBean> analyserBeanList;
    ArrayList<AnalysersInterface> analysersInterfaceList;
    private HumanParam humanParam;
    private boolean isC400M;
    private boolean isLandscape;
    private boolean isTouch;
    private Bitmap mDefaultBitmap;
    private ClickImageView mRecentImgView;
    private String path;
    private WheelDialogBean wheelDialogBean;
    private boolean DEBUG = false;
    private boolean isPhotoing = false;
    private int mY8Y16state = 0;
    private int widgetStatus = 1;
    private boolean isRtspOpenSuc;
    private int calRangeMinTemp;
    private int calRangeMaxTemp;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    private String mRecentImgPath;
    private ColoredTapeView mColoredTapeView;
    private boolean isShowCustomColotTapeDialog;
    private PopupWindow mPalletPopupWindow;
    private int normalColorTapeCount;

    private ImageView[] tips;

    private Context mContext;
    private float maxTemperatureValue;
    private float minTemperatureVaule;
    private FocusImageView mExpendImageView;
    private float mDownX;
    private boolean isMove;
    private AbsoluteLayout.LayoutParams mLParams;
    private float mDistance;
    private int mParamsX;
    private boolean isExtend = false;
    private Long imageTimeMillis;
    private String imageFileName;
    private Location currentLocation;
    /**
     * 调色板view pager的位置
     */
    private int viewPagerPosition;
    private LinearLayout mMoevedLinearLayout;
    private LinearLayout mMoevedTextViewLayout;

    private String mImageVideoPath;
    private RelativeLayout mGuideObjectParamLayout;
    private boolean isShowHighWheel;
    private boolean isShowLowWheel;
    private IntegerWheelDialog integerWheelDialog;
    private HsbDialog mHsbDialog;
    private PalletGLAdapter mPalletGLAdapter;

    private float maxTemperature;

    private float minTemperature;

    /**
     * 拍照生成的照片路径
     */
    private String imageFilePath;


    private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;

    @Override
    public GuideFileParam generateFileParam() {
        // This fills the shared mGuideFileParam in place and returns that same object. DateTime is
        // taken at the time of the call.
        ExifParameter exifParameter = LocationUtills.getInstance().getExifParameter();
        GpsParameter gpsParameter = LocationUtills.getInstance().getGpsParameter();
        mGuideFileParam.imageDescription = exifParameter.ImageDescription;
        mGuideFileParam.Model = exifParameter.Model;
        mGuideFileParam.Orientation = exifParameter.Orientation;
        mGuideFileParam.XResolution = exifParameter.XResolution;
        mGuideFileParam.YResolution = exifParameter.YResolution;
        mGuideFileParam.ResolutionUnit = exifParameter.ResolutionUnit;
        mGuideFileParam.Software = exifParameter.Software;
        mGuideFileParam.DateTime = GuideDateUtils.guideFormatDate("yyyy-MM-dd HH:mm:ss");
        mGuideFileParam.Copyright = exifParameter.Copyright;
        mGuideFileParam.GPSInfo = exifParameter.GPSInfo;
        mGuideFileParam.GPSVersion = exifParameter.GPSVersion;
        mGuideFileParam.GPSLatitudeRef = gpsParameter.getGpsLatitudeRef();
        mGuideFileParam.GPSLatitudeD = gpsParameter.getGpsLatitudeD();
        mGuideFileParam.GPSLatitudeM = gpsParameter.getGpsLatitudeM();
        mGuideFileParam.GPSLatitudeS = gpsParameter.getGpsLatitudeS();
        mGuideFileParam.GPSLongitudeRef = gpsParameter.getGpsLongitudeRef();
        mGuideFileParam.GPSLongitudeD = gpsParameter.getGpsLongitudeD();
        mGuideFileParam.GPSLongitudeM = gpsParameter.getGpsLongitudeM();
        mGuideFileParam.GPSLongitudeS = gpsParameter.getGpsLongitudeS();
        mGuideFileParam.GPSAltitudeRef = gpsParameter.getGpsAltitudeRef();
        mGuideFileParam.GPSAltitude = gpsParameter.getGpsAltitude();
        return mGuideFileParam;
    }

    @Override
    public String onSaveMeasureParamToFile(int remark) {
        return SdCardUtils.createRtspMeasureFile(mContext, remark);
    }

    /**
     * rtsp调用返回测温相关信息配置文件路径
     */
    @Override
    public String onGetMeasureParamFromFile(int remark) {
        return SdCardUtils.getEfficacyFile(mContext, remark);
    }

    @Override
    public void onY8Y16Status(int state) {
        mY8Y16state = state;
        // Only an open state of 1 counts as a successful RTSP open.
        isRtspOpenSuc = RtspService.returnOpenState() == 1 ? true : false;
        loadFinish();
    }

    @Override
    public void onSlapFinish(boolean isSuc) {
        if (isSuc) {
            final boolean isOpenImg = GuideJniJpegWrapper.openFile(imageFilePath);
            if (isOpenImg) {
                // The same path as the last handled photo means this capture was already
                // processed. Close the file and stop, so the image is not rewritten and no second
                // database row is added. Message 2 is sent here because the return skips the send
                // at the end.
                if (imageFilePath.equals(mRecentImgPath)) {
                    GuideJniJpegWrapper.closeFile();
                    mHandler.sendEmptyMessage(2);
                    return;
                }

                // Record the path before posting, so a repeated callback for this file is caught
                // by the check above.
                mRecentImgPath = imageFilePath;
                mImageVideoPath = imageFilePath;
                // The runnable reads the fields imageFilePath and imageFileName when it runs, not
                // when it is posted. saveData2Image closes the JPEG file itself.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveData2Image(imageFilePath, GuideJniJpegWrapper, imageFileName);
                        mDefaultBitmap = getRecentBitmap(mRecentImgPath);
                        mRecentImgView.setImageBitmap(mDefaultBitmap);
                    }
                });

                // 小米5s不发送媒体扫描广播
                if (!Build.MODEL.equals("MI 5s")) {
                    Uri uri = Uri.fromFile(new File(imageFilePath));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }

                // Without a location fix, the row is stored with 0,0 as its coordinates.
                double lat = 0f;
                double lon = 0f;
                if (currentLocation != null) {
                    lat = currentLocation.getLatitude();
                    lon = currentLocation.getLongitude();
                }


                DbFile saveImage = new DbFile();
                saveImage.setPath(imageFilePath);
                saveImage.setType(0);
                saveImage.setStorage_type(1);
                saveImage.setStar(0);
                saveImage.setDate(imageTimeMillis);
                saveImage.setLatitude(lat);
                saveImage.setLongtitude(lon);
                FileHelper.getInstance().insertFile(saveImage);
                showMainThreadToast(R.string.photo_success);
            } else {
                // Opening failed, so delete the image and its thumbnail to leave no partial entry
                // behind.
                File normalFile = new File(imageFilePath);
                if (normalFile.exists())
                    normalFile.delete();
                String thumbnallPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, imageFilePath, 1);
                File thumbnallFile = new File(thumbnallPath);
                if (thumbnallFile.exists())
                    thumbnallFile.delete();
                GuideJniJpegWrapper.closeFile();
                showMainThreadToast(R.string.photo_fail);
            }
            // isPhotoing is cleared only on this path. When isSuc is false, only message 2 is
            // sent.
            isPhotoing = false;
        }
        mHandler.sendEmptyMessage(2);
    }

    private void saveData2Image(String path, GuideJniJpegWrapper guideJniJpegWrapper, String imageFileName) {
        // Every piece that saveAll needs is read from the wrapper before closeFile, because the
        // file at path is deleted and rewritten below.
        ArrayList<Analyser> analyserList = guideJniJpegWrapper.getAnalysersInfo();
        ExifParameter exif = guideJniJpegWrapper.getExif();
        short[] y16 = guideJniJpegWrapper.getY16();
        ImageMeasure imageMeasure = guideJniJpegWrapper.getImageParam().imageMeasure;
        ImageParam imageParam = guideJniJpegWrapper.getImageParam().imageParam;
        // Temperatures are stored as whole tenths of a degree. The cast truncates toward zero, so
        // 36.57 becomes 365 and -0.05 becomes 0.
        imageParam.tmax = (int) (maxTemperatureValue * 10);
        imageParam.tmin = (int) (minTemperatureVaule * 10);
        if (isC400M) {
            imageMeasure.isTempMapping = humanParam.openBodyTempReflected;
            imageMeasure.isSmartSearchMode = humanParam.openSpeedyScreeningMode;
            imageMeasure.humanAmbient = (int) (humanParam.shutterTempInit * 10);
            imageMeasure.alarmMaxT = (int) (humanParam.maxMapping * 10);
            imageMeasure.alarmMinT = (int) (humanParam.minMapping * 10);
            // calRangeMaxTemp and calRangeMinTemp are already ints, so scaling them is exact: 150
            // becomes 1500.
            imageParam.temp_max = calRangeMaxTemp * 10;
            imageParam.temp_min = calRangeMinTemp * 10;
        }
        ArrayList<DrawPoint> drawPointArrayList = guideJniJpegWrapper.getFileDrawPoint();
        byte[] audioByte = guideJniJpegWrapper.getAudioFile();
        ArrayList<VlsMark> vlsMarks = guideJniJpegWrapper.getVisMark();
        byte[] fileCustomDataInfo = guideJniJpegWrapper.getFileCustomDataInfo();
        byte[] curveInfo = guideJniJpegWrapper.getFileCurveInfo();
        guideJniJpegWrapper.closeFile();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The image must be decoded before the file is deleted. The marked bitmap is then written
        // back under the same path.
        Bitmap iriBitmap = BitmapFactory.decodeFile(path, options);
        File file = new File(path);
        if (file.exists())
            file.delete();
        Bitmap iriRotateBitmap = drawMarkOnIrBitmap(iriBitmap);
        // The source bitmap is no longer needed once drawMarkOnIrBitmap has returned.
        iriBitmap.recycle();
        BitmapUtils.saveBitmap2file(iriRotateBitmap, path);
        File visTumbnailImageFile = SdCardUtils.CreateGuideFile(mContext, 3, imageFileName, MainApp.getMainApp().getStorageType());
        String iriThumbnailFilePath = visTumbnailImageFile.getAbsolutePath();
        // The thumbnail is a quarter of each side, using integer division: 640x480 gives 160x120.
        Bitmap iriThumbnailBitmap = ThumbnailUtils.extractThumbnail(iriRotateBitmap, iriRotateBitmap.getWidth() / 4, iriRotateBitmap.getHeight() / 4);
        // Recycle only after the thumbnail has been extracted from this bitmap.
        iriRotateBitmap.recycle();
        BitmapUtils.saveBitmap2file(iriThumbnailBitmap, iriThumbnailFilePath);
        iriThumbnailBitmap.recycle();

        // saveAll runs last, so the metadata read above is attached to the file that was just
        // rewritten.
        guideJniJpegWrapper.saveAll(path, analyserList, exif, curveInfo, y16, imageMeasure, imageParam, drawPointArrayList, audioByte, vlsMarks, fileCustomDataInfo);
    }

    @Override
    public void onApplyClick() {
        mPalletGLAdapter.setCurrentItem(normalColorTapeCount);
        ClientManager.getInstance().sendPalletOrder(0);
        // path is joined to the file name with no separator, so path has to end with its own
        // separator.
        String rawPath = path + "yuv.raw";
        byte[] rawData = FileUtil.getContent(rawPath);
        // The raw file holds 256 interleaved Y,U,V triplets and must be at least 768 bytes long.
        // Entry i is read from bytes 3i to 3i+2, so entry 2 comes from bytes 6, 7 and 8. A missing
        // file skips the palette upload, but the selection below is still updated.
        if (rawData != null) {
            byte[] y = new byte[256];
            byte[] u = new byte[256];
            byte[] v = new byte[256];
            for (int i = 0; i < 256; i++) {
                y[i] = rawData[i * 3];
                u[i] = rawData[i * 3 + 1];
                v[i] = rawData[i * 3 + 2];
            }
            RtspService.setCustomPalette(y, u, v);
        }
        mPalletGLAdapter.setCurrentItem(normalColorTapeCount);
        mColoredTapeView.setCurrentIndex(normalColorTapeCount);
        mPalletPopupWindow.dismiss();
    }


    @Override
    public void onCustomClick() {
        isShowCustomColotTapeDialog = true;
        mHsbDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPagerPosition = position;
        for (int i = 0; i < tips.length; i++) {
            // The modulo keeps the focused dot in range when position reaches past the number of
            // dots: position 5 with 3 dots focuses dot 2. With no dots the loop never runs, so
            // there is no division by zero.
            if (i == position % tips.length) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        isTouch = true;
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mExpendImageView.setAlpha(0.3f);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                int distance = (int) (moveX - mDownX);
                // A drag only starts after 10 px of horizontal travel. Smaller movements count as
                // a tap on ACTION_UP.
                if (Math.abs(distance) > 10) {
                    // The offset is clamped to the range mParamsX to 0. At 0 the panel is fully
                    // extended, and at mParamsX it is fully retracted.
                    float number = (int) (moveX - mDownX + mLParams.x);
                    if (number > 0) {
                        number = 0;
                    } else if (number < mParamsX) {
                        number = mParamsX;
                    }
                    mLParams.x = (int) number;
                    mMoevedLinearLayout.setLayoutParams(mLParams);
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mExpendImageView.setAlpha(1f);
                if (isMove) {
                    // The panel snaps open once the drag has covered at least four fifths of the
                    // way. With mParamsX = -500 the threshold is -100, so x = -80 extends and x =
                    // -300 retracts.
                    if (mLParams.x >= mParamsX / 5) {
                        animation(mLParams.x, 0);
                        extendsView();
                    } else if (mLParams.x < (mParamsX / 5)) {
                        playAnimation();
                        retractView();
                    }
                    isMove = false;
                } else {
                    playAnimation();
                    if (mLParams.x == 0) {
                        retractView();
                    } else if (mLParams.x == mParamsX) {
                        extendsView();
                    }
                }
                break;
        }
        // The touch is passed on to the activity's own onTouchEvent instead of always being
        // consumed here.
        return super.onTouchEvent(event);
    }

    public void animation(float fromX, float toX) {

        // Only the Y offset is fixed at 0. The view slides horizontally over 200 ms.
        TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
        ta.setDuration(200);
        mMoevedLinearLayout.startAnimation(ta);
    }

    private void playAnimation() {
        int[] viewLocation = new int[2];
        mExpendImageView.getLocationOnScreen(viewLocation);
        int x;
        if (!isLandscape || isExtend) {
            x = viewLocation[0];
        } else {
            // 横屏收起时减去导航栏高度
            x = viewLocation[0] - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        }
        animation(x, 0);
    }


    private void extendsView() {
        // x = 0 is the extended position, matching the upper bound of the clamp in onTouch.
        mLParams.x = 0;
        isExtend = true;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.object_list_panel_color);
        mMoevedTextViewLayout.setBackgroundResource(R.color.moved_layout_color);
    }

    /**
     * 收起视图
     */
    public void retractView() {
        // mParamsX is the retracted position, matching the lower bound of the clamp in onTouch.
        mLParams.x = mParamsX;
        isExtend = false;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.transparent);
        mMoevedTextViewLayout.setBackgroundResource(R.color.transparent);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing these flags keeps a later onSaveInstanceState from recording a wheel dialog
        // that is already closed.
        isShowHighWheel = false;
        isShowLowWheel = false;
        integerWheelDialog = null;
    }


    /**
     * This changes the given bean and returns that same bean. Point coordinates are truncated to
     * int, so 12.9 becomes 12.
     */
    private AnalyserBean packAnalyserBean(AnalyserBean analyserBean, AnalysersInterface analysersInterface) {
        analyserBean.setName(analysersInterface.getTitle());
        int pointLength = analysersInterface.getPositionPoint().length;
        analyserBean.setPointNumber(pointLength);
        PointBean[] pointBeanArray = new PointBean[pointLength];
        for (int i = 0; i < pointLength; i++) {
            PointBean pointBean = new PointBean();
            pointBean.setX((int) analysersInterface.getPositionPoint()[i].x);
            pointBean.setY((int) analysersInterface.getPositionPoint()[i].y);
            pointBeanArray[i] = pointBean;
        }
        analyserBean.setPointBeans(pointBeanArray);
        return analyserBean;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (DEBUG)
            Log.d("GuideActivity", "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // The HSB dialog saves its own state only while it is marked as shown.
        if (isShowCustomColotTapeDialog)
            mHsbDialog.save();
        Bundle bundle = new Bundle();
        GuideParcelableData guideParcelableData = new GuideParcelableData();
        guideParcelableData.setY8Y16State(mY8Y16state);
        guideParcelableData.setRtspOpenStatus(isRtspOpenSuc);
        // A hidden object parameter layout is saved as widget status 0, whatever value
        // widgetStatus holds.
        if (mGuideObjectParamLayout.getVisibility() == View.VISIBLE)
            guideParcelableData.setWidgetStatus(widgetStatus);
        else
            guideParcelableData.setWidgetStatus(0);
        guideParcelableData.setDelectAnalyserPopStatus(mDelectAnalyserPopupWindow.isShowing());
        guideParcelableData.setPlletPopupWindowStatus(mPalletPopupWindow.isShowing());
        guideParcelableData.setCustomColotTapeDialogStatus(isShowCustomColotTapeDialog);
        guideParcelableData.setViewPagerPosition(viewPagerPosition);
        // A wheel is saved only when exactly one of the two wheels is shown. Both or neither saves
        // no WheelDialogBean.
        if (isShowHighWheel && !isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowHightwheel(isShowHighWheel);
            wheelDialogBean.setHightWheelValue(maxTemperature);
            wheelDialogBean.setLowWheelValue(minTemperature);
            guideParcelableData.setWheelDialogBean(wheelDialogBean);
        } else if (!isShowHighWheel && isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowLowtwheel(isShowLowWheel);
            wheelDialogBean.setHightWheelValue(maxTemperature);
            wheelDialogBean.setLowWheelValue(minTemperature);
            guideParcelableData.setWheelDialogBean(wheelDialogBean);
        }
        // The list is cleared before it is refilled, so repeated saves do not pile up duplicate
        // analysers.
        analyserBeanList.clear();
        if (analysersInterfaceList != null && analysersInterfaceList.size() > 0) {
            for (AnalysersInterface analysersInterface : analysersInterfaceList) {
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                analyserBean = packAnalyserBean(analyserBean, analysersInterface);
                analyserBeanList.add(analyserBean);
            }
        }
        guideParcelableData.setAnalyserBeanList(analyserBeanList);
        bundle.putParcelable("guide_parcelable_data", guideParcelableData);
        outState.putBundle("guide_bandle", bundle);
    }

}

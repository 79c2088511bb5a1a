package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.activity.home.view.ModeSwitchView;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.animation.GuideAlphaAnimation;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.BodyTempWarningUtils;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.ImgUtil;
import com.valvatec.capp.utils.NetWorkUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.StringUtils;
import com.valvatec.capp.utils.VideoUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.speechvoice.SpeechAudioMedia;
import com.valvatec.speechvoice.client.ClientSender;
import com.valvatec.speechvoice.client.ClientService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    private DialogCircleProgress mProgressDialog; //连接rtsp、加载y8y16进度
    private DialogCircleProgress mSlapProgressDialog;   //拍照、录像进度条

    /**
     * When true, refreshScreenTempAndAlarm also logs the formatted max, min and centre strings on
     * every refresh.
     */
    private boolean DEBUG = false;
    private Context mContext;
    //保存的图片路径
    private ClickImageView mRecentImgView;  //最近图片视图
    private String mRecentImgPath;          //最近图片路径
    private Bitmap mDefaultBitmap;          //最近默认图片

    //闪屏动画
    private GuideAlphaAnimation mFlashAnimation;    //相机闪屏动画

    //录像
    private String mVideoName;  //保存录像名

    //photo and Video
    private int mPhotoVideoType = 1;       // 拍照录像类型
    private TextView mCenterTextView, mTimeTextView;        //中心文字、时间文字
    private ImageView mPhotoVideoButton;
    private ModeSwitchView mModeSwitchView;

    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    private HighLowCursorMarkShow mHighLowCursorMarkShow;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    private Timer mTimer;

    private SpeechAudioMedia mMedia;
    private ClientService.ClientServiceBinder mClientBinder;
    private Location currentLocation;
    private Long videoTiemMillis;
    private Long imageTimeMillis;
    private String imageFilePath;
    private String imageFileName;

    private float maxTemperatureValue, minTemperatureVaule, centrePointTemperature;    // max min centre temperature value
    private String maxtarget, mintarget, centreTarget;
    private boolean maxStatus, minStatus, avgStatus;
    private PointF maxTemperaturePoint, minTemperaturePoint;      //最大最小温度点坐标信息

    private boolean isShowCenter;     //是否显示中心温度

    private Handler mainHandler;
    private SoundPool soundPool;
    private int soundId = 0;

    private boolean isPhotoing = false;

    private ManagerAnalyser mManagerAnalyser;     //分析仪管理者

    private boolean isC400M;          //是否是C400M
    private HumanParam humanParam;      //人体温度参数

    private TimerTask mSlapDialogTask;
    private Timer mSlapDialogTimer;
    /**
     * Written by the Timer thread and by the UI thread, so it is volatile to keep reads current
     * across threads.
     */
    private volatile long mSlapDialogCount;

    /**
     * Both isLoading and isY8Y16LoadSuccess read this state, so the two are mutually exclusive
     * only for values up to 4.
     */
    private int mY8Y16state = 0;  //y8y16 加载状态，4 为加载完成

    // 当前是否正在拍摄rstp流的视频
    private boolean isScoping;
    private File mVideoFile;
    // 当前是否打开rtsp流成功
    private boolean isRtspOpenSuc;

    //当前校温温度范围
    private int calRangeMinTemp;
    private int calRangeMaxTemp;
    private GuideJNI mGuideJni;
    private String mImageVideoPath;
    private int videoType;

    // 停止拍录像
    private void stopScope(File file, String fileName, int type) {
        Log.d("GuideActivity", "停止录像");
        // With a null file nothing is done, and isScoping is left unchanged.
        if (file != null) {
            // The return value is checked against 1 for success. The timer below is cancelled
            // whatever the result.
            int result = RtspService.scopeStop();

            Log.d("GuideActivity", "file.getAbsolutePath()==" + file.getAbsolutePath());

            Log.d("GuideActivity", "录像结果===" + result);
            mTimeTextView.setVisibility(View.GONE);
            if (result == 1) {
                showMainThreadToast(R.string.scope_stop);

                if (file.exists() && file.length() > 0) {
                    double lat = 0;
                    double lng = 0;
                    if (currentLocation != null) {
                        lat = currentLocation.getLatitude();
                        lng = currentLocation.getLongitude();
                    }
                    //保存成功后刷新图片
                    mRecentImgPath = file.getAbsolutePath();
                    DbFile dbFile = new DbFile();
                    dbFile.setPath(mRecentImgPath);
                    dbFile.setType(type);
                    dbFile.setStorage_type(1); // 存入到本地
                    dbFile.setStar(0); // 默认没有收藏
                    dbFile.setDate(videoTiemMillis);
                    dbFile.setLatitude(lat);
                    dbFile.setLongtitude(lng);
                    FileHelper.getInstance().insertFile(dbFile);

                    mImageVideoPath = mRecentImgPath;

                    Bitmap bitmap = null;

                    int reduceRatio = 4;

                    // Type 1 and type 2 use different thumbnail builders and reduce ratios (4 and
                    // 2). Any other type gets no thumbnail and no preview update.
                    if (type == 1) {
                        bitmap = VideoUtils.createVideoThumbnail(mRecentImgPath);
                    }else if(type == 2){
                        bitmap = VideoUtils.createIrgdVideoThumbnail(mGuideJni,mRecentImgPath);
                        reduceRatio = 2;
                    }

                    if (bitmap != null) {
                        mDefaultBitmap = ImgUtil.makeRoundCorner(bitmap);
                        mRecentImgView.setImageBitmap(mDefaultBitmap);
                        saveVideoThumbnailImage(3, bitmap, fileName, reduceRatio);
                        // The bitmap is recycled last because both the preview and the saved
                        // thumbnail above are built from it.
                        bitmap.recycle();
                    }
                    //MI 5s 不刷新媒体库
                    if (!Build.MODEL.equals("MI 5s")) {
                        Uri disContentUri = Uri.fromFile(file);
                        Intent disContentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, disContentUri);
                        sendBroadcast(disContentIntent);
                    }
                }

                // 整个流程结束后置false
                isScoping = false;
            } else {
                showMainThreadToast(R.string.scope_stop_fail);
                // On failure isScoping stays true, so a later mode switch to photo or a failed
                // loadFinish calls stop again.
                isScoping = true;
            }

            if (mTimer != null) {
                 mTimer.cancel();
            }
        }
    }

    /**
     * 保存缩略图
     */
    private void saveVideoThumbnailImage(int type, Bitmap bitmap, String fileName, int reducePicRatio) {
        File tumbnailImageFile;
        tumbnailImageFile = SdCardUtils.CreateGuideFile(mContext, type, fileName, MainApp.getMainApp().getStorageType());
        BitmapUtils.saveThumbnailImage(bitmap, tumbnailImageFile,reducePicRatio);
        //MI 5s 不刷新媒体库
        if (!Build.MODEL.equals("MI 5s")) {
            Uri disContentUri = Uri.fromFile(tumbnailImageFile);
            Intent disContentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, disContentUri);
            sendBroadcast(disContentIntent);
        }
    }

    /**
     * Clears every pending callback on mainHandler before posting, so only the latest toast is
     * shown. This also drops a still-pending loadFinish runnable, including its progress-dialog
     * dismissal, if it has not yet run.
     */
    private void showMainThreadToast(final int res) {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(res);
            }
        });
    }

    /**
     * 快门按钮播放
     */
    private void playSound() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // SoundPool takes a volume from 0 to 1, so the music stream level is scaled. For example,
        // 6 of 15 gives 0.4 on both channels.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        soundPool.play(soundId, volumnRatio,    // 左声道
                volumnRatio,    // 右声道
                1,   // 优先级，0为最低
                0,  // 循环次数，0无不循环，-1无永远循环
                1f);    // 回放速度，1为正常速度
    }

    private void initSlapDialogTimer() {
        // Cancel any earlier timer and task first, so only one countdown is ever running and a new
        // shot restarts the 10 s limit.
        if (mSlapDialogTimer != null) {
            mSlapDialogTimer.cancel();
            mSlapDialogTimer = null;
        }
        if (mSlapDialogTask != null) {
            mSlapDialogTask.cancel();
            mSlapDialogTask = null;
        }
        mSlapDialogTimer = new Timer();
        mSlapDialogTask = new TimerTask() {
            @Override
            public void run() {
                mSlapDialogCount++;
                // 超过 10 秒仍未完成则复位拍照状态并关闭进度框
                if (mSlapDialogCount > 10) {
                    if (mSlapDialogTimer != null) {
                        mSlapDialogTimer.cancel();
                        mSlapDialogTimer = null;
                    }
                    if (mSlapDialogTask != null) {
                        mSlapDialogTask.cancel();
                        mSlapDialogTask = null;
                    }
                    mSlapDialogCount = 0;
                    isPhotoing = false;
                    // This runs on the Timer thread, so UI work is handed to mHandler as message 2
                    // rather than done here.
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        mSlapDialogTimer.schedule(mSlapDialogTask, 0, 1000);
    }

    /* 拍照 */
    private void slapPicture() {
        mSlapProgressDialog.show();
        mSlapDialogCount = 0;
        initSlapDialogTimer();
        mPhotoVideoButton.setClickable(false);
        // A press while a shot is still pending takes no new picture. It only clears the pending
        // state and sends message 2.
        if (isPhotoing) {
            showMainThreadToast(R.string.photo_ing);
            mHandler.sendEmptyMessage(2);
            isPhotoing = false;
        } else {
            mFlashAnimation.startDisplayAndDismissAnimation();
            imageTimeMillis = System.currentTimeMillis();
            String imageTiemMillisStr = DateUtils.getNormalTimeByDate(imageTimeMillis);
            imageFileName = StringUtils.createFileName(imageTiemMillisStr, 0);
            imageFilePath = SdCardUtils.getGuideFullPath(mContext, 2, imageFileName, MainApp.getMainApp().getStorageType());
            // 文件已经存在则删除
            File f = new File(imageFilePath);
            // An existing file at the generated path is removed first, so the file found there
            // afterwards comes from this slap call.
            if (f.exists()) {
                f.delete();
            }
            int photoRet = RtspService.slap(imageFilePath);
            // 1 means the capture was accepted. isPhotoing then stays true until it is cleared,
            // for example by the 10 s timer or a mode switch to video.
            if (photoRet == 1) {
                isPhotoing = true;
            } else {
                mHandler.sendEmptyMessage(2);
                isPhotoing = false;
                showMainThreadToast(R.string.photo_fail);
            }
        }
    }

    /**
     * 1 is photo mode and 2 is video mode, as the icon comments state. Other values only store the
     * mode and update the switch view.
     */
    public void setModeType(int model) {
        mPhotoVideoType = model;
        mModeSwitchView.setModeImgView(model);
        switch (model) {
            case 1:
                // Leaving video mode ends a recording that is still running.
                if (isScoping) {
                    stopScope(mVideoFile, mVideoName,videoType);
                }
                mPhotoVideoButton.setImageResource(R.drawable.custom_shutter);        // 切到拍照模式，显示为白色相机图标
                break;
            case 2:
                // Entering video mode drops any pending photo state, so the next press in photo
                // mode starts a fresh shot.
                isPhotoing = false;
                mPhotoVideoButton.setImageResource(R.drawable.custom_video_main);     // 切到录像录制，显示为红色视频图标
                break;
            default:
                break;
        }
    }

    /**
     * @return 是否正在加载
     */
    private boolean isLoading() {
        // State 4 marks a finished load. A value above 4 counts neither as loading nor as loaded.
        return mY8Y16state < 4;
    }

    public boolean isY8Y16LoadSuccess() {
        return mY8Y16state == 4;

    }

    /**
     * 判断是否是Wifi，Rtsp打开成功,和y8y16加载成功
     */
    private boolean isWifiConnectedRtspOpenY8Y16LoadSuccess(){
        boolean isWifiConnected = NetWorkUtils.isWifiConnected(this);
        return isWifiConnected && isRtspOpenSuc && isY8Y16LoadSuccess();
    }

    /**
     * 判断是否是Wifi，Rtsp打开成功,和y8y16未加载成功
     */
    private boolean isWifiConnectedRtspOpenY8Y16Loading(){
        boolean isWifiConnected = NetWorkUtils.isWifiConnected(this);
        return isWifiConnected && isRtspOpenSuc && isLoading();
    }

    /**
     * y8y16加载完成
     */
    private void loadFinish(){
        // After 200 ms the Wi-Fi, RTSP and y8y16 states are checked again, at the time the
        // runnable runs rather than the time it was posted.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isWifiConnected(mContext)) {
                    // 通道建立和y8y16加载成功
                    if (isRtspOpenSuc && isY8Y16LoadSuccess()) {
                        showToast(R.string.app_connnect_success);
                        if (mClientBinder != null) {
                            ClientSender clientSender = mClientBinder.getClientSender();
                            if (clientSender != null) {
                                clientSender.setHandler(mHandler, mMedia);
                                // 如果正在wifi状态，则开始尝试连接服务端
                                if (NetWorkUtils.isWifiConnected(GuideActivity.this)) {
                                    // Any existing connection is closed before a new one starts,
                                    // so repeated load completions do not stack connections.
                                    clientSender.closeConnect();
                                    clientSender.startConnect();
                                }
                            }
                        }
                    } else {
                        // 异常情况下应关掉连接
                        showToast(R.string.app_connnect_fail);
                        if (isScoping) {
                            stopScope(mVideoFile, mVideoName,videoType);
                        }
                    }
                } else {
                    showMainThreadToast(R.string.app_connnect_fail);
                    if (isScoping) {
                        stopScope(mVideoFile, mVideoName,videoType);
                    }
                }

                // 隐藏加载进度框
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        }, 200);
    }

    /**
     * 刷新屏幕温度，和告警信息
     */
    private void refreshScreenTempAndAlarm(){
        centrePointTemperature = mRealTimeCalcUtils.getCentrePointTemperature();

        maxTemperatureValue = mRealTimeCalcUtils.getOverallMaxTemperature();
        minTemperatureVaule = mRealTimeCalcUtils.getOverallMinTemperature();

        maxTemperaturePoint = mRealTimeCalcUtils.getOverallMaxTemparaturePoint();
        minTemperaturePoint = mRealTimeCalcUtils.getOverallMinTemperaturePoint();
        Log.d("GuideActivity", "全局最高温==" + maxTemperatureValue + "全局最低温===" + minTemperatureVaule);
        //判断是否是C400M 入参是否存在 在判断是否打开了人体映射功能
        if (isC400M && humanParam != null) {
            Log.d("GuideActivity","humanParam.openBodyTempReflected ===" +humanParam.openBodyTempReflected+", "+ humanParam.openSpeedyScreeningMode+", "+humanParam.shutterTempInit);
            if (humanParam.openBodyTempReflected) {
                //判断是否打开了快速筛查
                if (humanParam.openSpeedyScreeningMode) {
                    maxTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, maxTemperatureValue);
                    minTemperatureVaule = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, minTemperatureVaule);
                    Log.d("GuideActivity", "人体映射全局最高温==" + maxTemperatureValue + "人体映射全局最低温===" + minTemperatureVaule);
                } else {
                    maxTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(maxTemperatureValue);
                    minTemperatureVaule = BodyTempWarningUtils.displayBoldBodyTemp(minTemperatureVaule);
                }
            }
        }

        //中心温度
        if ((centrePointTemperature >= calRangeMinTemp) && (centrePointTemperature <= calRangeMaxTemp)) {
            centreTarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(centrePointTemperature)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (centrePointTemperature < calRangeMinTemp) {
            centreTarget = "---";
        } else {
            centreTarget = "+++";
        }
        //最大温度
        if ((maxTemperatureValue >= calRangeMinTemp) && (maxTemperatureValue <= calRangeMaxTemp)) {
            // Only in-range values are converted to the user's unit and given one decimal place.
            maxtarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (maxTemperatureValue < calRangeMinTemp) {
            maxtarget = "---";
        } else {
            maxtarget = "+++";
        }
        //最小温度
        if ((minTemperatureVaule >= calRangeMinTemp) && (minTemperatureVaule <= calRangeMaxTemp)) {
            mintarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (minTemperatureVaule < calRangeMinTemp) {
            mintarget = "---";
        } else {
            mintarget = "+++";
        }

        if (DEBUG) {
            Log.d("GuideActivity", "maxtarget=" + maxtarget + "  mintarget=" + mintarget + "  centreTarget=" + centreTarget);
        }
        //判断是否是C400M 设置他的显示类型
        if (isC400M) {
            //判断当前是否有分析仪创建
            if (mManagerAnalyser.getAllAnalyserNums() > 0) {
                mHighLowCursorMarkShow.setShowMarkIndex(3);
            } else {
                mHighLowCursorMarkShow.setShowMarkIndex(1);
            }
        }

        mHighLowCursorMarkShow.setMarkInfo(maxTemperaturePoint, minTemperaturePoint,
                maxtarget, mintarget, centreTarget, isShowCenter);

        // The centre text is set every refresh, even when isShowCenter is false.
        mCenterTextView.setText(StringUtils.setCenterText(centreTarget));
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }


    /**
     * 更新分析仪的markType
     *
     * @param analyserBean
     */
    private void updateAnalyserMarkType(AnalyserBean analyserBean) {
        // The three flags form eight combinations, and each maps to exactly one mark type. Exactly
        // one setter runs, so the order of these checks does not matter.
        if (!maxStatus && !minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.NONE);
        }

        if (maxStatus && !minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH);
        }

        if (!maxStatus && minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.LOW);

        }

        if (!maxStatus && !minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.AVG);

        }
        if (maxStatus && minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_LOW);

        }

        if (maxStatus && !minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG);

        }

        if (!maxStatus && minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.LOW_AVG);
        }

        if (maxStatus && minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG_LOW);
        }
    }
}

package com.valvatec.capp.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.GuideDateUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.StringUtils;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener ,
        PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener{
    private boolean isIsothermMode;

    private boolean isy16DataNotNull;
    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    private Context mContext;

    private Timer mTimer;
    private File mVideoFile;
    private String mVideoName;
    private int viewPagerPosition = 0;

    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
    /**
     * Cap on the total analysers of all types combined, checked before each add.
     */
    private static int ALL_ANALYSER_NUM_MAX = 10;
    private boolean isAddIsotherm = false;

    ArrayList<AnalysersInterface> analysersInterfaceList;
    private ManagerAnalyser mManagerAnalyser;
    private FrameLayout mClearAnalyzeLayout;
    private ColoredTapeView mColoredTapeView;
    private ImageView mTempDiffImageView;
    private TextView mTempDiffTextView;

    private boolean isScoping;

    private Long videoTiemMillis;
    private String videoTiemMillisStr;

    private int videoType;

    private class RecordTimerTask extends TimerTask {
        private long mRcordTime;

        @Override
        public void run() {
            // Adds a fixed 1000 per tick rather than reading the clock, so the shown time counts
            // ticks, not elapsed wall time.
            mRcordTime += 1000;
            // The Timer runs this on its own thread, so the label and dialog are updated through
            // mainHandler on the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String timeStr = GuideDateUtils.guideMillisecondsToString(mRcordTime);
                    // The first tick lands 200 ms after scheduling with mRcordTime at 1000, which
                    // is below 1500, so the dialog stays up. The second tick, at about 1.2 s,
                    // brings it to 2000, dismisses the dialog and re-enables the record button.
                    // The isShowing check means this happens only once.
                    if(mRcordTime >= 1500 && mScopeProgressDialog.isShowing()) {
                        mPhotoVideoButton.setClickable(true);
                        mScopeProgressDialog.dismiss();
                    }
                    mTimeTextView.setText(timeStr);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until the stream is loaded and Y16 data has arrived. The toast
        // tells a load still in progress apart from a failed one.
        if (!this.isWifiConnectedRtspOpenY8Y16LoadSuccess() || !isy16DataNotNull) {
            if (isWifiConnectedRtspOpenY8Y16Loading()) {
                showToast(R.string.app_lodding);
            } else {
                showToast(R.string.app_connnect_fail);
            }
           return;
        }

        // Page layout differs by model. On C400M, page 0 adds rectangles only and page 1 toggles
        // the temperature difference. Otherwise, page 0 sets isotherms, page 1 adds analysers and
        // page 2 toggles the temperature difference.
        if (isC400M) {
            if (viewPagerPosition == 0) {
                // No analyser is added once the total reaches ALL_ANALYSER_NUM_MAX. extendsView
                // runs before the id is matched, so it also runs for ids no case handles.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    switch (v.getId()) {
                        case R.id.guide_object_square:
                            addAnalysers(AnalyserType.RECT);
                            break;
                    }
                }
            } else if (viewPagerPosition == 1) {
                if (v.getId() == R.id.guide_temp_diff_layout) {
                    // The mode flips whatever the analyser count is. With fewer than two analysers
                    // it still turns on, and only the toast differs.
                    isDeltaTMode = !isDeltaTMode;
                    if (isDeltaTMode) {
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_selected);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.info_text_color));

                        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

                        int count = analysersInterfaceList.size();
                        if (count > 1) {
                            showToast(R.string.select_temp_diff_title);
                        } else {
                            showToast(R.string.please_add_2_analysis_objects_first);
                        }
                    } else {
                        mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    // While in difference mode the analysers are locked in place, and the clear
                    // layout is hidden so they cannot be removed.
                    mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
                    mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
                    updateAnalyserTemperature();
                }
            }
        } else {
            if (viewPagerPosition == 0) {
                // A locked tape blocks every isotherm change on this page, including switching to
                // none.
                if (mColoredTapeView.isLock()) {
                    showToast(getResources().getString(R.string.lock_tip));
                } else {
                    switch (v.getId()) {
                        case R.id.guide_none_isotherm:
                            setNoneMode();
                            Isotherm noneIsotherm = new Isotherm();
                            noneIsotherm.isothermType = Isotherm.IsothermType.None;
                            mColoredTapeView.setColoredTapeIsotherm(noneIsotherm, false);
                            sendIsotherm(noneIsotherm);
                            isIsothermMode = false;
                            break;
                        case R.id.guide_highlow_isotherm:
                            setHighLowMode();
                            Isotherm hightlowIsotherm = new Isotherm();
                            hightlowIsotherm.isothermType = Isotherm.IsothermType.HighLow;

                            // Thresholds at two thirds and one third between the overall min and max
                            float maximumVal = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumVal = mRealTimeCalcUtils.getOverallMinTemperature();
                            // The float times the int 2 stays a float, so /3 does not truncate.
                            float highTmp = (maximumVal - minimumVal ) * 2/3 + minimumVal;

                            float lowTmp = (maximumVal - minimumVal ) * 1/3 + minimumVal;

                            hightlowIsotherm.highTemperature = highTmp;
                            hightlowIsotherm.lowTemperature = lowTmp;
                            if (tempUnit == 1) {
                                hightlowIsotherm.highTemperature = ConvertUnitUtils.c2f(hightlowIsotherm.highTemperature);
                                hightlowIsotherm.lowTemperature = ConvertUnitUtils.c2f(hightlowIsotherm.lowTemperature);
                            }
                            // High-low is the only mode that sets both color and otherColor. The
                            // band above uses the high color, and the band below uses the low
                            // color.
                            hightlowIsotherm.color = hightIsothermColor;
                            hightlowIsotherm.otherColor = lowIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(hightlowIsotherm, false);
                            sendIsotherm(hightlowIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_middle_isotherm:
                            setMidMode();
                            Isotherm middleIsotherm = new Isotherm();
                            middleIsotherm.isothermType = Isotherm.IsothermType.Middle;

                            // Thresholds at two thirds and one third between the overall min and max
                            float middleMaximumVal = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float middleMinimumVal = mRealTimeCalcUtils.getOverallMinTemperature();
                            float middleHighTmp = (middleMaximumVal - middleMinimumVal ) * 2/3 + middleMinimumVal;
                            float middleLowTmp = (middleMaximumVal - middleMinimumVal ) * 1/3 + middleMinimumVal;
                            middleIsotherm.highTemperature = middleHighTmp;
                            middleIsotherm.lowTemperature = middleLowTmp;
                            if (tempUnit == 1) {
                                middleIsotherm.highTemperature = ConvertUnitUtils.c2f(middleIsotherm.highTemperature);
                                middleIsotherm.lowTemperature = ConvertUnitUtils.c2f(middleIsotherm.lowTemperature);
                            }
                            middleIsotherm.color = middleIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(middleIsotherm, false);
                            sendIsotherm(middleIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_high_isotherm:
                            setHighMode();
                            Isotherm highIsotherm = new Isotherm();
                            highIsotherm.isothermType = Isotherm.IsothermType.High;
                            float maximumValHighIsotherm = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumValHighIsotherm = mRealTimeCalcUtils.getOverallMinTemperature();

                            // A single threshold at the midpoint of min and max. Example: min 20,
                            // max 50 gives 35.
                            highIsotherm.highTemperature = (maximumValHighIsotherm + minimumValHighIsotherm) / 2;
                            if (tempUnit == 1) {
                                highIsotherm.highTemperature = ConvertUnitUtils.c2f(highIsotherm.highTemperature);
                            }
                            highIsotherm.color = hightIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(highIsotherm, false);
                            sendIsotherm(highIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_low_isotherm:
                            setLowMode();
                            Isotherm lowIsotherm = new Isotherm();
                            lowIsotherm.isothermType = Isotherm.IsothermType.Low;
                            float maximumValLowIsotherm = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumValLowIsotherm = mRealTimeCalcUtils.getOverallMinTemperature();

                            // Same midpoint as the high isotherm, but stored as lowTemperature.
                            lowIsotherm.lowTemperature = (maximumValLowIsotherm + minimumValLowIsotherm) / 2;
                            if (tempUnit == 1) {
                                lowIsotherm.lowTemperature = ConvertUnitUtils.c2f(lowIsotherm.lowTemperature);
                            }
                            lowIsotherm.color = lowIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(lowIsotherm, false);
                            sendIsotherm(lowIsotherm);
                            isIsothermMode = true;
                            break;
                    }
                }
            } else if (viewPagerPosition == 1) {
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    switch (v.getId()) {
                        case R.id.guide_object_point:
                            addAnalysers(AnalyserType.POINT);
                            break;
                        case R.id.guide_object_line:
                            addAnalysers(AnalyserType.LINE);
                            break;
                        case R.id.guide_object_square:
                            addAnalysers(AnalyserType.RECT);
                            break;
                        case R.id.guide_object_circle:
                            addAnalysers(AnalyserType.ELLIPSE);
                            break;
                    }
                }
            } else if (viewPagerPosition == 2) {
                if (v.getId() == R.id.guide_temp_diff_layout) {
                    isDeltaTMode = !isDeltaTMode;
                    if (isDeltaTMode) {
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_selected);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.info_text_color));

                        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

                        int count = analysersInterfaceList.size();
                        if (count > 1) {
                            showToast(R.string.select_temp_diff_title);
                        } else {
                            showToast(R.string.please_add_2_analysis_objects_first);
                        }
                    } else {
                        mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
                    mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
                    updateAnalyserTemperature();
                }
            }
        }
    }

    private int isothermType;

    private boolean isDeltaTMode;
    private float maxTemperatureValue;
    private float minTemperatureVaule;

    private void setLowMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_selected);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        // When isothermType is 0, both the middle and high-low icons are reset. When it is 1, only
        // the high-low icon is. Any other value leaves both untouched.
        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setHighMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_selected);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setMidMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_selected);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setHighLowMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_selected);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_selected);
        }
    }

    private void setNoneMode() {
        // This is the only mode setter that clears isAddIsotherm; every other one sets it.
        isAddIsotherm = false;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_selected);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_selected);

        if(isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private boolean isC400M;
    private ImageView mPhotoVideoButton;

    private ImageView mLowIsothermImageView;
    private ImageView mHighIsothermImageView;
    private ImageView mMiddleImageView;
    private ImageView mHighLowImageView;
    private ImageView mNoneImageView;

    private TextView mTimeTextView;
    private PopupWindow mPalletPopupWindow;
    private PalletGLAdapter mPalletGLAdapter;

    private int hightIsothermColor;
    private int middleIsothermColor;
    private int lowIsothermColor;

    private void showPalletPopupWindow(View view) {
        // The adapter is registered with ClientManager before the popup shows, so item clicks
        // reach the current adapter.
        ClientManager.getInstance().setGlPalletAdapter(mPalletGLAdapter);
        mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
    }

    private DialogCircleProgress mScopeProgressDialog;

    private int tempUnit;


    //将摄氏度的温度按需要的单位显示
    private float convertTemperatureToRightUnit(float celciusTemUnit) {
        // Takes a Celsius value and returns it in the unit chosen in the app settings.
        return AppUnitManager.convertCByAppUnit(this, celciusTemUnit);
    }

    private LineMenu mLineMenu;

    private void onScopeClick() {
        // The timestamp is taken only when starting. A stop click reuses it, so the name rebuilt
        // below matches the file being recorded.
        if (!isScoping) {
            videoTiemMillis = System.currentTimeMillis();
            videoTiemMillisStr = DateUtils.getNormalTimeByDate(videoTiemMillis);
        }
        String type = "mp4";
        int tempPhotoType = 0;
        String videoPath = StringUtils.createFileName(videoTiemMillisStr,1);
        // videoType 1 records Y8 as mp4 (file type 5), and videoType 2 records Y16 as irgd (file
        // type 6). Any other value leaves ret at 0, which shows the start-failure toast.
        if (videoType == 1) {
            tempPhotoType = 5;
            type = "mp4";
        } else if (videoType == 2) {
            tempPhotoType = 6;
            type = "irgd";
        }

        File videoFile = SdCardUtils.CreateGuideFile(mContext, tempPhotoType, videoPath, MainApp.getMainApp().getStorageType());
        String filepath = videoFile.getAbsolutePath();

        mVideoName = videoPath;
        mVideoFile = videoFile;

        int ret = 0;
        // Stopping passes the rebuilt file and name to stopScope and skips all the start logic
        // below.
        if (isScoping) {
            mPhotoVideoButton.setImageResource(R.drawable.custom_video_main);
            stopScope(videoFile, videoPath, videoType);
        } else {
            mPhotoVideoButton.setImageResource(R.drawable.custom_record_ing);
            // The button is disabled and the progress dialog shown before the space check and the
            // start call. Only the second timer tick dismisses the dialog and re-enables the
            // button.
            mPhotoVideoButton.setClickable(false);
            mScopeProgressDialog.show();
            if (SdCardUtils.freeSpaceIsNotEnough()) {
                showMainThreadToast(R.string.not_free_space);
            } else {
                // A non-empty file already at this path is removed along with its cached record
                // and thumbnail before recording reuses the name.
                if (videoFile.length() > 0) {
                    videoFile.delete();
                    //删除缓存中的文件路径
                    FileHelper.getInstance().deleteFileByPath(filepath);

                    //删除缩略图
                    String thumbPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, filepath, 1);
                    File thumFile = new File(thumbPath);
                    if (thumFile != null && thumFile.exists()) {
                        thumFile.delete();
                    }
                }

                // The extension is stripped before the path goes to scopeStart. Example:
                // ".../a.mp4" becomes ".../a". String.replace removes every occurrence of the
                // extension, not just the trailing one.
                String filepath_scope = filepath.replace("." + type, "");
                if (videoType == 1) {
                    ret = RtspService.scopeStart(filepath_scope, GuideMedia.ScopeType.Y8Only);
                } else if (videoType == 2) {
                    //y16 录屏
                    ret = RtspService.scopeStart(filepath_scope, GuideMedia.ScopeType.Y16Only);
                }

                // Only a return of 1 counts as started. The timer, the visible label and isScoping
                // are set only in that case.
                if (ret == 1) {
                    mTimer = new Timer();
                    RecordTimerTask mTimerTask = new RecordTimerTask();
                    // The first tick comes after 200 ms and the rest every 1000 ms.
                    mTimer.schedule(mTimerTask, 200, 1000);

                    // The label shows zero at once, so it is not blank before the first tick.
                    String recordTime = GuideDateUtils.guideMillisecondsToString(0);
                    mTimeTextView.setVisibility(View.VISIBLE);
                    mTimeTextView.setText(recordTime);

                    isScoping = true;
                } else {
                    // isScoping stays false, so the next click tries a fresh start with a new
                    // timestamp instead of a stop.
                    isScoping = false;
                    this.showMainThreadToast(R.string.scope_start_fail);
                }
            }
        }
    }
}

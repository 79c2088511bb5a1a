package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.GlPalletHoldView;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.model.CalTempParameters;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.InfraUtils;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidelibrary.GLFrameRenderer;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuidePoint;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class receives camera frames and keeps the palette, colour tape, isotherm and parameter
 * panels in step with the device. It also exposes the current analysers.
 */
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener,
        ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    private Handler mainHandler;
    private Context mContext;
    private boolean DEBUG = false;
    private boolean isC400M;
    private boolean isBSeries;//是否是B系列机心
    private boolean isFirstInitCalParams;//第一次初始化相关参数
    private boolean isSyncDevice;

    private float mDistance;//距离
    private float mReflectT;

    private boolean isy16DataNotNull;
    private int mCurrentPalletIndex = 2;

    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    private CalTempParameters mParameters;

    private boolean isFirst;//是否是第一帧数据
    private GLFrameRenderer render;
    private HumanParam humanParam;

    private int currentEmiss;
    private int currentEmissType;

    private int isothermType;

    private int currentDistance;
    private int currentReflectT;

    private int currentHumidity;

    private int ifrNormalWidth;
    private int ifrNoramlHeight;
    private GridView mGLGridView;
    private PalletGLAdapter mPalletGLAdapter;
    private ClickImageView mPallet;
    private ManagerAnalyser mManagerAnalyser;
    private TextView mCenterEmissTextView;
    private BParameterView mBParamSettingLayout;
    private ParameterView mCParamSettingLayout;
    private ColoredTapeView mColoredTapeView;
    private int tempUnit;
    private AtomicInteger frameCount;
    private boolean isTransferData;

    private boolean isManualDimming;//是否是手动调光线
    private int calRangeMinTemp;
    private int calRangeMaxTemp;
    private DialogCircleProgress mSyncProgressDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    /**
     * Device fields arrive as integers: temperatures and distance in tenths, emissivity in
     * hundredths. isLock is 1 when the mapping is locked.
     */
    @Override
    public void OnY16CameraDataTreatY16DataArrived(short[] mIfrFrameData1, int paletteIndex, int emiss, int emissType, int ambient, int humidity, int distance, int reflectTemperature, int width, int height, int isLock, int currentMaxTemergy, int currentMinTemergy, int iso_type, int tempMax, int tempMin, int iso_color, int iso_othercolor, int temp_range_index, int temp_range_max, int temp_range_min, int len_index) {

        // On C400M, a human-parameter request goes out on every frame until MainApp holds one.
        humanParam = MainApp.getMainApp().getHumanParam();

        if (isC400M) {
            if (humanParam == null) {
                ClientManager.getInstance().getHumanRequest();
            }
        }

        // This start time is measured before any early return, so the throttle below covers the
        // whole frame handling.
        long StartTime = SystemClock.uptimeMillis();

        // Device temperatures arrive in tenths of a degree, for example 365 becomes 36.5.
        float topMax = tempMax / 10f;
        float topMin = tempMin / 10f;

        mReflectT = (float) reflectTemperature / 10;
        // When tempUnit is 1, the values shown are converted with c2f. The raw tenths passed to
        // mParameters stay unconverted.
        if (tempUnit == 1) {
            topMax = ConvertUnitUtils.c2f(topMax);
            topMin = ConvertUnitUtils.c2f(topMin);
            mReflectT = ConvertUnitUtils.c2f(mReflectT);
        }
        // While frameCount is positive, each frame uses one count and is dropped until the
        // device's extremes come within 0.2 of the isotherm set on the tape. Once they match, the
        // count is cleared and frames are processed normally again.
        if (frameCount.get() > 0) {
            frameCount.addAndGet(-1);
            switch (mColoredTapeView.getIsotherm().isothermType) {
                case High:
                    if (Math.abs(mColoredTapeView.getIsotherm().highTemperature - topMax) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
                case Low:
                    if (Math.abs(mColoredTapeView.getIsotherm().lowTemperature - topMin) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
                case Middle:
                case HighLow:
                    // For Middle and HighLow the frame is dropped only when both bounds differ by
                    // more than 0.2, so one matching bound is enough.
                    if (Math.abs(mColoredTapeView.getIsotherm().lowTemperature - topMin) > 0.2f &&
                            Math.abs(mColoredTapeView.getIsotherm().highTemperature - topMax) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
            }
        }

        // Without isTransferData, a frame only updates the isotherm wait above. Parameters, the UI
        // and the temperature calculation are left alone, and there is no throttling sleep.
        if (isTransferData) {
            if (isC400M) {
                // C400M uses a fixed calculation range of 20 to 60. Other devices send tenths, and
                // integer division truncates toward zero, so -205 becomes -20.
                calRangeMinTemp = 20;
                calRangeMaxTemp = 60;
            } else {
                calRangeMinTemp = temp_range_min / 10;
                calRangeMaxTemp = temp_range_max / 10;
            }

            mColoredTapeView.setTemperatureRangeLimit(calRangeMinTemp, calRangeMaxTemp);

            // Distance arrives in tenths of a metre, for example 25 becomes 2.5. When distance
            // unit index 1 is selected it is converted with m2inch.
            mDistance = (float) distance / 10;
            if (AppSettingManager.getDistanceUnitIndex(mContext) == 1) {
                mDistance = ConvertUnitUtils.m2inch(mDistance);
            }

            // This runs on the first transferred frame only. It seeds the cached current* values
            // that the device-sync comparison below relies on.
            if (isFirstInitCalParams) {
                currentEmiss = emiss;
                currentEmissType = emissType;
                currentReflectT = reflectTemperature;
                currentDistance = distance;
                currentHumidity = humidity;
                mParameters.setEmissCustom(emiss);
                mParameters.setEmiss(emiss);
                mParameters.setEmissType(emissType);
                mParameters.setAmbient(ambient);
                mParameters.setHumidity(humidity);
                mParameters.setObjectDistance(distance);
                mParameters.setReflectTemp(reflectTemperature);
                mParameters.setManualMapping(isLock);
                mParameters.setMaxMapping(currentMaxTemergy);
                mParameters.setMinMapping(currentMinTemergy);
                mParameters.setIsoType(iso_type);
                mParameters.setIsoMax(tempMax);
                mParameters.setIsoMin(tempMin);
                mParameters.setIsoColor(iso_color);
                mParameters.setIsoOtherColor(iso_othercolor);
                if (DEBUG) {
                    Log.d("GuideActivity", "palette_index===>" + paletteIndex + "  manual_mapping===>" + isLock + "  tmax_mapping===>" + currentMaxTemergy
                            + "   tmin_mapping===>" + currentMinTemergy);
                    Log.d("GuideActivity", "temp_range_max===>" + temp_range_max + "  temp_range_min===>" + temp_range_min);
                }

                // The flag is cleared before posting, so later frames never repeat this seeding.
                isFirstInitCalParams = false;

                // Widgets are touched only through mainHandler. Values read inside the runnable
                // are those at the time it runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("GuideActivity", "isBSeries===>" + isBSeries);
                        Logger.d("GuideActivity", "mDistance===>" + mDistance);
                        if (isBSeries) {
                            mBParamSettingLayout.setDistance(mDistance);
                            mBParamSettingLayout.setHumidity(currentHumidity);
                            mBParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            mBParamSettingLayout.setReflectT((int) mReflectT);
                        } else {
                            mCParamSettingLayout.setDistance((int) mDistance);
                            mCParamSettingLayout.setHumidity(currentHumidity);
                            mCParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            mCParamSettingLayout.setReflectT((int) mReflectT);
                        }

                        // Emissivity arrives in hundredths, for example 95 is shown as ε=0.95.
                        mCenterEmissTextView.setText("ε=" + ((float) emiss / 100f));
                        mCurrentPalletIndex = paletteIndex;
                        // Any palette index below 1 shows the normal icon. Every other index shows
                        // the pressed icon.
                        if (paletteIndex < 1) {
                            mPallet.setImageResource(R.drawable.color_normal);
                        } else {
                            mPallet.setImageResource(R.drawable.color_pressed);
                        }
                        mPalletGLAdapter.setCurrentItem(paletteIndex);
                        mColoredTapeView.setCurrentIndex(paletteIndex);
                    }
                });
            }
            // Device values are compared with the cached ones, and only the fields that changed
            // are written to mParameters and the settings layout. After that, setParamter runs,
            // the dialog closes and isSyncDevice is cleared.
            if (isSyncDevice) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDistance != distance) {
                            mParameters.setObjectDistance(distance);
                            currentDistance = distance;
                            if (isBSeries) {
                                mBParamSettingLayout.setDistance(mDistance);
                            } else {
                                mCParamSettingLayout.setDistance((int) mDistance);
                            }
                        }

                        if (currentHumidity != humidity) {
                            mParameters.setHumidity(humidity);
                            currentHumidity = humidity;
                            if (isBSeries) {
                                mBParamSettingLayout.setHumidity(currentHumidity);
                            } else {
                                mCParamSettingLayout.setHumidity(currentHumidity);
                            }
                        }

                        if (currentEmissType != emissType || currentEmiss != emiss) {
                            mParameters.setEmissType(emissType);
                            mParameters.setEmiss(emiss);
                            currentEmissType = emissType;
                            currentEmiss = emiss;
                            if (isBSeries) {
                                mBParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            } else {
                                mCParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            }
                            mCenterEmissTextView.setText("ε=" + ((float) currentEmiss / 100f));
                        }

                        if (currentReflectT != reflectTemperature) {
                            mParameters.setReflectTemp(reflectTemperature);
                            currentReflectT = reflectTemperature;
                            if (isBSeries) {
                                mBParamSettingLayout.setReflectT((int) mReflectT);
                            } else {
                                mCParamSettingLayout.setReflectT((int) mReflectT);
                            }
                        }

                        setParamter();
                        showToast(getResources().getString(R.string.device_sync_success));
                        isSyncDevice = false;
                        if (mSyncProgressDialog.isShowing()) {
                            mSyncProgressDialog.dismiss();
                        }
                    }
                });
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPalletIndex != paletteIndex) {
                        mCurrentPalletIndex = paletteIndex;
                        if (paletteIndex < 1) {
                            mPallet.setImageResource(R.drawable.color_normal);
                        } else {
                            mPallet.setImageResource(R.drawable.color_pressed);
                        }
                        mPalletGLAdapter.setCurrentItem(paletteIndex);
                        mColoredTapeView.setCurrentIndex(paletteIndex);
                    }

                    // This is skipped while a lock change from the app is pending, and always on
                    // C400M.
                    if (!ClientManager.getInstance().isSetLock() && !isC400M) {
                        // `==` binds tighter than `^`, so this is isLock() XOR (isLock == 1). The
                        // tape lock state is updated only when it disagrees with the device.
                        if (mColoredTapeView.isLock() ^ isLock == 1) {
                            mColoredTapeView.updateLockState(isLock == 1);
                        }
                    }

                    // These shadow the outer topMax and topMin. They come from the mapping range,
                    // not from tempMax and tempMin.
                    float topMax = currentMaxTemergy / 10f;
                    float topMin = currentMinTemergy / 10f;
                    if (tempUnit == 1) {
                        topMin = ConvertUnitUtils.c2f(topMin);
                        topMax = ConvertUnitUtils.c2f(topMax);
                    }

                    // In tape mode 1 the tape's low and high values are never overwritten from the
                    // device here.
                    if (mColoredTapeView.getMode() != 1) {
                        if (!mColoredTapeView.isLock()) {
                            mColoredTapeView.setLowHight(topMin, topMax);
                        }
                    }

                    if (!ClientManager.getInstance().isSetHighLow()) {
                        if (isLock == 1) {
                            // The floats are compared exactly. The minimum is ignored while manual
                            // dimming is active.
                            if (mColoredTapeView.getMaxTemperature() != topMax || (mColoredTapeView.getMinTemperature() != topMin && !isManualDimming)) {
                                mColoredTapeView.setLowHight(topMin, topMax);
                            }
                        }
                    }

                    if (!ClientManager.getInstance().isSetIsotherm()) {
                        if (mColoredTapeView.getMode() != 1) {
                            // The isotherm receives the raw tenths values, not the converted ones.
                            synchronizedIsotherm(iso_type, tempMax, tempMin, iso_color, iso_othercolor);
                        }
                    }
                }
            });

            // A null Y16 frame skips the temperature calculation and clears isy16DataNotNull.
            if (mIfrFrameData1 != null) {
                isy16DataNotNull = true;
                mRealTimeCalcUtils.setTemperatureParameter(mIfrFrameData1);
                // This message is sent only after the new frame has been given to
                // mRealTimeCalcUtils.
                mHandler.sendEmptyMessage(1);
            }else{
                isy16DataNotNull = false;
            }

            long endTime = SystemClock.uptimeMillis();
            long times = endTime - StartTime;

            // 如果处理单帧所用时间小于1秒则sleep对应时间
            if (times < 1000) {
                try {
                    Thread.sleep(1000 - times);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnY8CameraDataTreatYUVDataArrived(int previewWidth, int previewHeight, byte[] yData, byte[] uData, byte[] vData) {
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && render != null) {
            // The render size is set once, from the first frame. Later size changes are not passed
            // to the renderer.
            if (!isFirst) {
                isFirst = true;
                render.update(previewWidth, previewHeight);
            }
            render.update(yData, uData, vData);

            if (mGLGridView != null) {
                // This refreshes each palette thumbnail in the grid from the current Y plane.
                // getChildAt returns null for positions that have no child view, and those
                // positions are skipped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLGridView.getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < mGLGridView.getCount(); i++) {
                                View view1 = mGLGridView.getChildAt(i);
                                if (view1 != null) {
                                    GlPalletHoldView holdView = (GlPalletHoldView) view1.getTag();
                                    int[] argbnew = holdView.tag.getPaletteArray();
                                    // An empty palette array ends the whole refresh, so the
                                    // remaining thumbnails keep their old images.
                                    if (argbnew.length == 0) {
                                        return;
                                    }
                                    ImageView view = holdView.glFrameImageView;
                                    // The thumbnail size comes from ifrNormalWidth and
                                    // ifrNoramlHeight, not from the preview size, and only yData
                                    // is used.
                                    Bitmap bitmap = InfraUtils.convertToBitmap(ifrNormalWidth, ifrNoramlHeight, 4, argbnew, yData);
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public GuideAnalyser[] getCurrentAnalysers() {
        // Returns null when there is no analyser manager, and an empty array when it holds no
        // analysers.
        GuideAnalyser[] analysers;
        if (mManagerAnalyser != null) {
            ArrayList<AnalysersInterface> analysersList = mManagerAnalyser.getAllAnalyser();
            int length = analysersList.size();
            analysers = new GuideAnalyser[length];
            for (int i = 0; i < length; i++) {
                AnalysersInterface analysersInterface = analysersList.get(i);
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                GuideAnalyser analyser = new GuideAnalyser();
                analyser.name = analysersInterface.getTitle();
                analyser.analyser_type = analysersInterface.getType().getType();
                // Every analyser shares the current global emissivity, distance, humidity and
                // reflected temperature.
                analyser.emiss = mParameters.getEmiss();
                analyser.emiss_type = mParameters.getEmissType();
                analyser.distance = mParameters.getObjectDistance();
                analyser.humidity = mParameters.getHumidity();
                analyser.reflectT = mParameters.getReflectTemp();
                analyser.mark_type = analyserBean.getMarkType().getType();
                // Adding 0.5 and casting rounds positive values half up, for example 36.5 becomes
                // 37. Casting truncates toward zero, so -1.7 becomes -1.2 and then -1.
                analyser.tmax = (int) (analyserBean.getTempMax() + 0.5f);
                analyser.tavg = (int) (analyserBean.getTempAvg() + 0.5f);
                analyser.tmin = (int) (analyserBean.getTempMin() + 0.5f);
                // Every analyser is sent the same fixed alarm settings.
                analyser.alarm_type = 0;
                analyser.alarm_maxt = 50;
                analyser.alarm_avgt = 20;
                analyser.alarm_mint = 0;

                PointF[] points = analysersInterface.getPositionPoint();
                int length2 = points.length;
                GuidePoint[] guidePoints = new GuidePoint[length2];
                for (int m = 0; m < length2; m++) {
                    // Point coordinates are truncated to whole pixels, for example 12.9 becomes
                    // 12.
                    GuidePoint analyserPoint = new GuidePoint((int) points[m].x, (int) points[m].y);
                    guidePoints[m] = analyserPoint;
                }
                analyser.points = guidePoints;
                analysers[i] = analyser;
            }
        } else {
            analysers = null;
        }
        return analysers;
    }
}

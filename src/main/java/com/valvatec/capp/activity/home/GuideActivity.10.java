package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogWithSingleBtn;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.model.CalTempParameters;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {
    //调试开关
    private boolean DEBUG = false;
    //引导布局
    private LinearLayout mGuideLayout;

    private DialogCircleProgress mSyncProgressDialog;
    private boolean isLandscape;
    //被移动
    private LinearLayout mMoevedLinearLayout;
    //布局全局context
    private Context mContext;
    //计算工具类
    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    //camera 的surface
    private LinearLayout mCameraLayout;

    //是否是400m
    private boolean isC400M;
    //控件的显示模式：默认选中【目标按钮】
    private int widgetStatus = 1;
    private RelativeLayout mLinemenuLayout;

    //温谱图的上下限
    private int mHightValue, mLowValue;
    //分析器
    private ManagerAnalyser mManagerAnalyser;

    //当前的反射温度，湿度，发射率，距离,发射率类型
    private int currentReflectT, currentHumidity, currentEmiss, currentDistance, currentEmissType;

    //测温参数
    private CalTempParameters mParameters;

    /**
     * The upper bound for chart clamping and for the high-limit wheel.
     */
    private int calRangeMaxTemp;
    //布局视图
    private ColoredTapeView mColoredTapeView;
    //分析器盛放图表控件
    private FrameLayout mViewpagerLayout;
    //布局宽度参数
    private FrameLayout.LayoutParams colorTapefl;
    //分析器按钮
    private FrameLayout mClearAnalyzeLayout;
    //当前温度单位
    private int tempUnit;
    //下拉式分析器布局
    private RelativeLayout mGuideObjectParamLayout;

    private TextView mCenterEmissTextView;
    //参数按钮
    private ParameterView mCParamSettingLayout;
    private BParameterView mBParamSettingLayout;
    //滚轮控件
    private IntegerWheelDialog integerWheelDialog;

    //是否添加分析器
    private boolean isSyncDevice, isAddAnalyser = false;
    /**
     * The current colour tape limits, changed live by the wheel dialog.
     */
    private float minTemperature;
    private float maxTemperature;

    private boolean isBSeries;

    /**
     * The lower bound for chart clamping and for the low-limit wheel.
     */
    private int calRangeMinTemp;
    private boolean isy16DataNotNull;
    /**
     * Set whenever the wheel changes a limit; never cleared here.
     */
    private boolean isManualDimming;
    private int dialogType;
    //目标移动的布局内的控件
    private CustomButtonView mObjectButtonView;
    private CustomButtonView mParamButtonView;
    //分析器
    private LineChart mAnalyserTempChart;
    /**
     * Margins for the line menu, cleared in landscape guide mode.
     */
    private ViewGroup.MarginLayoutParams vmp;


    /**
     * 画线
     * 构建显示数据
     *
     * @param analyserName
     * @param points
     */
    private void setData2Chart(String analyserName, PointF[] points) {
        // Null or empty input returns early and leaves the chart's previous data in place.
        if (analyserName == null || points == null || points.length == 0) {
            return;
        }
        int length = points.length;
        //获取结果数据
        List<Entry> yVals = new ArrayList<>();
        // Sampling stride that keeps the chart to roughly 30 to 59 entries. For example, 95 points
        // give a stride of 3, so indices 0, 3, …, 93 are plotted (32 entries). Fewer than 30
        // points give 0, which is raised to 1 so every point is plotted.
        int disNum = length / 30;
        if (disNum <= 0) {
            disNum = 1;
        }
        for (int i = 0; i < length; i += disNum) {
            PointF pointF = points[i];
            float currPointTemp = mRealTimeCalcUtils.getPointTemperature((int) pointF.x, (int) pointF.y);
            // The clamp to the calibrated range runs before unit conversion, so the bounds are
            // compared with the raw value from getPointTemperature.
            if (currPointTemp > calRangeMaxTemp) {
                currPointTemp = calRangeMaxTemp;
            }
            if (currPointTemp < calRangeMinTemp) {
                currPointTemp = calRangeMinTemp;
            }
            //构造数据
            currPointTemp = AppUnitManager.convertCByAppUnit(mContext, currPointTemp);
            // X is the original point index plus one, not the sample count, so with a stride of 3
            // the x values run 1, 4, 7, …
            yVals.add(new Entry((i + 1) * 1f, currPointTemp));
        }
        //点赋值
        LineDataSet set = new LineDataSet(yVals, analyserName);
        set.setCubicIntensity(0.5f);
        set.setDrawFilled(true);
        set.setDrawCircles(true);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setColor(Color.BLUE);
        set.setCircleColor(Color.RED);
        set.setDrawValues(false);
        LineData data = new LineData(set);
        mAnalyserTempChart.setData(data);
        //更新
        mAnalyserTempChart.invalidate();

    }

    /**
     * 添加数据分析器
     *
     * @param analyserType
     */
    private void addAnalysers(AnalyserType analyserType) {
        int modelNum = mManagerAnalyser.getAnalyserNums(analyserType);
        //每种分析器最多4个
        if (modelNum < 4) {
            isAddAnalyser = true;
            //3 添加分析器
            AnalyserBean analyserBean = new AnalyserBean();
            analyserBean.setAnalyserType(analyserType);
            analyserBean.setDistance(currentDistance);
            analyserBean.setEmiss(currentEmiss);
            analyserBean.setEmissType(currentEmissType);
            analyserBean.setHumidity(currentHumidity);
            analyserBean.setReflectT(currentReflectT);
            // A mark type is set only while the analyse setting is switched on.
            if (AppSettingManager.getAnalyzeStatus(mContext)) {
                updateAnalyserMarkType(analyserBean);
            }
            mManagerAnalyser.addDefaultAnalyser(analyserBean);
            mClearAnalyzeLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.item_analyser_num_max_tip);
        }
    }

    private void hint() {
        DialogWithSingleBtn tipBtn = new DialogWithSingleBtn(mContext, getResources().getString(R.string.base_dialog_tip), getResources().getString(R.string.tip_content), getResources().getString(R.string.ok));
        tipBtn.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
            @Override
            public void dialogWithSingleBtnOnClick() {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    private void showWheelDialog(int x, int y, int minValueTemp, int maxValueTemp, int currValue, int type) {
        integerWheelDialog = new IntegerWheelDialog(mContext, minValueTemp, maxValueTemp, currValue, "", false, false);
        if (integerWheelDialog.isShowing()) {
            return;
        }
        integerWheelDialog.show();
        integerWheelDialog.setPosition(x, y);
        if (isLandscape) {
            integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_width), mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_height));
        } else {
            integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_width), mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_height));
        }
        //dialogType：2 为高温，1 为低温
        integerWheelDialog.setOnTextChangeListener(new IntegerWheelDialog.OnTextChangListener() {
            @Override
            public void onTextChanged(int index, int value, View view) {
                // Dragging only previews the new limit on the colour tape; nothing is sent until
                // onValueSaved.
                if (dialogType == 2) {
                    if (maxTemperature != value) {
                        isManualDimming = true;
                        maxTemperature = value;
                    }
                } else if (dialogType == 1) {
                    if (minTemperature != value) {
                        isManualDimming = true;
                        minTemperature = value;
                    }
                }
                mColoredTapeView.setLowHight(minTemperature, maxTemperature);
                mColoredTapeView.invalidate();
            }

            @Override
            public void onValueSaved(int index, int value, View view) {
                if (dialogType == 2) {
                    if (mHightValue != value) {
                        isManualDimming = true;
                        mHightValue = value;
                    }
                    // Always taken from the saved value, so a preview left by onTextChanged is
                    // replaced even when mHightValue did not change.
                    maxTemperature = value;
                } else if (dialogType == 1) {
                    if (mLowValue != value) {
                        isManualDimming = true;
                        mLowValue = value;
                    }
                    minTemperature = value;
                }
                // Sends both limits, so the side not being edited keeps its current value.
                sendDimming(minTemperature, maxTemperature);
            }
        });
        integerWheelDialog.setOnDismissListener(this);
        // The listeners read this field when they fire, so the type of the most recently opened
        // dialog decides which limit changes.
        dialogType = type;
    }

    //弹出上下限设置界面
    private void showHightLowWheelDialog(boolean isHigh, float higTempValue, float lowTempValue) {
        int[] location = new int[2];
        mColoredTapeView.getLocationOnScreen(location);
        //高温：最低温度不能小于低温的温度
        if (isHigh) {
            // Screen position is the left edge and vertical centre of the lock rectangle. For
            // example, a tape at screen y 200 with a rectangle top of 100 and height 40 puts the
            // dialog at y 320.
            int dialogx = location[0] + mColoredTapeView.getHighLockBackRect().left;
            int dialogy = location[1] + mColoredTapeView.getHighLockBackRect().top + (int) (mColoredTapeView.getHighLockBackRect().height() / 2);
            // The high wheel ranges from the rounded low limit to calRangeMaxTemp. For example,
            // low 20.6 gives a minimum of 21, and high 35.4 starts the wheel at 35.
            showWheelDialog(dialogx, dialogy, (int) (lowTempValue + 0.5f), calRangeMaxTemp, (int) (higTempValue + 0.5f), 2);
        } else {
            int dialogX = location[0] + mColoredTapeView.getLowLockBackRect().left;
            int dialogY = location[1] + mColoredTapeView.getLowLockBackRect().top + (int) (mColoredTapeView.getLowLockBackRect().height() / 2);
            //低温：最高温度设置不能大于高温
            showWheelDialog(dialogX, dialogY, calRangeMinTemp, (int) higTempValue, (int) lowTempValue, 1);
        }
    }

    /**
     * C系列目标按钮显示
     */
    private void switchToObjectButton() {
        widgetStatus = 1;
        mGuideLayout.setVisibility(View.GONE);
        mGuideObjectParamLayout.setVisibility(View.VISIBLE);
        mCParamSettingLayout.setVisibility(View.GONE);
        mBParamSettingLayout.setVisibility(View.GONE);
        mViewpagerLayout.setVisibility(View.VISIBLE);
        mCameraLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.VISIBLE);

        //非C400M时显示线菜单
        if (!isC400M) {
            mLinemenuLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * C系列参数按钮显示
     */
    private void switchToParamButton() {
        widgetStatus = 2;
        if (isLandscape) {
            mViewpagerLayout.setVisibility(View.VISIBLE);
            mCameraLayout.setVisibility(View.VISIBLE);
            if (!isC400M) {
                mLinemenuLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // INVISIBLE keeps the chart and camera areas in the layout while the parameter panel
            // is shown in portrait.
            mViewpagerLayout.setVisibility(View.INVISIBLE);
            mLinemenuLayout.setVisibility(View.INVISIBLE);
            mCameraLayout.setVisibility(View.INVISIBLE);
        }


        mGuideLayout.setVisibility(View.GONE);
        mGuideObjectParamLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.GONE);
        // Only one parameter panel is shown here; the other is hidden by switchToObjectButton and
        // switchToGuide.
        if (isBSeries) {
            mBParamSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mCParamSettingLayout.setVisibility(View.VISIBLE);
        }

    }

    private void switchToGuide() {
        //处理引导布局
        mGuideLayout.setVisibility(View.VISIBLE);
        mCameraLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.VISIBLE);

        mGuideObjectParamLayout.setVisibility(View.GONE);
        mViewpagerLayout.setVisibility(View.INVISIBLE);
        mCParamSettingLayout.setVisibility(View.GONE);
        mBParamSettingLayout.setVisibility(View.GONE);
        //横屏时隐藏分析器按钮并复原边距
        if (isLandscape) {
            //占位控件隐藏，
            mClearAnalyzeLayout.setVisibility(View.GONE);
            //长度边距复原
            colorTapefl.setMargins(0, 0, 0, 0);
            //重新设置
            vmp.setMargins(0, 0, 0, 0);
            // Reassigning the params applies the reset margins to the line menu.
            mLinemenuLayout.setLayoutParams(vmp);
        }

    }

    /**
     * 参数同步
     */
    private void paramCancel() {
        //如果设备联机
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
            //同步参数
            mSyncProgressDialog.show();
            //关闭本地参数
            RtspService.setLocalParamEnabled(false);
            // Set before the thread starts so the delayed check sees it.
            isSyncDevice = true;
            // After 3 s this posts message 3, but only if isSyncDevice is still true, so clearing
            // the flag within that window suppresses it. An interrupt skips the message entirely.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        if (isSyncDevice) {
                            mHandler.sendEmptyMessage(3);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
            showToast(R.string.app_lodding);
        } else {
            showToast(R.string.app_connnect_fail);
        }


    }

    /**
     * 参数应用成功，------>目标温度
     */
    private void paramComplete() {
        // Both the stream and the y16 data must be ready before local parameters are re-enabled.
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
            //设置参数
            RtspService.setLocalParamEnabled(true);
            mParamButtonView.setParamButtonUnSelected();
            mObjectButtonView.setObjButtonSelected();
            switchToObjectButton();
            showToast(R.string.apply_success);
        } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
            showToast(R.string.app_lodding);
        } else {
            showToast(R.string.app_connnect_fail);
        }
    }

    /**
     * 设置发射率类型/变更
     *
     * @param type
     */
    private void emissivityChange(int type, int emiss) {
        if (DEBUG) {
            Log.d("GuideActivity", "type===>" + type + "  emiss===>" + emiss);
        }
        currentEmissType = type;
        currentEmiss = emiss;

        mParameters.setEmissType(type);
        mParameters.setEmiss(emiss);

        // Emissivity is kept in hundredths, so 95 shows as "ε=0.95".
        mCenterEmissTextView.setText("ε=" + emiss / 100.0f);
        ClientManager.getInstance().sendEmissRequest(emiss);
        setParamter();
    }

    private void reflectTChange(int value) {
        float temp = value;
        if (tempUnit == 1) {
            //华氏度转摄氏度f2c
            temp = ConvertUnitUtils.f2c(value);
        }
        //将单位设置为摄氏度*10
        currentReflectT = (int) (temp * 10);
        mParameters.setReflectTemp(currentReflectT);
        ClientManager.getInstance().sendReflectTempRequest((int) temp);
        setParamter();
    }

    private void distanceChange(int value) {
        float distance = value;
        int unitIndex = AppSettingManager.getDistanceUnitIndex(mContext);
        if (unitIndex == 1) {
            //英寸转米
            distance = ConvertUnitUtils.inch2m(value);
        }
        // Stored and sent in tenths of a metre. For example, 100 inches is 2.54 m, which becomes
        // 25.
        currentDistance = (int) (distance * 10);
        mParameters.setObjectDistance(currentDistance);
        ClientManager.getInstance().sendObjDistanceRequest(currentDistance);
        setParamter();
    }

    private void humidityChange(int humidity) {
        currentHumidity = humidity;
        mParameters.setHumidity(humidity);
        ClientManager.getInstance().sendHumidityRequest(humidity);
        setParamter();
    }


}

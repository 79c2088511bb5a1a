package com.valvatec.capp.activity.home;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.BodyTempWarningUtils;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the analyser info list and the line temperature chart in step with the analysers held by
 * mManagerAnalyser.
 */
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener, ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
    /**
     * Replaced with the manager's list on every refresh.
     */
    ArrayList<AnalysersInterface> analysersInterfaceList;
    private List<AlalyzeTemperature> mAnalyserList;
    private ManagerAnalyser mManagerAnalyser;
    private RealTimeCalcTempUtils mRealTimeCalcUtils;//分析对象实时数据计算工具类

    private FrameLayout mContentFrameLayout;
    private boolean isDeltaTMode;
    /**
     * Not written by updateAnalyserTemperature, whose locals of the same names shadow these
     * fields.
     */
    private PointF maxTemperaturePoint;
    private PointF minTemperaturePoint;
    private float maxTemperatureValue;
    private float minTemperatureVaule;
    private View mAnalyserTempChartView;
    /**
     * Inclusive bounds in the same unit as the calculated temperatures. Values below show as "---"
     * and values above as "+++".
     */
    private int calRangeMinTemp;
    private int calRangeMaxTemp;
    private HumanParam humanParam;
    /**
     * Body-temperature mapping of analyser values applies only when this is set and humanParam
     * enables it.
     */
    private boolean isC400M;

    /**
     * Recomputes every analyser's temperatures for the current frame and writes them back into
     * each analyser. It then rebuilds the text list (single values, or pair differences in delta
     * mode) and shows the line chart for a selected line analyser.
     */
    private void updateAnalyserTemperature() {
        //分析温度数据更新
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        // The list is rebuilt from scratch on every refresh, and the adapter notified at the end
        // redraws from it.
        mAnalyserList.clear();
        // A null list from the manager leaves the info list empty and the chart untouched, but the
        // adapter is still notified.
        if (analysersInterfaceList != null) {
            //选中的折线分析对象的点和名称
            PointF[] pointFS = null;
            String name = null;
            for (AnalysersInterface analyserEntity : analysersInterfaceList) {
                //折线温度图数据转换处理
                if (!isDeltaTMode && analyserEntity.isSelect() && analyserEntity.getType() == AnalyserType.LINE) {
                    pointFS = analyserEntity.getAllPoints();
                    name = analyserEntity.getTitle();
                }
                //计算分析对象实时数据
                mRealTimeCalcUtils.calcVideoAnalyserTemparature(analyserEntity);

                // These locals shadow the fields of the same names, so this method never updates
                // the activity-level max/min value and point fields.
                float maxTemperatureValue;
                float minTemperatureVaule;
                float avgTemperatureValue;
                PointF maxTemperaturePoint;
                PointF minTemperaturePoint;

                // These getters take no arguments and return the result of the latest
                // calcVideoAnalyserTemparature call. They must be read right after that call for
                // each analyser, or this analyser would get the previous one's values.
                avgTemperatureValue = mRealTimeCalcUtils.getAnalyzeAvgTemperature();
                maxTemperatureValue = mRealTimeCalcUtils.getAnalyzeMaxTemperature();
                minTemperatureVaule = mRealTimeCalcUtils.getAnalyzeMinTemperature();
                maxTemperaturePoint = mRealTimeCalcUtils.getAnalyzeMaxPoint();
                minTemperaturePoint = mRealTimeCalcUtils.getAnalyzeMinPoint();

                Log.d("GuideActivity", "分析对象的最高温值==" + maxTemperatureValue + "分析对象的最低温值==" + minTemperatureVaule);


                // Body-temperature mapping is applied before the values are stored in the bean and
                // range-checked. The bean, the list text and the delta differences therefore all
                // carry the mapped values. The max and min points are left as measured.
                if (isC400M) {
                    if (null != humanParam && humanParam.openBodyTempReflected) {
                        // Speedy screening maps each value against humanParam.shutterTempInit;
                        // otherwise each value goes through displayBoldBodyTemp on its own.
                        if (humanParam.openSpeedyScreeningMode) {
                            maxTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, maxTemperatureValue);
                            minTemperatureVaule = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, minTemperatureVaule);
                            avgTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, avgTemperatureValue);

                            Log.d("GuideActivity", "人体映射分析对象的全局最高温==" + maxTemperatureValue + "人体映射分析对象的全局最低温===" + minTemperatureVaule);

                        } else {
                            maxTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(maxTemperatureValue);
                            minTemperatureVaule = BodyTempWarningUtils.displayBoldBodyTemp(minTemperatureVaule);
                            avgTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(avgTemperatureValue);
                        }
                    }
                }

                AnalyserBean analyserBean = analyserEntity.getAnalyserEntity();
                analyserBean.setTempAvg(avgTemperatureValue);
                analyserBean.setTempMax(maxTemperatureValue);
                analyserBean.setMaxTempPoint(maxTemperaturePoint);
                analyserBean.setTempMin(minTemperatureVaule);
                analyserBean.setMinTempPoint(minTemperaturePoint);

                // Writes the fresh values back into the analyser, so later reads of its bean see
                // this frame's data.
                analyserEntity.setAnalyserEntity(analyserBean, true); //更新分析对象实体数据

                //分析温度数据
                if (!isDeltaTMode) {
                    AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                    alalyzeTemperature.setAlayzeName(analyserEntity.getTitle());

                    // Mark types without a case here still add an entry, holding only the analyser
                    // name.
                    switch (analyserBean.getMarkType()) {
                        case HIGH:
                            String maxStr = getResources().getString(R.string.max) + ":";
                            // The range check is inclusive and uses the value before unit
                            // conversion, so calRangeMinTemp and calRangeMaxTemp must be in the
                            // same unit as the calculated temperatures. With a range of -20 to
                            // 150, 151.2 shows "+++" and -25 shows "---". A NaN fails both
                            // comparisons and shows "+++".
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr = maxStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr = maxStr + "---";
                            } else {
                                maxStr = maxStr + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr);
                            break;
                        case LOW:
                            String minStr = getResources().getString(R.string.min) + ":";
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr = minStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr = minStr + "---";
                            } else {
                                minStr = minStr + "+++";
                            }
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr);
                            break;
                        case AVG:
                            String avgStr = getResources().getString(R.string.avg) + ":";
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr = avgStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr = avgStr + "---";
                            } else {
                                avgStr = avgStr + "+++";
                            }
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr);
                            break;
                        case HIGH_LOW:
                            String maxStr2 = getResources().getString(R.string.max) + ":";
                            String minStr2 = getResources().getString(R.string.min) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr2 = maxStr2 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr2 = maxStr2 + "---";
                            } else {
                                maxStr2 = maxStr2 + "+++";
                            }
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr2 = minStr2 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr2 = minStr2 + "---";
                            } else {
                                minStr2 = minStr2 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr2);
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr2);
                            break;
                        case HIGH_AVG:
                            String maxStr3 = getResources().getString(R.string.max) + ":";
                            String avgStr3 = getResources().getString(R.string.avg) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr3 = maxStr3 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr3 = maxStr3 + "---";
                            } else {
                                maxStr3 = maxStr3 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr3 = avgStr3 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr3 = avgStr3 + "---";
                            } else {
                                avgStr3 = avgStr3 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr3);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr3);
                            break;
                        case LOW_AVG:
                            String minStr4 = getResources().getString(R.string.min) + ":";
                            String avgStr4 = getResources().getString(R.string.avg) + ":";
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr4 = minStr4 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr4 = minStr4 + "---";
                            } else {
                                minStr4 = minStr4 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr4 = avgStr4 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr4 = avgStr4 + "---";
                            } else {
                                avgStr4 = avgStr4 + "+++";
                            }
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr4);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr4);
                            break;
                        case HIGH_AVG_LOW:
                            String maxStr5 = getResources().getString(R.string.max) + ":";
                            String minStr5 = getResources().getString(R.string.min) + ":";
                            String avgStr5 = getResources().getString(R.string.avg) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr5 = maxStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr5 = maxStr5 + "---";
                            } else {
                                maxStr5 = maxStr5 + "+++";
                            }
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr5 = minStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr5 = minStr5 + "---";
                            } else {
                                minStr5 = minStr5 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr5 = avgStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr5 = avgStr5 + "---";
                            } else {
                                avgStr5 = avgStr5 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr5);
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr5);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr5);
                            break;
                    }
                    // One entry per analyser, in the manager's order, so list positions follow
                    // analyser order.
                    mAnalyserList.add(alalyzeTemperature);
                }
            }
            // Keep this after the per-analyser loop. The differences read getAnalyserEntity() of
            // the paired analysers, and the loop is what writes the current frame's values into
            // the analysers' beans. Delta mode adds no single-analyser entries, so the list ends
            // up holding only pair entries. A null or empty pair list leaves it empty.
            if (isDeltaTMode) {
                mAnalyserList.clear();
                ArrayList<AnalyserDeltaTemp> analyserDeltaTempList = mAnalyserIfrCameraShow.getAnalyserDeltaTempList();
                if (analyserDeltaTempList != null && analyserDeltaTempList.size() != 0) {
                    for (AnalyserDeltaTemp analyserDeltaTemp :
                            analyserDeltaTempList) {
                        AnalysersInterface analyserOne = analyserDeltaTemp.getAnalyserOne();
                        AnalysersInterface analyserOther = analyserDeltaTemp.getAnalyserOther();
                        AnalyserBean analyserBeanOne = analyserOne.getAnalyserEntity();
                        AnalyserBean analyserBeanOther = analyserOther.getAnalyserEntity();

                        AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                        alalyzeTemperature.setAlayzeName(analyserOne.getTitle() + "△" + analyserOther.getTitle());

                        AnalyserMarkType markTypeOne = analyserBeanOne.getMarkType();
                        AnalyserMarkType markTypeOther = analyserBeanOther.getMarkType();

                        // Each pair shows the difference only for the statistics that both
                        // analysers mark. HIGH_LOW against HIGH_AVG shares only the max, so it
                        // lands here with the max difference alone. A pair with nothing in common,
                        // such as HIGH against LOW, matches no branch and gets an entry holding
                        // just the combined name.
                        if ((AnalyserMarkType.HIGH == markTypeOne && (AnalyserMarkType.HIGH == markTypeOther || AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH == markTypeOther && (AnalyserMarkType.HIGH_LOW == markTypeOne || AnalyserMarkType.HIGH_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther) ||
                                (AnalyserMarkType.HIGH_AVG == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            // Each side is converted to the display unit before subtracting, so
                            // the difference is in the unit the user sees. For example, 30.0 and
                            // 25.5 give the max_diff text followed by "5.5". The order is one
                            // minus other, so swapping the pair flips the sign. Unlike single
                            // values, differences are not checked against the calibration range.
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                        } else if ((AnalyserMarkType.LOW == markTypeOne && (AnalyserMarkType.LOW == markTypeOther || AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.LOW == markTypeOther && (AnalyserMarkType.HIGH_LOW == markTypeOne || AnalyserMarkType.LOW_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_LOW == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther) ||
                                (AnalyserMarkType.LOW_AVG == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                        } else if ((AnalyserMarkType.AVG == markTypeOne && (AnalyserMarkType.AVG == markTypeOther || AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.AVG == markTypeOther && (AnalyserMarkType.HIGH_AVG == markTypeOne || AnalyserMarkType.LOW_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_AVG == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther) ||
                                (AnalyserMarkType.LOW_AVG == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther)
                        ) {
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if ((AnalyserMarkType.HIGH_LOW == markTypeOne && (AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                        } else if ((AnalyserMarkType.HIGH_AVG == markTypeOne && (AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther)
                        ) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if ((AnalyserMarkType.LOW_AVG == markTypeOne && (AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther)
                        ) {
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG_LOW == markTypeOther) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        }
                        mAnalyserList.add(alalyzeTemperature);
                    }
                }
            }

            //折线分析数据更新
            mContentFrameLayout.removeView(mAnalyserTempChartView);
            // The chart view is always removed first, so adding it here never hits a view that
            // already has a parent, which the framework rejects with an exception. It is put back
            // only when the list has entries and a selected line analyser was found.
            if (mAnalyserList != null && mAnalyserList.size() > 0 && name != null && pointFS != null) {
                setData2Chart(name, pointFS);
                mContentFrameLayout.addView(mAnalyserTempChartView);
            }
        }
        //分析温度数据更新
        mAnalyserInfoListAdapter.notifyDataSetChanged();
    }
}

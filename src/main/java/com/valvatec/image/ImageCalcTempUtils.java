/*
 * Turns a frame of raw Y16 sensor values into temperatures by passing selected Y16 readings
 * through the native conversion in NativeMethod, using a stored curve table and measurement
 * parameters. setTemperatureParameter stores the frame and table and immediately computes the
 * frame-wide extremes, centre and average. calcPointTemparature and the two
 * calcAnalyserTemparature overloads then read the same stored frame for single points, rectangles
 * or point sets. mMeasureRange picks the low-range (0) or high-range (1) conversion. Results are
 * cached in fields and read back through the getters, so a getter reflects only the most recent
 * matching calc call.
 */
package com.valvatec.image;

import android.content.Context;
import android.graphics.PointF;

import com.valvatec.modules.analyser.inter.AnalysersInterface;

/**
 * 图像温度计算处理的util类
 */

public class ImageCalcTempUtils {

    private static final String TAG = "ImageCalcTempUtils";

    private short[] y16ShortDatas;               //Y16数据的short[]
    private Context mContext;                    //上下文
    private int mScale;                          //图像放大倍数
    private int mMeasureRange;                   //测温范围
    private int temperatureMatrixWidth;       //图像宽度
    private int temperatureMatrixHight;       //图像高度
    /**
     * Package-private and reset at the start of every calcOverallTemperatureAndPoint call; the
     * setters below can overwrite these values, but that does not recompute any temperature.
     */
    short overallMaxY16 = Short.MIN_VALUE;     //图像中最大Y16
    short overallMinY16 = Short.MAX_VALUE;     //图像中最小Y16
    private float centrePointTemperature;        //中心点温度
    private float overallMaxTemperature;         //全局最高温度
    private float overallMinTemperature;         //全局最低温度
    private float overallAvgTemperature;         //全局平均温度
    /**
     * Both points hold matrix coordinates multiplied by mScale, so they are in scaled image space
     * rather than Y16 index space.
     */
    private PointF overallMaxTemparaturePoint; //最高点像素位置的point
    private PointF overallMinTemperaturePoint; //最低点像素位置的point

    /**
     * These curve fields are passed unchanged to every native conversion call, and each call
     * passes mCurveLength / 2 as the curve length.
     */
    private short[] mCurveArrayShort;
    private int mCurveCount;
    private int mCurveLength;

    /**
     * Both calcAnalyserTemparature overloads overwrite these fields, so they describe whichever
     * overload ran last.
     */
    private float analyserMaxTemp;
    private float analyserMinTemp;
    private float analyserAvgTemp;
    private PointF analyserMaxPointF;
    private PointF analyserMinPointF;

    private ModuleMeasureParam mModuleMeasureParam;
    private HostParam mHostParam;



    /**
     * Only the context is stored; the calc methods need the frame, dimensions and curve from
     * setTemperatureParameter before they can be called.
     */
    public ImageCalcTempUtils(Context context) {
        mContext = context;
    }


    /**
     * 设置图像温度计算相关的一些参数
     *
     * @param y16Datas          y16的数据
     * @param matrixWidth       宽度
     * @param matrixHight       高度
     * @param scale             放大倍数
     * @param curveArrayShort   查找表
     * @param curveLength       查找表实际长度
     * @param curveCount        查找表的个数
     * @param moduleMeasureParam：模组测量参数
     * @param hostParam：主机参数
     * @param measureRange：测温范围
     */
    public void setTemperatureParameter(short[] y16Datas, int matrixWidth, int matrixHight, int scale,
                                        short[] curveArrayShort, int curveLength, int curveCount, ModuleMeasureParam moduleMeasureParam, HostParam hostParam, int measureRange) {
        // The array reference is kept, not copied, so later changes the caller makes to that array
        // are seen by later calc calls.
        y16ShortDatas = y16Datas;
        temperatureMatrixWidth = matrixWidth;
        temperatureMatrixHight = matrixHight;
        mScale = scale;
        mCurveArrayShort = curveArrayShort;
        mCurveLength = curveLength;
        mCurveCount = curveCount;
        mModuleMeasureParam = moduleMeasureParam;
        mHostParam = hostParam;
        // Every field is assigned before the frame-wide calculation runs, because that calculation
        // reads all of them.
        mMeasureRange = measureRange;

        //计算出最大值和最小值的位置及温度
        calcOverallTemperatureAndPoint();
    }

    /**
     * Neither setter recomputes anything; the new parameters take effect on the next calc call.
     */
    public void setModuleMeasureParam(ModuleMeasureParam moduleMeasureParam) {
        mModuleMeasureParam = moduleMeasureParam;
    }

    public void setHostParam(HostParam hostParam) {
        mHostParam = hostParam;
    }

    //计算出峰值 谷值 中心点
    public void calcOverallTemperatureAndPoint() {
        // A long because it sums width*height short values, which can exceed the int range on a
        // large bright frame.
        long YTotal = 0;
        //1.获取图像中全局最高点和最低点的位置
        int matrixTempIndex_max = 0;
        int matrixTempIndex_min = 0;
        // Reset so that extremes from a previous frame cannot survive into this one.
        overallMaxY16 = Short.MIN_VALUE;
        overallMinY16 = Short.MAX_VALUE;
        for (int i = 0; i < temperatureMatrixHight; i++) {
            for (int j = 0; j < temperatureMatrixWidth; j++) {
                //2.1 构造出计算的索引
                int index = i * temperatureMatrixWidth + j;

                //2.2 根据宽高索引到具体像素点的x，y的值
                //通过根据索引找到对应Y16数组中的值
                short tempY16 = y16ShortDatas[index];
                YTotal = YTotal+tempY16;
                //求最小值   对比每个对应索引的温度值
                if (tempY16 < overallMinY16) {
                    // The strict comparisons keep the first pixel in row-major order when several
                    // pixels share the extreme value.
                    overallMinY16 = tempY16;
                    matrixTempIndex_min = index;
                }
                //求最大值   对比每个对应索引的温度值
                if (tempY16 > overallMaxY16) {
                    overallMaxY16 = tempY16;
                    matrixTempIndex_max = index;
                }
            }
        }

        //分别找到最大值和最小值的位置坐标
        int max_x = matrixTempIndex_max % temperatureMatrixWidth;
        // Index-to-coordinate example: width 4 and index 9 give x = 1, y = 2; with mScale 2 the
        // stored point is (2, 4).
        int max_y = matrixTempIndex_max / temperatureMatrixWidth;
        int min_x = matrixTempIndex_min % temperatureMatrixWidth;
        int min_y = matrixTempIndex_min / temperatureMatrixWidth;
        //获取最大最小温度的坐标转换 （构造放大倍数）
        overallMaxTemparaturePoint = new PointF(max_x * mScale, max_y * mScale);

        overallMinTemperaturePoint = new PointF(min_x * mScale, min_y * mScale);

        // Example: height 5 and width 4 give (5 / 2) * 4 + 4 / 2 = 10, which is pixel x = 2, y =
        // 2.
        int centreIndex = (temperatureMatrixHight / 2) * temperatureMatrixWidth + temperatureMatrixWidth / 2;
        short centreTemperatureY16 = y16ShortDatas[centreIndex];
        //调用温度转换的工具类
        if (mMeasureRange == 0) {   //低温
            //获取最大值的温度  传递Y16的值
            overallMaxTemperature = NativeMethod.getLowTemperatureByY16(overallMaxY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            //获取最小值的温度
            overallMinTemperature = NativeMethod.getLowTemperatureByY16(overallMinY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            //获取中心点温度
            centrePointTemperature = NativeMethod.getLowTemperatureByY16(centreTemperatureY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);


            // The mean Y16 is converted, not the mean of temperatures; long division truncates
            // toward zero, so 100 and 101 give 201 / 2 = 100, and a total of -3 over 2 pixels
            // gives -1.
            overallAvgTemperature = NativeMethod.getLowTemperatureByY16((short)(YTotal/(temperatureMatrixWidth*temperatureMatrixHight)),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        } else if (mMeasureRange == 1) {   //高温
            //获取最大值的温度
            overallMaxTemperature = NativeMethod.getHighTemperatureByY16(overallMaxY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount,mModuleMeasureParam, mHostParam);
            //获取最小值温度
            overallMinTemperature = NativeMethod.getHighTemperatureByY16(overallMinY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount,mModuleMeasureParam, mHostParam);
            //获取中心点温度
            centrePointTemperature = NativeMethod.getHighTemperatureByY16(centreTemperatureY16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount,mModuleMeasureParam, mHostParam);

            // If mMeasureRange is neither 0 nor 1, none of the four temperatures is updated and
            // each keeps its previous value.
            overallAvgTemperature = NativeMethod.getHighTemperatureByY16((short)(YTotal/(temperatureMatrixWidth*temperatureMatrixHight)),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        }

    }

    //根据位置计算出温度
    public float calcPointTemparature(int x, int y) {
        // x and y are unscaled matrix coordinates; when mMeasureRange is neither 0 nor 1 the
        // method returns 0.0f.
        short y16 = y16ShortDatas[y * temperatureMatrixWidth + x];
        float temparature = 0.0f;
        if (mMeasureRange == 0) {   //低温
            //获取该点的温度  传递Y16的值
            temparature = NativeMethod.getLowTemperatureByY16(y16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
        } else if (mMeasureRange == 1) {   //高温
            //获取该点的温度
            temparature = NativeMethod.getHighTemperatureByY16(y16, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount,mModuleMeasureParam, mHostParam);

        }
        return temparature;
    }

    /**
     * Scans an axis-aligned rectangle given by two corner points in matrix coordinates, in either
     * drawing direction, and converts its maximum, minimum and mean Y16 to temperatures.
     */
    public void calcAnalyserTemparature(int x, int y, int endX, int endY) {
        long YTotal = 0;
        short analyserY16MaxT = Short.MIN_VALUE;
        analyserMaxPointF = new PointF();
        short analyserY16MinT = Short.MAX_VALUE;
        analyserMinPointF = new PointF();
        analyserMaxTemp = 0.0f;
        analyserMinTemp = 0.0f;
        analyserAvgTemp = 0.0f;
        int startX = 0;
        int startY = 0;
        // The far edge is not visited: x = 2 and endX = 6 give width 4, so columns 2 to 5 are
        // read.
        int width = Math.abs(endX - x);
        int height = Math.abs(endY - y);

        for (int i = 0; i < height; i++) {
            // Rows start from the upper of the two corners, whichever way the rectangle was drawn.
            startY = Math.min(y, endY) + i;
            startX = x;
            for (int j = 0; j < width; j++) {
                startX = x + j;
                //终点在起点左侧时从终点开始遍历
                if(endX - x < 0){
                    // Drawn right to left, x = 6 and endX = 2 still cover columns 2 to 5.
                    startX = endX + j;
                }
                short y16 = y16ShortDatas[(startY * temperatureMatrixWidth) + startX];
                YTotal += y16;
                // Here the maximum uses >=, so the last tied pixel wins, while the minimum uses <,
                // so the first tied pixel wins.
                if (y16 >= analyserY16MaxT) {
                    analyserY16MaxT = y16;
                    // These points stay in matrix coordinates and are not multiplied by mScale,
                    // unlike the frame-wide extreme points.
                    analyserMaxPointF.x = startX;
                    analyserMaxPointF.y = startY;
                }
                if (y16 < analyserY16MinT) {
                    analyserY16MinT = y16;
                    analyserMinPointF.x = startX;
                    analyserMinPointF.y = startY;
                }
            }
        }

        if (mMeasureRange == 0) {   //低温
            analyserMaxTemp = NativeMethod.getLowTemperatureByY16(analyserY16MaxT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            analyserMinTemp = NativeMethod.getLowTemperatureByY16(analyserY16MinT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            // The mean uses the rectangle's pixel count, width*height, with the same truncating
            // long division as the frame-wide average.
            analyserAvgTemp = NativeMethod.getLowTemperatureByY16((short)(YTotal/(width*height)),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        } else if (mMeasureRange == 1) {   //高温
            //获取最大值的温度
            analyserMaxTemp = NativeMethod.getHighTemperatureByY16(analyserY16MaxT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            //获取最小值温度
            analyserMinTemp = NativeMethod.getHighTemperatureByY16(analyserY16MinT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            analyserAvgTemp = NativeMethod.getHighTemperatureByY16((short)(YTotal/(width*height)),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        }
    }

    /**
     * Reads each point returned by the analyser's getAllPoints, which are in scaled image
     * coordinates, and converts the maximum, minimum and mean Y16 of those pixels.
     */
    public void calcAnalyserTemparature(AnalysersInterface analysers) {
        // A long, as in the other calc methods: a large hot analyser overflows an int.
        long YTotal = 0;
        short analyserY16MaxT = Short.MIN_VALUE;
        analyserMaxPointF = new PointF();
        short analyserY16MinT = Short.MAX_VALUE;
        analyserMinPointF = new PointF();
        analyserMaxTemp = 0.0f;
        analyserMinTemp = 0.0f;
        analyserAvgTemp = 0.0f;
        PointF[] points = analysers.getAllPoints();

        int length = points.length;

        for(int i = 0; i < length; i++){
            PointF pointF = points[i];
            // Example: with mScale 2, the point (13.7, 9.2) becomes (6.85, 4.6), and the int casts
            // then truncate it to column 6, row 4.
            float x = pointF.x / mScale;
            float y = pointF.y / mScale;
            short y16 = y16ShortDatas[temperatureMatrixWidth * (int) y + (int) x];

            YTotal += y16;
            if (y16 >= analyserY16MaxT) {
                analyserY16MaxT = y16;
                // The extreme point is the same PointF object taken from the array, so it stays in
                // scaled coordinates rather than matrix coordinates.
                analyserMaxPointF = pointF;
            }
            if (y16 < analyserY16MinT) {
                analyserY16MinT = y16;
                analyserMinPointF = pointF;
            }
        }
        if (mMeasureRange == 0) {   //低温
            analyserMaxTemp = NativeMethod.getLowTemperatureByY16(analyserY16MaxT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            analyserMinTemp = NativeMethod.getLowTemperatureByY16(analyserY16MinT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            // The mean divides by the number of points, so a point listed twice is counted twice.
            analyserAvgTemp = NativeMethod.getLowTemperatureByY16((short)(YTotal/length),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        } else if (mMeasureRange == 1) {   //高温
            //获取最大值的温度
            analyserMaxTemp = NativeMethod.getHighTemperatureByY16(analyserY16MaxT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            //获取最小值温度
            analyserMinTemp = NativeMethod.getHighTemperatureByY16(analyserY16MinT, mCurveArrayShort,
                    mCurveLength / 2, mCurveCount, mModuleMeasureParam, mHostParam);
            analyserAvgTemp = NativeMethod.getHighTemperatureByY16((short)(YTotal/length),mCurveArrayShort,mCurveLength/2,mCurveCount,mModuleMeasureParam,mHostParam);

        }
    }

    //获取中心点温度
    public float getCentrePointTemperature() {
        // Like the other overall getters, this returns the value from the latest
        // calcOverallTemperatureAndPoint call.
        return centrePointTemperature;
    }

    //获取全局最高温度
    public float getOverallMaxTemperature() {
        return overallMaxTemperature;
    }

    //获取全局最低温度
    public float getOverallMinTemperature() {
        return overallMinTemperature;
    }

    public float getOverallAvgTemperature(){
        return overallAvgTemperature;
    }

    //获取最高温度的像素坐标
    public PointF getOverallMaxTemparaturePoint() {
        return overallMaxTemparaturePoint;
    }

    //获取最低温度的像素坐标
    public PointF getOverallMinTemperaturePoint() {
        return overallMinTemperaturePoint;
    }

    //获取最大Y16
    public short getOverallMaxY16() {
        return overallMaxY16;
    }

    /**
     * Only the cached Y16 changes; the overall temperatures keep their values until the next
     * frame-wide calculation overwrites this field again.
     */
    public void setOverallMaxY16(short overallMaxY16) {
        this.overallMaxY16 = overallMaxY16;
    }

    public short getOverallMinY16() {
        return overallMinY16;
    }

    public void setOverallMinY16(short overallMinY16) {
        this.overallMinY16 = overallMinY16;
    }

    /**
     * These values are 0.0f after an analyser calculation when mMeasureRange is neither 0 nor 1.
     */
    public float getAnalyzeMaxTemperature() {
        return analyserMaxTemp;
    }

    public float getAnalyzeMinTemperature() {
        return analyserMinTemp;
    }

    public float getAnalyzeAvgTemperature(){
        return analyserAvgTemp;
    }

    /**
     * The coordinate space depends on the overload: matrix coordinates for the rectangle scan and
     * the caller's scaled points for the point-set scan.
     */
    public PointF getAnalyzeMaxPoint() {
        return analyserMaxPointF;
    }

    public PointF getAnalyzeMinPoint() {
        return analyserMinPointF;
    }
}

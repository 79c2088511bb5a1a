/*
 * Declares the JNI entry points used for Y16 conversion, covering Y16-to-temperature in both
 * ranges and temperature back to Y16, and also converting Y16 and RGB data to pixels and adjusting
 * colour. A static block loads the native libraries that back them.
 */
package com.valvatec.image;

import android.graphics.Bitmap;

/**
 * Every method here is static native, so the class carries no state, and each call goes straight
 * to native code.
 */
public class NativeMethod {

    //根据温度反推Y16
    public static native short reverseY16ByTemp(float temp, short[] curveArray, int curveLength,
                                                int measureRange, int curveCount,
                                                ModuleMeasureParam moduleMeasureParam,
                                                HostParam hostParam);

    //低温档根据Y16计算温度
    public static native float getLowTemperatureByY16(short y16, short[] curveArray, int curveLength,
                                                      int curveCount,
                                                      ModuleMeasureParam moduleMeasureParam,
                                                      HostParam hostParam);


    //高温档根据Y16计算温度
    public static native float getHighTemperatureByY16(short y16, short[] curveArray, int curveLength,
                                                       int curveCount,
                                                       ModuleMeasureParam moduleMeasureParam,
                                                       HostParam hostParam);

    //把rgb数据转化成int数组
    public static native int[] rgb2int(byte[] rgb, int width, int height, int flipmode,
                                       int usePseudo, int leftRotat);

    //把Y16数据转化成图像
    // 参数1：Y16数据                 short[]
    // 参数2：图片压缩度               float
    // 参数3：亮度                     int
    // 参数4：对比度                   int
    // 参数5：设置UI上SurfaceView       Bitmap
    // 参数6：该类的对象               EqualLine
    // 参数7：调光Y16上限、下限，是否自动调光  short、short、boolean
    // 参数8：调色板（输入）            int[]
    public static native long convertY16ToImage(short[] y16Datas, float scale, int brightness,
                                                int contrast, Bitmap surface, EqualLine equalLine,
                                                short maxY16, short minY16, boolean autoDimming, int[] palette);

    //色彩饱和度、对比度、亮度调节
    public static native int[] hsbJust(int[] pixels, int hue, int saturation, int brightness, int width, int height);

    static {
        // Runs once, when the class is initialised, before any native method can be used;
        // System.loadLibrary throws UnsatisfiedLinkError if a library cannot be found.
        System.loadLibrary("yuv");         //转化
        // Loaded after the first library, so that one is already present in the process when this
        // one is loaded.
        System.loadLibrary("guideImage");  //图像处理
    }
}

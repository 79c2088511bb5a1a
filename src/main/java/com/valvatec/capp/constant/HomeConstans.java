/*
 * Holds fixed pixel sizes for infrared and visible-light frames, the size of the palette strip,
 * and the codes for the four analysis shapes, as plain integers that other code reads.
 */
package com.valvatec.capp.constant;

public class HomeConstans {
    // Ifr宽高
    public static final int IF_90_HIGHT = 90;
    /**
     * Each constant's value equals the number in its name, so IF_120_WIDTH and IF_120_HIGHT are
     * both 120.
     */
    public static final int IF_120_WIDTH = 120;
    public static final int IF_120_HIGHT = 120;
    public static final int IF_160_WIDTH = 160;
    public static final int IF_160_HIGHT = 160;
    public static final int IF_192_HIGHT = 192;
    public static final int IF_256_WIDTH = 256;
    public static final int IF_288_WIDTH = 288;
    public static final int IF_320_WIDTH = 320;
    public static final int IF_384_HIGHT = 384;
    public static final int IF_240_HIGHT = 240;
    public static final int IF_480_HIGHT = 480;
    public static final int IF_450_HIGHT = 450;
    public static final int IF_640_WIDTH = 640;
    public static final int IF_600_WIDTH = 600;


    // 色带的宽高
    public static final int PALETTE_WIDTH = 1;
    /**
     * A 1 by 256 strip: one column of 256 rows, 256 pixels in all.
     */
    public static final int PALETTE_HEIGHT = 256;

    // 可见光宽高
    public static final int VISUAL_1280_WIDTH = 1280;
    public static final int VISUAL_1456_HEIGHT = 1456;
    public static final int VISUAL_1920_WIDTH = 1920;
    public static final int VISUAL_1080_HEIGHT = 1080;
    public static final int VISUAL_2592_WIDTH = 2592;
    public static final int VISUAL_600_HEIGHT = 600;
    public static final int VISUAL_600_WIDTH = 600;
    public static final int VISUAL_2560_WIDTH = 2560;


    // 分析类型
    public static final int TYPE_POINT_ANALYSER = 1;// 点
    /**
     * The shape codes start at 1, so 0 matches no analyser.
     */
    public static final int TYPE_RECT_ANALYSER = 2;// 矩形
    public static final int TYPE_ELLIPSE_ANALYSER = 3;// 圆
    public static final int TYPE_LINE_ANALYSER = 4;// 线条
}

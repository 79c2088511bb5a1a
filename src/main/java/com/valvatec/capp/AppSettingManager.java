package com.valvatec.capp;

import android.content.Context;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.SharedPrefsUtils;

/**
 * The user's app settings.
 */
public class AppSettingManager {

    private static final String TEMPERATURE_UNIT = "temperature_unit";
    private static final String DISTANCE_UNIT = "distance_unit";
    private static final String ANALYZE_STATUS = "analyze_status";
    private static final String MAX_ANALYZE_STATUS = "max_analyze_status";
    private static final String MIN_ANALYZE_STATUS = "min_analyze_status";
    private static final String AVG_ANALYZE_STATUS = "avg_analyze_status";
    private static final String PDF_HEAD_STRING = "pdf_head_string";
    private static final String PDF_TAIL_STRING = "pdf_tail_string";
    private static final String PDF_GUIDE_SWITCH_STATUS = "pdf_guide_switch_status";
    private static final String CENTRE_T_STATUS = "centre_t_status";
    private static final String VIDEO_TYPE = "video_type";
    private static final String MAP_CATEGORY = "map_category";

    /** 0 Celsius, 1 Fahrenheit. */
    public static int getTemperatureUnitIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, TEMPERATURE_UNIT, 0);
    }

    /** 0 metre, 1 inch. */
    public static int getDistanceUnitIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, DISTANCE_UNIT, 0);
    }

    /**
     * Whether analysers take their marks from the three settings below (off: a new analyser keeps
     * no marks and the popup shows the analyser's own marks).
     */
    public static boolean getAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, ANALYZE_STATUS, false);
    }

    /** Mark the maximum temperature. */
    public static boolean getMaxAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, MAX_ANALYZE_STATUS, false);
    }

    /** Mark the minimum temperature. */
    public static boolean getMinAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, MIN_ANALYZE_STATUS, false);
    }

    /** Mark the average temperature. */
    public static boolean getAvgAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, AVG_ANALYZE_STATUS, false);
    }

    /** Header text of report pages. */
    public static String getPDFHeadString(Context context) {
        return SharedPrefsUtils.getStringValue(context, PDF_HEAD_STRING, "");
    }

    /** Footer text of report pages. */
    public static String getPDFTailString(Context context) {
        return SharedPrefsUtils.getStringValue(context, PDF_TAIL_STRING, "");
    }

    /** Report template 0..2. */
    public static int getPdfTemplateIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, Constants.PDF_TEMPLATE_SELECT_INDEX, 0);
    }

    /** Picture printed as the report's logo; "" for none. */
    public static String getLogoPicPath(Context context) {
        return SharedPrefsUtils.getStringValue(context, Constants.REPORT_FORM_LOGO, "");
    }

    /** Whether the report screen still shows its guide tip. */
    public static boolean getPdfGuideSwitchStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, PDF_GUIDE_SWITCH_STATUS, true);
    }

    public static void putPdfGuideSwitchStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, PDF_GUIDE_SWITCH_STATUS, status);
    }

    /**
     * What the live screen records: 1 the picture as mp4 (Constants.MEDIA_TYPE_VIDEO_MP4), 2 the
     * radiometric Y16 frames as irgd (MEDIA_TYPE_VIDEO_IRGD).
     */
    public static int getVideoType(Context context) {
        return SharedPrefsUtils.getIntValue(context, VIDEO_TYPE, Constants.MEDIA_TYPE_VIDEO_MP4);
    }

    /** Show the centre temperature. */
    public static boolean getCentreTStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, CENTRE_T_STATUS, true);
    }

    /** The map the album opens: Constants.MAP_GUIDE or Constants.MAP_GOOGLE. */
    public static String getMapCategory(Context context) {
        return SharedPrefsUtils.getStringValue(context, MAP_CATEGORY, Constants.MAP_GOOGLE);
    }
}

/*
 * Keeps the user's app settings as key/value pairs through SharedPrefsUtils, each setting a get
 * and put pair on one key, with the fallback value passed on each read. The class holds no state
 * of its own, so every call reads or writes the stored value directly and a put is seen by the
 * next get anywhere in the app. Most keys are the private strings below; the report template and
 * logo use keys taken from Constants instead. Nothing here checks ranges, so callers must store
 * only the values each getter's comment allows.
 */
package com.valvatec.capp;

import android.content.Context;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.SharedPrefsUtils;

/**
 * The user's app settings.
 */
public class AppSettingManager {

    /**
     * These strings are the names the values are stored under, so renaming one leaves the value
     * saved under the old name unread and the setting falls back to its default.
     */
    private static final String TEMPERATURE_UNIT = "temperature_unit";
    private static final String DISTANCE_UNIT = "distance_unit";
    /**
     * This is the master switch read together with the three mark settings below it; those only
     * take effect while this one is on.
     */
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
        // The fallback 0 makes a fresh install show Celsius.
        return SharedPrefsUtils.getIntValue(context, TEMPERATURE_UNIT, 0);
    }

    /**
     * The index is not checked; AppUnitManager treats any value other than 1 as Celsius.
     */
    public static void putTemperatureUnitIndex(Context context, int index) {
        SharedPrefsUtils.putIntValue(context, TEMPERATURE_UNIT, index);
    }

    /** 0 metre, 1 inch. */
    public static int getDistanceUnitIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, DISTANCE_UNIT, 0);
    }

    /**
     * As with temperature, AppUnitManager reads any value other than 1 as metres.
     */
    public static void putDistanceUnitIndex(Context context, int index) {
        SharedPrefsUtils.putIntValue(context, DISTANCE_UNIT, index);
    }

    /**
     * Whether analysers take their marks from the three settings below (off: a new analyser keeps
     * no marks and the popup shows the analyser's own marks).
     */
    public static boolean getAnalyzeStatus(Context context) {
        // Off until the user turns it on, so new analysers start with no marks.
        return SharedPrefsUtils.getBooleanValue(context, ANALYZE_STATUS, false);
    }

    public static void putAnalyzeStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, ANALYZE_STATUS, status);
    }

    /** Mark the maximum temperature. */
    public static boolean getMaxAnalyzeStatus(Context context) {
        // Defaults to off, like the minimum and average marks below.
        return SharedPrefsUtils.getBooleanValue(context, MAX_ANALYZE_STATUS, false);
    }

    public static void putMaxAnalyzeStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, MAX_ANALYZE_STATUS, status);
    }

    /** Mark the minimum temperature. */
    public static boolean getMinAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, MIN_ANALYZE_STATUS, false);
    }

    public static void putMinAnalyzeStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, MIN_ANALYZE_STATUS, status);
    }

    /** Mark the average temperature. */
    public static boolean getAvgAnalyzeStatus(Context context) {
        return SharedPrefsUtils.getBooleanValue(context, AVG_ANALYZE_STATUS, false);
    }

    public static void putAvgAnalyzeStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, AVG_ANALYZE_STATUS, status);
    }

    /** Header text of report pages. */
    public static String getPDFHeadString(Context context) {
        // The fallback is "", so an unset header reads as empty text rather than null.
        return SharedPrefsUtils.getStringValue(context, PDF_HEAD_STRING, "");
    }

    public static void putPDFHeadString(Context context, String head) {
        SharedPrefsUtils.putStringValue(context, PDF_HEAD_STRING, head);
    }

    /** Footer text of report pages. */
    public static String getPDFTailString(Context context) {
        return SharedPrefsUtils.getStringValue(context, PDF_TAIL_STRING, "");
    }

    public static void putPDFTailString(Context context, String tail) {
        SharedPrefsUtils.putStringValue(context, PDF_TAIL_STRING, tail);
    }

    /** Report template 0..2. */
    public static int getPdfTemplateIndex(Context context) {
        // The key comes from Constants rather than this class.
        return SharedPrefsUtils.getIntValue(context, Constants.PDF_TEMPLATE_SELECT_INDEX, 0);
    }

    /**
     * The index is stored as given, without checking it against 0..2.
     */
    public static void putPdfTemplateIndex(Context context, int index) {
        SharedPrefsUtils.putIntValue(context, Constants.PDF_TEMPLATE_SELECT_INDEX, index);
    }

    /** Picture printed as the report's logo; "" for none. */
    public static String getLogoPicPath(Context context) {
        // The empty string is the "no logo" value, and it is also what an unset key reads as.
        return SharedPrefsUtils.getStringValue(context, Constants.REPORT_FORM_LOGO, "");
    }

    public static void putLogoPicPath(Context context, String path) {
        SharedPrefsUtils.putStringValue(context, Constants.REPORT_FORM_LOGO, path);
    }

    /** Whether the report screen still shows its guide tip. */
    public static boolean getPdfGuideSwitchStatus(Context context) {
        // Defaults to true, so the tip shows until it is switched off.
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
        // Recording defaults to mp4 until the user picks irgd.
        return SharedPrefsUtils.getIntValue(context, VIDEO_TYPE, Constants.MEDIA_TYPE_VIDEO_MP4);
    }

    public static void putVideoType(Context context, int videoType) {
        SharedPrefsUtils.putIntValue(context, VIDEO_TYPE, videoType);
    }

    /** Show the centre temperature. */
    public static boolean getCentreTStatus(Context context) {
        // Defaults to true, so the centre temperature shows on a fresh install.
        return SharedPrefsUtils.getBooleanValue(context, CENTRE_T_STATUS, true);
    }

    public static void putCentreTStatus(Context context, boolean status) {
        SharedPrefsUtils.putBooleanValue(context, CENTRE_T_STATUS, status);
    }

    /** The map the album opens: Constants.MAP_GUIDE or Constants.MAP_GOOGLE. */
    public static String getMapCategory(Context context) {
        // Google maps are used until another category is stored.
        return SharedPrefsUtils.getStringValue(context, MAP_CATEGORY, Constants.MAP_GOOGLE);
    }

    /**
     * The category is stored as given and is not checked against the two constants.
     */
    public static void putMapCategory(Context context, String category) {
        SharedPrefsUtils.putStringValue(context, MAP_CATEGORY, category);
    }
}

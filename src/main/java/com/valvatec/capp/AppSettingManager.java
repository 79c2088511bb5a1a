package com.valvatec.capp;

import android.content.Context;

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
}

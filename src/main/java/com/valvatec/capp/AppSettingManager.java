package com.valvatec.capp;

import android.content.Context;

import com.valvatec.capp.utils.SharedPrefsUtils;

/**
 * The user's app settings.
 */
public class AppSettingManager {

    private static final String TEMPERATURE_UNIT = "temperature_unit";
    private static final String DISTANCE_UNIT = "distance_unit";

    /** 0 Celsius, 1 Fahrenheit. */
    public static int getTemperatureUnitIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, TEMPERATURE_UNIT, 0);
    }

    /** 0 metre, 1 inch. */
    public static int getDistanceUnitIndex(Context context) {
        return SharedPrefsUtils.getIntValue(context, DISTANCE_UNIT, 0);
    }
}

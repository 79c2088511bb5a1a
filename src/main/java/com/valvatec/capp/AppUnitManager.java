package com.valvatec.capp;

import android.content.Context;

/**
 * Unit symbols of the units chosen in the settings, and conversion into them.
 */
public class AppUnitManager {

    /** A temperature in degrees Celsius in the chosen unit. */
    public static float convertCByAppUnit(Context context, float celsius) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1 ? celsius * 9f / 5f + 32f : celsius;
    }

    public static String getTemperatureUnit(Context context) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1 ? "\u2109" : "\u2103";
    }

    public static String getDistanceUnit(Context context) {
        return AppSettingManager.getDistanceUnitIndex(context) == 1 ? "in" : "m";
    }
}

package com.valvatec.capp;

import android.content.Context;

import com.valvatec.capp.utils.ConvertUnitUtils;

/**
 * Unit symbols of the units chosen in the settings, and conversion into them.
 */
public class AppUnitManager {

    public static String getTemperatureUnit(Context context) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1 ? "\u2109" : "\u2103";
    }

    public static String getDistanceUnit(Context context) {
        return AppSettingManager.getDistanceUnitIndex(context) == 1 ? "in" : "m";
    }

    /** A Celsius value in the chosen temperature unit. */
    public static float convertCByAppUnit(Context context, float celsius) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1 ? ConvertUnitUtils.c2f(celsius) : celsius;
    }

    /** A distance in metres in the chosen distance unit. */
    public static float convertMByAppUnit(Context context, float metre) {
        return AppSettingManager.getDistanceUnitIndex(context) == 1 ? ConvertUnitUtils.m2inch(metre) : metre;
    }
}

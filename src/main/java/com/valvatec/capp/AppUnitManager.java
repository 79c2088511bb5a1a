package com.valvatec.capp;

import android.content.Context;

/**
 * Unit symbols of the units chosen in the settings.
 */
public class AppUnitManager {

    public static String getTemperatureUnit(Context context) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1 ? "\u2109" : "\u2103";
    }

    public static String getDistanceUnit(Context context) {
        return AppSettingManager.getDistanceUnitIndex(context) == 1 ? "in" : "m";
    }
}

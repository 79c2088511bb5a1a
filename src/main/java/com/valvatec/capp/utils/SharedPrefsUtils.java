package com.valvatec.capp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's settings file (the same file XmlSettingUtils reads).
 */
public class SharedPrefsUtils {

    private static final String FILE_NAME = "guide_setting";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}

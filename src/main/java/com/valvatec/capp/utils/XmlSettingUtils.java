package com.valvatec.capp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.capp.MainApp;

/**
 * Settings kept in the app's shared preferences file.
 */
public class XmlSettingUtils {

    public static final String HIGHT_ISOTHERM_COLOR = "hight_isotherm_color";
    public static final String LOW_ISOTHERM_COLOR = "low_isotherm_color";
    public static final String MIDDLE_ISOTHERM_COLOR = "middle_isotherm_color";

    private static final String FILE_NAME = "guide_setting";
    private static XmlSettingUtils instance;

    public static synchronized XmlSettingUtils getInstance() {
        if (instance == null) {
            instance = new XmlSettingUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MainApp.getMainApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }
}

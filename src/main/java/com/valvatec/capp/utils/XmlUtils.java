/*
 * Lazily created singleton that keeps int screen states in its own private preferences file
 * "guide_state", apart from the settings file, opened through MainApp on every call.
 */
package com.valvatec.capp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.capp.MainApp;

/**
 * Small screen states kept between launches (e.g. the live screen's photo/video mode).
 */
public class XmlUtils {

    private static final String FILE_NAME = "guide_state";
    private static XmlUtils instance;

    public static synchronized XmlUtils getInstance() {
        if (instance == null) {
            instance = new XmlUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MainApp.getMainApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply saves in the background, and getInt sees the new value at once.
        getPreferences().edit().putInt(key, value).apply();
    }
}

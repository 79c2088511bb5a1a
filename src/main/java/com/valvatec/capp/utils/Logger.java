/*
 * Passes tag and message unchanged to Android's Log at debug or info level.
 */
package com.valvatec.capp.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

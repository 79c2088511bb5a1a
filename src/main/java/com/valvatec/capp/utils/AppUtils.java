package com.valvatec.capp.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Facts about the app's current configuration.
 */
public class AppUtils {

    /** Whether the app shows Chinese. */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}

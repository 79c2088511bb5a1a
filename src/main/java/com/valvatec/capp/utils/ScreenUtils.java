package com.valvatec.capp.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers.
 */
public class ScreenUtils {

    /** True while the screen is in landscape (sic). */
    public static boolean isScreenOriatationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

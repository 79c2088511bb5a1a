package com.valvatec.capp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen size and orientation.
 */
public class ScreenUtils {

    /** Width of the screen in px, in its current orientation. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in px, in its current orientation. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** True while the screen is in landscape (sic). */
    public static boolean isScreenOriatationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

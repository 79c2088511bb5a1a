package com.valvatec.capp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valvatec.capp.MainApp;

/**
 * Screen size and orientation.
 */
public class ScreenUtils {

    public static boolean isScreenOriatationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Width of the app's display area in pixels. */
    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    /** Height of the app's display area in pixels. */
    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    private static DisplayMetrics getMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) MainApp.getMainApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}

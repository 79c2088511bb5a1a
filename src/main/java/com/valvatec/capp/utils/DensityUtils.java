package com.valvatec.capp.utils;

import android.content.Context;

/**
 * Pixel and density-independent pixel conversions.
 */
public class DensityUtils {

    /** Pixels in dp, rounded. */
    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}

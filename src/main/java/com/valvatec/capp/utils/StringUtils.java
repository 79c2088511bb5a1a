package com.valvatec.capp.utils;

import com.valvatec.capp.constant.Constants;

/**
 * Texts and names of the camera screens.
 */
public class StringUtils {

    /**
     * The name (without extension) of a photo (type 0) or recording (type 1) taken at time
     * (DateUtils.getNormalTimeByDate): the camera's "IRI_" names, e.g. IRI_20240101120000; the
     * folder and extension tell photos and recordings apart.
     */
    public static String createFileName(String time, int type) {
        return Constants.GUIDE_IFR_PREFIX + "_" + time;
    }

    /** The centre temperature as the live screen shows it, e.g. "Center: 36.5℃". */
    public static String setCenterText(String centreTemperature) {
        return "Center: " + centreTemperature;
    }
}

package com.valvatec.capp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations of the camera screens.
 */
public class GuideDateUtils {

    /** Now, in pattern (SimpleDateFormat), e.g. "yyyy-MM-dd HH:mm:ss" for EXIF dates. */
    public static String guideFormatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A duration as "HH:mm:ss", e.g. 61000 ms as "00:01:01". */
    public static String guideMillisecondsToString(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

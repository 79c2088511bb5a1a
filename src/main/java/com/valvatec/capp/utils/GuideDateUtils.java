package com.valvatec.capp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations of the camera screens.
 */
public class GuideDateUtils {

    /** Milliseconds of a date written with pattern (local time zone), 0 if it cannot be read. */
    public static long stringToLong(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            Logger.d("GuideDateUtils", "bad date: " + date);
            return 0;
        }
    }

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

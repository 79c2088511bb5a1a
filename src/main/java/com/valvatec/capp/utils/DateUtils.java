package com.valvatec.capp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them.
 */
public class DateUtils {

    /**
     * A time in ms as "yyyy-MM-dd HH:mm:ss" (date and time split by one space).
     */
    public static String getStringDateStamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** A time in ms as the file names take it, "yyyyMMddHHmmss". */
    public static String getNormalTimeByDate(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }

    /** A time in ms as "yyyy-MM-dd". */
    public static String long2YMDString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Now, in ms (the date of a new album). */
    public static Long getDateStamp() {
        return System.currentTimeMillis();
    }

    /** Null-safe string equality. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

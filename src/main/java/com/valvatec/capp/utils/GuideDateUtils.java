package com.valvatec.capp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers.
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
}

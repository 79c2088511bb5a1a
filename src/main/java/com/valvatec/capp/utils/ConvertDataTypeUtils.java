package com.valvatec.capp.utils;

import java.util.Locale;

/**
 * Number to text.
 */
public class ConvertDataTypeUtils {

    /**
     * value rounded to one decimal, always with '.' (callers parse it back with Float.valueOf).
     */
    public static String float2StrWithOneDecimal(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * value rounded to one decimal place: 25.34 gives 25.3, 25.35 gives 25.4.
     */
    public static float saveOnPoint(float value) {
        return Math.round(value * 10f) / 10f;
    }
}

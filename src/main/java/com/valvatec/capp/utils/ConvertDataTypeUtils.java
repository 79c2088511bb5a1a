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
}

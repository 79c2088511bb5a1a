/*
 * Converts between Celsius and Fahrenheit and between metres and inches, taking one inch as 0.0254
 * m.
 */
package com.valvatec.capp.utils;

/**
 * Unit conversions.
 */
public class ConvertUnitUtils {

    public static float c2f(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    public static float f2c(float fahrenheit) {
        return (fahrenheit - 32f) * 5f / 9f;
    }

    public static float m2inch(float metre) {
        return metre / 0.0254f;
    }

    public static float inch2m(float inch) {
        return inch * 0.0254f;
    }

    /** {feet, inches} of a length in whole inches. */
    public static int[] inch2ftAndin(int inch) {
        // Integer division and remainder split the length, so 30 inches give {2, 6}.
        return new int[]{inch / 12, inch % 12};
    }
}

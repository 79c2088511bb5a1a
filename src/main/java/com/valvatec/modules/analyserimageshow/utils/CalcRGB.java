package com.valvatec.modules.analyserimageshow.utils;

/**
 * Colour of an isotherm pixel: the isotherm colour, darker at the band's base temperature and full
 * at base + span, so the band keeps the image's shape.
 */
public class CalcRGB {
    /** Brightness of the colour at the base of the band. */
    private static final float MIN_SHADE = 0.5f;

    public static int setAllForRGB(int r, int g, int b, float spanTemp, float baseTemp, float pixelTemp) {
        float fraction = spanTemp > 0 ? (pixelTemp - baseTemp) / spanTemp : 1f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        float shade = MIN_SHADE + (1f - MIN_SHADE) * fraction;
        return 0xFF000000 | (Math.round(r * shade) << 16) | (Math.round(g * shade) << 8) | Math.round(b * shade);
    }
}

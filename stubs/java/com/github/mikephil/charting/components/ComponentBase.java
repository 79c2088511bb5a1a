package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Replacement for the chart library's base of axes and legend (the library is not served on
 * Maven Central): text colour and text size in dp.
 */
public abstract class ComponentBase {
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Size in dp, kept between 6 and 24 as in the library. */
    public void setTextSize(float sizeDp) {
        textSize = Math.max(6f, Math.min(24f, sizeDp));
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}

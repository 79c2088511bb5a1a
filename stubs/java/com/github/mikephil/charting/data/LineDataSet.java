package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the chart library's line data set (the library is not served on Maven
 * Central): the points of one line, its legend label and how it is drawn. Sizes are in dp.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    /**
     * Only a curved line uses the intensity; this chart draws straight segments between the
     * points, as the library does by default.
     */
    public void setCubicIntensity(float intensity) {
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setLineWidth(float widthDp) {
        lineWidth = Math.max(0.2f, Math.min(10f, widthDp));
    }

    public void setCircleRadius(float radiusDp) {
        circleRadius = Math.max(1f, radiusDp);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}

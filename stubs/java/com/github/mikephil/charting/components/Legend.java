package com.github.mikephil.charting.components;

/**
 * Replacement for the chart library's legend (the library is not served on Maven Central): a
 * colour square and the label of each data set, at the bottom left.
 */
public class Legend extends ComponentBase {
    private float yOffset = 3f;

    /** Space in dp between the legend and the bottom edge. */
    public void setYOffset(float offsetDp) {
        yOffset = offsetDp;
    }

    public float getYOffset() {
        return yOffset;
    }
}

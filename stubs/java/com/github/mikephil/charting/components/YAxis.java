package com.github.mikephil.charting.components;

/**
 * Replacement for the chart library's y axis (the library is not served on Maven Central); a
 * line chart has one on each side.
 */
public class YAxis extends ComponentBase {
}

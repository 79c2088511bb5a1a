package com.github.mikephil.charting.components;

/**
 * Replacement for the chart library's x axis (the library is not served on Maven Central); its
 * labels are drawn above the chart, where the library puts them by default.
 */
public class XAxis extends ComponentBase {
}

package com.github.mikephil.charting.components;

/**
 * Replacement for the chart library's description (the library is not served on Maven
 * Central): a text drawn at the bottom right of the chart; none when empty.
 */
public class Description extends ComponentBase {
    private String text = "";

    public Description() {
        setTextSize(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

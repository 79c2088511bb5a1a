/*
 * Feeds a wheel from two parallel arrays given by the caller, one of names and one of
 * emissivities.
 */
package com.valvatec.capp.adapter.param;

import android.content.Context;

import java.util.Locale;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Standard materials with their emissivity; values are hundredths (95 shows 0.95).
 */
public class StandardMatericalAdapter extends AbstractWheelTextAdapter {

    private final String[] names;
    private final int[] values;

    public StandardMatericalAdapter(String[] names, int[] values, Context context) {
        super(context);
        this.names = names;
        this.values = values;
    }

    @Override
    public int getItemsCount() {
        // Taking the shorter length keeps getItemText inside both arrays when their sizes differ.
        return Math.min(names.length, values.length);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A value of 95 gives " 0.95" after the name; Locale.US keeps the decimal mark a dot in
        // every device language.
        return names[index] + String.format(Locale.US, " %.2f", values[index] / 100f);
    }
}

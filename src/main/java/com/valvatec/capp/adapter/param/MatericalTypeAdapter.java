/*
 * Feeds a wheel the entries of the materical_type string array, which the constructor reads once.
 * getItemsCount gives the array's length and getItemText gives the entry at an index.
 */
package com.valvatec.capp.adapter.param;

import android.content.Context;

import com.valvatec.capp.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Emissivity source: item 0 a custom value, item 1 a standard material.
 */
public class MatericalTypeAdapter extends AbstractWheelTextAdapter {

    private final String[] types;

    public MatericalTypeAdapter(Context context) {
        super(context);
        types = context.getResources().getStringArray(R.array.materical_type);
    }

    @Override
    public int getItemsCount() {
        return types.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        return types[index];
    }
}

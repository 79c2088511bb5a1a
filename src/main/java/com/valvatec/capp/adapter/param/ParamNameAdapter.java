/*
 * Feeds a wheel the caller's names: the item count is the array's length and each item's text is
 * the name at that index.
 */
package com.valvatec.capp.adapter.param;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Left wheel of the parameter panels: the names of the parameters.
 */
public class ParamNameAdapter extends AbstractWheelTextAdapter {

    private final String[] names;

    public ParamNameAdapter(String[] names, Context context) {
        super(context);
        // The caller's array is held, not copied, so later changes to it show in the wheel.
        this.names = names;
    }

    @Override
    public int getItemsCount() {
        return names.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return names[index];
    }
}

package com.valvatec.image.adapter;

import android.content.Context;

import com.valvatec.capp.adapter.param.ParamValueInterAdapter;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Reflected temperature of a TP image, Celsius: item i is i - 20, up to the highest value of the
 * camera panels.
 */
public class TpReflectTParamAdapter extends AbstractWheelTextAdapter {

    private static final int OFFSET = 20;

    public TpReflectTParamAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemsCount() {
        return ParamValueInterAdapter.MAX_REFLECT_T_C + OFFSET + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return (index - OFFSET) + "\u2103";
    }
}

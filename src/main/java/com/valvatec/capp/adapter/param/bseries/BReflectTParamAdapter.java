package com.valvatec.capp.adapter.param.bseries;

import android.content.Context;

import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.adapter.param.ParamValueInterAdapter;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * B-series reflected temperature in the app's temperature unit: item i is i - 20, up to the same
 * highest value as the C series.
 */
public class BReflectTParamAdapter extends AbstractWheelTextAdapter {

    private static final int OFFSET = 20;

    private final int count;
    private final String unit;

    public BReflectTParamAdapter(Context context) {
        super(context);
        count = ParamValueInterAdapter.maxReflectT(context) + OFFSET + 1;
        unit = AppUnitManager.getTemperatureUnit(context);
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return (index - OFFSET) + unit;
    }
}

package com.valvatec.capp.adapter.param.bseries;

import android.content.Context;

import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.adapter.param.ParamValueInterAdapter;
import com.valvatec.capp.utils.ConvertDataTypeUtils;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * B-series distance in tenths of the app's distance unit: item i is (i + 1) / 10, up to the same
 * farthest distance as the C series.
 */
public class BDistanceParamAdapter extends AbstractWheelTextAdapter {

    private final int count;
    private final String unit;

    public BDistanceParamAdapter(Context context) {
        super(context);
        count = (int) (ParamValueInterAdapter.maxDistance(context) * 10);
        unit = AppUnitManager.getDistanceUnit(context);
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return ConvertDataTypeUtils.float2StrWithOneDecimal((index + 1) / 10f) + unit;
    }
}

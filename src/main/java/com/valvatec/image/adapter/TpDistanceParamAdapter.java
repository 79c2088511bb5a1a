package com.valvatec.image.adapter;

import android.content.Context;

import com.valvatec.capp.adapter.param.ParamValueInterAdapter;
import com.valvatec.capp.utils.ConvertDataTypeUtils;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Distance of a TP image in metres: item i is (i + 5) / 10, from 0.5 m up to the farthest
 * distance of the camera panels.
 */
public class TpDistanceParamAdapter extends AbstractWheelTextAdapter {

    private static final int OFFSET = 5;

    public TpDistanceParamAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemsCount() {
        return ParamValueInterAdapter.MAX_DISTANCE_M * 10 - OFFSET + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return ConvertDataTypeUtils.float2StrWithOneDecimal((index + OFFSET) / 10f) + "m";
    }
}

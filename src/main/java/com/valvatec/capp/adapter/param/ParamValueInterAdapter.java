package com.valvatec.capp.adapter.param;

import android.content.Context;

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.utils.ConvertUnitUtils;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Whole-number values of the C-series panel, where the item index is the value itself, in the
 * unit chosen in the settings: type 0 reflected temperature (0 up to 120 C or its Fahrenheit),
 * type 1 distance (0 up to 50 m or its inches), type 2 relative humidity (0 to 100 %).
 */
public class ParamValueInterAdapter extends AbstractWheelTextAdapter {

    public static final int TYPE_REFLECT_T = 0;
    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_HUMIDITY = 2;

    /** Highest reflected temperature, Celsius. */
    public static final int MAX_REFLECT_T_C = 120;
    /** Farthest distance, metres. */
    public static final int MAX_DISTANCE_M = 50;
    private static final int MAX_HUMIDITY = 100;

    private final int count;
    private final String unit;

    public ParamValueInterAdapter(Context context, int type) {
        super(context);
        if (type == TYPE_REFLECT_T) {
            count = maxReflectT(context) + 1;
            unit = AppUnitManager.getTemperatureUnit(context);
        } else if (type == TYPE_DISTANCE) {
            count = (int) maxDistance(context) + 1;
            unit = AppUnitManager.getDistanceUnit(context);
        } else {
            count = MAX_HUMIDITY + 1;
            unit = "%";
        }
    }

    /** Highest reflected temperature in the app's temperature unit. */
    public static int maxReflectT(Context context) {
        return AppSettingManager.getTemperatureUnitIndex(context) == 1
                ? Math.round(ConvertUnitUtils.c2f(MAX_REFLECT_T_C)) : MAX_REFLECT_T_C;
    }

    /** Farthest distance in the app's distance unit. */
    public static float maxDistance(Context context) {
        return AppSettingManager.getDistanceUnitIndex(context) == 1
                ? ConvertUnitUtils.m2inch(MAX_DISTANCE_M) : MAX_DISTANCE_M;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return index + unit;
    }
}

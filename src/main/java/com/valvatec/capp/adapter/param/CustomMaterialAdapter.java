/*
 * Supplies a wheel with CustomMaterialValue entries. getItemText formats each value with two
 * decimals, and configureTextView sets the selected entry in bold with the highlight color and the
 * others in the default typeface.
 */
package com.valvatec.capp.adapter.param;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.bean.CustomMaterialValue;

import java.util.ArrayList;
import java.util.Locale;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Custom emissivity values (0.01 to 1.00); the entry marked selected is highlighted.
 */
public class CustomMaterialAdapter extends AbstractWheelTextAdapter {

    private final ArrayList<CustomMaterialValue> values;

    public CustomMaterialAdapter(ArrayList<CustomMaterialValue> values, Context context) {
        // The base class keeps the context; configureTextView uses it to resolve the highlight
        // color.
        super(context);
        this.values = values;
    }

    @Override
    public int getItemsCount() {
        return values.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Locale.US keeps a point as the separator, so 0.95 reads "0.95" whatever the device
        // language.
        return String.format(Locale.US, "%.2f", values.get(index).getValue());
    }

    @Override
    protected void configureTextView(TextView view, int index) {
        // Read on each call, so changing an entry's selection shows once the wheel redraws that
        // item.
        if (values.get(index).isSelect()) {
            view.setTextColor(context.getResources().getColor(R.color.param_wheel_selected_text));
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            view.setTypeface(Typeface.DEFAULT);
        }
    }
}

package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvatec.capp.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Small floating wheel of whole numbers from minValue to maxValue (one value when maxValue is not
 * above minValue). Every step while scrolling is reported by onTextChanged; the value the wheel
 * comes to rest on is reported by onValueSaved. A tap outside closes it.
 */
public class IntegerWheelDialog extends Dialog {

    private static final int VISIBLE_ITEMS = 5;

    private final int minValue;
    private final boolean dismissOnSave;
    private final WheelView wheelView;
    private OnTextChangListener onTextChangListener;

    public interface OnTextChangListener {
        /** index = wheel item, num = its value. */
        void onTextChanged(int index, int num, View view);

        void onValueSaved(int index, int num, View view);
    }

    /**
     * @param unit          text after each number
     * @param cyclic        the wheel wraps from the last value to the first
     * @param dismissOnSave close once a value is saved
     */
    public IntegerWheelDialog(Context context, int minValue, int maxValue, int currentValue,
                              String unit, boolean cyclic, boolean dismissOnSave) {
        super(context, R.style.parts_wheel_dialog);
        this.minValue = minValue;
        this.dismissOnSave = dismissOnSave;
        setContentView(R.layout.dialog_integer_wheel);
        setCanceledOnTouchOutside(true);

        int count = Math.max(1, maxValue - minValue + 1);
        wheelView = (WheelView) findViewById(R.id.integer_wheel);
        wheelView.setViewAdapter(new IntegerAdapter(context, minValue, count, unit == null ? "" : unit));
        wheelView.setVisibleItems(VISIBLE_ITEMS);
        wheelView.setCyclic(cyclic);
        wheelView.setCurrentItem(Math.max(0, Math.min(count - 1, currentValue - minValue)));
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (onTextChangListener != null) {
                    onTextChangListener.onTextChanged(newValue, IntegerWheelDialog.this.minValue + newValue, wheel);
                }
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int index = wheel.getCurrentItem();
                if (onTextChangListener != null) {
                    onTextChangListener.onValueSaved(index, IntegerWheelDialog.this.minValue + index, wheel);
                }
                if (IntegerWheelDialog.this.dismissOnSave) {
                    dismiss();
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangListener listener) {
        onTextChangListener = listener;
    }

    /** Puts the dialog's top left corner at screen point (x, y). */
    public void setPosition(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    public void setWidthHight(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    private static class IntegerAdapter extends AbstractWheelTextAdapter {

        private final int minValue;
        private final int count;
        private final String unit;

        IntegerAdapter(Context context, int minValue, int count, String unit) {
            super(context);
            this.minValue = minValue;
            this.count = count;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (minValue + index) + unit;
        }
    }
}

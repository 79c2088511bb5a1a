package com.valvatec.capp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;

/**
 * One tab of a two-tab switch (objects / parameters, photos / videos). The "obj" kind is the left
 * tab and starts selected; the "param" kind is the right tab and starts unselected (attribute
 * customButtonType). A tap selects the tab and then tells the listener; the host unselects the
 * other tab.
 */
public class CustomButtonView extends TextView {

    private static final int TYPE_OBJ = 0;

    private OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onClick();
    }

    public CustomButtonView(Context context) {
        this(context, null);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView);
        int type = array.getInt(R.styleable.CustomButtonView_customButtonType, TYPE_OBJ);
        array.recycle();
        setGravity(Gravity.CENTER);
        setClickable(true);
        setBackgroundResource(type == TYPE_OBJ ? R.drawable.custom_button_obj_bg : R.drawable.custom_button_param_bg);
        setTextColor(getResources().getColorStateList(R.color.custom_button_text));
        setSelected(type == TYPE_OBJ);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setObjButtonSelected() {
        setSelected(true);
    }

    public void setObjButtonUnSelected() {
        setSelected(false);
    }

    public void setParamButtonSelected() {
        setSelected(true);
    }

    public void setParamButtonUnSelected() {
        setSelected(false);
    }
}

package com.valvatec.capp.activity.home.switchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The viewer's header text (date and time of the shown file).
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

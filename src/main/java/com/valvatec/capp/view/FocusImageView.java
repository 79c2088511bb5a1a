package com.valvatec.capp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * Image that can be placed inside its bounds by a gravity, like a text view's text.
 */
public class FocusImageView extends ImageView {

    public FocusImageView(Context context) {
        super(context);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * CENTER keeps the image in the middle; a TOP or LEFT gravity puts it at the start, BOTTOM or
     * RIGHT at the end. The image is scaled down to fit, never up.
     */
    public void setGravity(int gravity) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP || horizontal == Gravity.LEFT) {
            setScaleType(ScaleType.FIT_START);
        } else if (vertical == Gravity.BOTTOM || horizontal == Gravity.RIGHT) {
            setScaleType(ScaleType.FIT_END);
        } else {
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}

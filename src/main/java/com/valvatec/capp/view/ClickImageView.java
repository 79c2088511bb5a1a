/*
 * Image view that makes itself clickable and fades to 30% opacity while pressed. It returns to
 * full opacity on release, cancel or an outside touch.
 */
package com.valvatec.capp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Clickable image that dims while pressed.
 */
public class ClickImageView extends ImageView {

    public ClickImageView(Context context) {
        super(context);
        init();
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // ImageViews are not clickable by default, so super.onTouchEvent would return false on
        // DOWN and the UP that restores the alpha would never arrive.
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.3f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                break;
        }
        // Passing the event on keeps normal click handling; the alpha change only adds feedback.
        return super.onTouchEvent(event);
    }
}

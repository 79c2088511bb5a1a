/*
 * Gives a linear layout the same press feedback as ClickFramelayout: it takes focus and clicks for
 * itself, keeps focus away from its children, and drops to 0.3 alpha on touch down. Alpha goes
 * back to 0.99 when the touch ends, is cancelled or leaves the view. Every event is still passed
 * to LinearLayout, so click handling works as usual.
 */
package com.valvatec.capp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ClickLinearlayout extends LinearLayout {

    @SuppressLint("NewApi")
    public ClickLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickLinearlayout(Context context) {
        super(context);
        init();
    }

    public ClickLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        setFocusable(true);
        setClickable(true);
        // Focus moves to the whole row, never to a child view inside it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.3f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                setAlpha(0.99f);
                break;
        }
        // The alpha change is only added; whether the event is consumed is left to LinearLayout.
        return super.onTouchEvent(event);
    }

}

/*
 * A RelativeLayout that takes focus and clicks as one unit and dims to 30% opacity while pressed,
 * going back to near full opacity on release, cancel or outside touch.
 */
package com.valvatec.capp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class Relativelayout extends RelativeLayout {

	@SuppressLint("NewApi")
	public Relativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Relativelayout(Context context) {
		super(context);
		init();
	}

	public Relativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setFocusable(true);
		setClickable(true);
		// Children cannot take focus, so focus always lands on the layout itself.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	
	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setAlpha(0.3f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setAlpha(0.99f);
			break;
		}
		// Super still handles clicks, and being clickable keeps the touch sequence arriving.
		return super.onTouchEvent(event);
	}

}

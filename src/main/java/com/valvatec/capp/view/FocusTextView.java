package com.valvatec.capp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text view that always counts as focused, so a text too long for it keeps scrolling
 * (marquee).
 */
public class FocusTextView extends TextView {

    public FocusTextView(Context context) {
        super(context);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

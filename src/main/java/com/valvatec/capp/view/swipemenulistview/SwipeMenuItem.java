/*
 * Holds one menu button's background, icon and width in px, which SwipeMenuLayout reads through
 * package-private getters when it builds a row. A width left at 0 adds nothing to the menu's
 * width.
 */
package com.valvatec.capp.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: a background, a width in px and an icon.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        // The drawable is loaded at once through the context given at construction.
        icon = ContextCompat.getDrawable(mContext, resId);
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}

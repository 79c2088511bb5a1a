/*
 * Builds a row from a content view and a SwipeMenu: each SwipeMenuItem becomes an ImageView in a
 * horizontal strip at the right edge, and the item widths add up to mMenuWidth. The content view
 * is added after the strip, so it is drawn over it. The row's state is just the content view's
 * translationX: swipe clamps and sets it, settle snaps it to open or closed, and openMenu and
 * closeMenu are swipe with the full width or with 0. The list's adapter sets position and
 * swipEnable on each bind.
 */
package com.valvatec.capp.view.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of a SwipeMenuListView: the adapter's view on top of its menu, which sits at the right
 * edge and shows as the row slides left.
 */
class SwipeMenuLayout extends FrameLayout {

    interface OnMenuButtonClickListener {
        void onMenuButtonClick(SwipeMenuLayout layout, int index);
    }

    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    /**
     * Sum of item widths in px and the largest allowed offset; it is 0 for an empty menu.
     */
    private final int mMenuWidth;
    private View mContentView;
    private int position;
    private boolean swipEnable = true;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnMenuButtonClickListener listener) {
        super(context);
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int menuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(context);
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the button index is passed; the listener reads the row's position
                    // through getPosition.
                    listener.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        mMenuWidth = menuWidth;
        // The strip stays hidden until swipe moves the content off it.
        mMenuView.setVisibility(GONE);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // Added last, so it covers the menu when the row is closed.
        setContentView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    /** Puts the adapter's (possibly new) view on top. */
    void setContentView(View contentView) {
        // A recycled row whose adapter returned the same view keeps it in place without re-adding
        // it.
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    boolean isSwipEnable() {
        // A menu with no width can't be swiped, whatever the adapter allows.
        return swipEnable && mMenuWidth > 0;
    }

    void setSwipEnable(boolean swipEnable) {
        this.swipEnable = swipEnable;
    }

    boolean isOpen() {
        // Any non-zero offset counts as open, a partly slid row included.
        return mContentView.getTranslationX() != 0;
    }

    /** Slides the row left by offset px (0 = closed), within the menu's width. */
    void swipe(float offset) {
        // Clamped to 0..mMenuWidth and negated: with a 240 px menu, 300 gives -240 and -50 gives
        // 0.
        float x = -Math.max(0, Math.min(offset, mMenuWidth));
        mContentView.setTranslationX(x);
        mMenuView.setVisibility(x == 0 ? GONE : VISIBLE);
    }

    float getOffset() {
        return -mContentView.getTranslationX();
    }

    /** Opens fully when slid past half the menu, else closes. */
    void settle() {
        // With a 240 px menu, an offset of 130 opens it and 120 closes it.
        if (getOffset() > mMenuWidth / 2f) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    void openMenu() {
        swipe(mMenuWidth);
    }

    void closeMenu() {
        swipe(0);
    }
}

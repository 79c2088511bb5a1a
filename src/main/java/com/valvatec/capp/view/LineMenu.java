package com.valvatec.capp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Menu laid out in a line. The first child is the menu button; the other children are the items,
 * numbered from 0 in layout order. The items are hidden until the button opens the menu. A tap on
 * an item closes the menu and then reports the item. Each open and close is reported for every
 * item, so the host can change item icons.
 */
public class LineMenu extends LinearLayout {

    private boolean isOpen;
    private OnMenuItemClickListener onMenuItemClickListener;

    public interface OnMenuItemClickListener {
        void onClick(View view, int position);

        void onOpenMenu(View view, boolean isOpen, int position);
    }

    public LineMenu(Context context) {
        super(context);
    }

    public LineMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            return;
        }
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!isOpen);
            }
        });
        for (int i = 1; i < getChildCount(); i++) {
            final int position = i - 1;
            final View item = getChildAt(i);
            item.setVisibility(View.GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(false);
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(item, position);
                    }
                }
            });
        }
    }

    private void setOpen(boolean open) {
        isOpen = open;
        for (int i = 1; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setVisibility(open ? View.VISIBLE : View.GONE);
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onOpenMenu(item, open, i - 1);
            }
        }
    }
}

package com.valvatec.capp.view.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter of a SwipeMenuListView that can keep rows from being swiped.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    /** False keeps the row at position from opening its menu. */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}

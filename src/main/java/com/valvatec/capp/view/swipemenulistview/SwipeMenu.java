package com.valvatec.capp.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one row, left to right.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}

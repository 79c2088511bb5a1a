package com.valvatec.capp.view.swipemenulistview;

/**
 * Fills the menu a row shows when swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

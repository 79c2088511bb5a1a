package com.valvatec.capp.model;

import android.graphics.Point;

/**
 * One temperature cursor to draw on a saved picture: whether it shows, where (picture pixels)
 * and its label.
 */
public class CursorInfo {

    private final boolean show;
    private final Point point;
    private final String label;

    public CursorInfo(boolean show, Point point, String label) {
        this.show = show;
        this.point = point;
        this.label = label;
    }

    public boolean isShow() {
        return show;
    }

    public Point getPoint() {
        return point;
    }

    public String getLabel() {
        return label;
    }
}

package com.valvatec.capp.model;

import android.graphics.Path;

import com.valvatec.guidejui.Point;

import java.util.ArrayList;

/**
 * A Path that also records the points it was built from, so the stroke can be saved as a point
 * set: the start point, then the control and end point of every quadratic segment.
 */
public class GuidePath extends Path {
    private final ArrayList<Point> mPointList = new ArrayList<>();

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        mPointList.add(new Point((int) x, (int) y));
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        mPointList.add(new Point((int) x1, (int) y1));
        mPointList.add(new Point((int) x2, (int) y2));
    }

    public ArrayList<Point> getPaointList() {
        return mPointList;
    }
}

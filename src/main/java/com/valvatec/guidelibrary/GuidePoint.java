package com.valvatec.guidelibrary;

/** A point of an analyser, in image pixels. */
public class GuidePoint {
    public int x;
    public int y;

    public GuidePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

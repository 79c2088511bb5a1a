package com.valvatec.guidejui;

/**
 * A point of a drawn note or an analyser, in image pixels.
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

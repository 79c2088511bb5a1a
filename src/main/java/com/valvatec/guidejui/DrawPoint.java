package com.valvatec.guidejui;

/**
 * One stroke of a hand-drawn note: its points (the first pointSize of pontList), colour (ARGB)
 * and isErase (1 for an eraser stroke, else 0).
 */
public class DrawPoint {
    public Point[] pontList;
    public int color;
    public int isErase;
    public int pointSize;
}

package com.valvatec.guidejui;

/**
 * A point in image pixels, as stored in files (analyser corners, note strokes).
 */
public class Point {
    public int x;
    public int y;
}

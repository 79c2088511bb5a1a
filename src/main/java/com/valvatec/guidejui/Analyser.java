package com.valvatec.guidejui;

/**
 * An analyser stored with an image or a recorded frame. analyser_type and mark_type use the
 * numbering of AnalyserType and AnalyserMarkType; tmax, tmin and tavg are in degrees Celsius;
 * points give its position.
 */
public class Analyser {
    public String name;
    public int analyser_type;
    public int mark_type;
    public float tmax;
    public float tmin;
    public float tavg;
    public Point[] points;
}

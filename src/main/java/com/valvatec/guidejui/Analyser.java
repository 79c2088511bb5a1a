package com.valvatec.guidejui;

/**
 * An analyser (point, line, rectangle or ellipse) stored in a file or a recorded frame. Values
 * as the live screen fills its camera analysers: emiss in hundredths, distance and reflectT in
 * tenths, tmax/tavg/tmin in whole degrees, points in image pixels.
 */
public class Analyser {
    public String name;
    public int analyser_type;
    public int emiss;
    public int emiss_type;
    public int distance;
    public int humidity;
    public int reflectT;
    public int mark_type;
    public int tmax;
    public int tavg;
    public int tmin;
    public int alarm_type;
    public int alarm_maxt;
    public int alarm_avgt;
    public int alarm_mint;
    public Point[] points;
}

package com.valvatec.guidelibrary;

/**
 * An analyser of the live screen, as a capture embeds it: emiss in hundredths, distance and
 * reflectT in tenths, tmax/tavg/tmin in whole degrees, points in image pixels.
 */
public class GuideAnalyser {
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
    public GuidePoint[] points;
}

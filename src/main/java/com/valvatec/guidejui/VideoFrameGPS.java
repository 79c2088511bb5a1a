package com.valvatec.guidejui;

/**
 * Position recorded with one frame, filled by {@link GuideJNI#getRecordCurrFrameGPSData}. The
 * fields follow the EXIF GPS tags: a reference ("N"/"S", "E"/"W"), degrees, minutes and seconds,
 * and the altitude in metres with its reference (0 above sea level, 1 below).
 */
public class VideoFrameGPS {
    public String GPSLatitudeRef;
    public int GPSLatitudeD;
    public int GPSLatitudeM;
    public double GPSLatitudeS;
    public String GPSLongitudeRef;
    public int GPSLongitudeD;
    public int GPSLongitudeM;
    public double GPSLongitudeS;
    public int GPSAltitudeRef;
    public double GPSAltitude;
}

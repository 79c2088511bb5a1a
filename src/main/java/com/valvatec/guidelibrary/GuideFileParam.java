package com.valvatec.guidelibrary;

/**
 * EXIF and GPS tags a capture gets, the same fields and types as guidejui.ExifParameter; the
 * position in degrees, minutes and seconds with its side in the Ref fields.
 */
public class GuideFileParam {
    public String imageDescription;
    public String Model;
    public int Orientation;
    public int XResolution;
    public int YResolution;
    public int ResolutionUnit;
    public String Software;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String DateTime;
    public String Copyright;

    public int GPSInfo;
    public String GPSVersion;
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

package com.valvatec.guidejui;

/**
 * EXIF tags kept in a radiometric JPEG. Plain holder with public fields; strings start at null.
 * GPS positions are split into degrees, minutes and seconds, the side in the Ref fields.
 */
public class ExifParameter {
    public String ImageDescription;
    public String Make;
    public String Model;
    public int Orientation;
    public int XResolution;
    public int YResolution;
    public int ResolutionUnit;
    public String Software;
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

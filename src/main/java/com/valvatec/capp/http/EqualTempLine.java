package com.valvatec.capp.http;

/**
 * An isotherm sent to the camera: type 1 high, 2 low, 3 high-low, 4 middle; temperatures in
 * degrees Celsius; colours as ARGB ints (otherColor only for high-low).
 */
public class EqualTempLine {
    public int type;
    public float highTemperature;
    public float lowTemperature;
    public int color;
    public int otherColor;
}

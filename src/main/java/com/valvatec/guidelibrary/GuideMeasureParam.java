package com.valvatec.guidelibrary;

/**
 * Measuring parameters the app sets in place of the camera's: emiss 0..1, distance in metres,
 * humidity in percent, reflectT in degrees Celsius.
 */
public class GuideMeasureParam {
    public float emiss;
    public int emiss_type;
    public float distance;
    public int humidity;
    public float reflectT;
}

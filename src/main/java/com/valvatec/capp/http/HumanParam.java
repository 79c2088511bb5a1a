package com.valvatec.capp.http;

/**
 * Body-temperature parameters of a C400M, as the camera answers them: the mapping switches, the
 * shutter temperature at start and the mapped alarm range, in degrees Celsius.
 */
public class HumanParam {
    public boolean openBodyTempReflected;
    public boolean openSpeedyScreeningMode;
    public float shutterTempInit;
    public float maxMapping;
    public float minMapping;
}

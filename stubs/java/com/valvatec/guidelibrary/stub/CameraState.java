package com.valvatec.guidelibrary.stub;

/**
 * STAND-IN camera (the thermal camera is a device that cannot be had here): its settings, shared
 * by its control server (CameraControlServer in stubs/server), which applies the app's commands,
 * and its stream (CameraLibrary), which puts them into the parameters of the next frames.
 * Units are those of the frames: emissivity in hundredths, temperatures in tenths of a degree
 * Celsius, distance in tenths of a metre, humidity in percent. Change fields only while holding
 * the lock of {@link #CURRENT}.
 */
public final class CameraState {

    public static final CameraState CURRENT = new CameraState();

    public String deviceType = "C640P";
    public int palette;
    public int emiss = 95;
    public int emissType;
    public int ambient = 250;
    public int humidity = 50;
    public int distance = 20;
    public int reflectT = 250;
    /** 1 while the mapping range is locked (manual); otherwise the camera follows each frame. */
    public int lock;
    public int tmaxMapping = 300;
    public int tminMapping = 200;
    /** Isotherm: type 0 none, 1 high (isoMax), 2 low (isoMin), 3 high-low, 4 middle; ARGB colours. */
    public int isoType;
    public int isoMax;
    public int isoMin;
    public int isoColor;
    public int isoOtherColor;
    public int rangeIndex;
    public int rangeMax = 1500;
    public int rangeMin = -200;
    public int lensIndex;
    /** Body-temperature parameters (C400M), degrees Celsius. */
    public boolean bodyTempReflected;
    public boolean speedyScreening;
    public float shutterTempInit = 25f;
    public float bodyMaxMapping = 37.3f;
    public float bodyMinMapping = 32f;

    public CameraState copy() {
        synchronized (CURRENT) {
            CameraState c = new CameraState();
            c.deviceType = deviceType;
            c.palette = palette;
            c.emiss = emiss;
            c.emissType = emissType;
            c.ambient = ambient;
            c.humidity = humidity;
            c.distance = distance;
            c.reflectT = reflectT;
            c.lock = lock;
            c.tmaxMapping = tmaxMapping;
            c.tminMapping = tminMapping;
            c.isoType = isoType;
            c.isoMax = isoMax;
            c.isoMin = isoMin;
            c.isoColor = isoColor;
            c.isoOtherColor = isoOtherColor;
            c.rangeIndex = rangeIndex;
            c.rangeMax = rangeMax;
            c.rangeMin = rangeMin;
            c.lensIndex = lensIndex;
            c.bodyTempReflected = bodyTempReflected;
            c.speedyScreening = speedyScreening;
            c.shutterTempInit = shutterTempInit;
            c.bodyMaxMapping = bodyMaxMapping;
            c.bodyMinMapping = bodyMinMapping;
            return c;
        }
    }

    /** Frame width: the number in the model code (C640P: 640), 384 without one. */
    public int width() {
        String digits = deviceType == null ? "" : deviceType.replaceAll("^\\D*(\\d*).*$", "$1");
        int w = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        return w > 0 ? w : 384;
    }

    /** Frame height: 4:3, even. */
    public int height() {
        return width() * 3 / 4 / 2 * 2;
    }
}

package com.valvatec.capp.model;

/**
 * The measuring parameters the live screen works with, in the camera's units: emissivity in
 * hundredths, temperatures in tenths of a degree Celsius, distance in tenths of a metre, humidity
 * in percent. Seeded from the camera's first frame, then changed by the parameter panel.
 */
public class CalTempParameters {

    private int emissCustom;
    private int emiss;
    private int emissType;
    private int ambient;
    private int humidity;
    private int objectDistance;
    private int reflectTemp;
    /** 1 while the camera's mapping range is locked. */
    private int manualMapping;
    private int maxMapping;
    private int minMapping;
    /** Isotherm: type 0 none, 1 high, 2 low, 3 high-low, 4 middle; ARGB colours. */
    private int isoType;
    private int isoMax;
    private int isoMin;
    private int isoColor;
    private int isoOtherColor;

    public void setEmissCustom(int emissCustom) {
        this.emissCustom = emissCustom;
    }

    public int getEmiss() {
        return emiss;
    }

    public void setEmiss(int emiss) {
        this.emiss = emiss;
    }

    public int getEmissType() {
        return emissType;
    }

    public void setEmissType(int emissType) {
        this.emissType = emissType;
    }

    public void setAmbient(int ambient) {
        this.ambient = ambient;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getObjectDistance() {
        return objectDistance;
    }

    public void setObjectDistance(int objectDistance) {
        this.objectDistance = objectDistance;
    }

    public int getReflectTemp() {
        return reflectTemp;
    }

    public void setReflectTemp(int reflectTemp) {
        this.reflectTemp = reflectTemp;
    }

    public void setManualMapping(int manualMapping) {
        this.manualMapping = manualMapping;
    }

    public void setMaxMapping(int maxMapping) {
        this.maxMapping = maxMapping;
    }

    public void setMinMapping(int minMapping) {
        this.minMapping = minMapping;
    }

    public void setIsoType(int isoType) {
        this.isoType = isoType;
    }

    public void setIsoMax(int isoMax) {
        this.isoMax = isoMax;
    }

    public void setIsoMin(int isoMin) {
        this.isoMin = isoMin;
    }

    public void setIsoColor(int isoColor) {
        this.isoColor = isoColor;
    }

    public void setIsoOtherColor(int isoOtherColor) {
        this.isoOtherColor = isoOtherColor;
    }
}

package com.valvatec.image;

/**
 * Camera-module measurement parameters, stored as JSON (Gson, keys = field names) in a TP file's
 * measure data. fReflectivity carries the reflected temperature in °C, as the analysis screen
 * writes it.
 */
public class ModuleMeasureParam {

    public float fEmissivity;
    public float fRealDistance;
    public float fReflectivity;
    public float fMinTemp;
    public float fMaxTemp;
}

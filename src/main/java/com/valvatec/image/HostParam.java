package com.valvatec.image;

/**
 * Host-side measurement parameters handed to the temperature natives: the calibration distance
 * table (one entry per curve, metres, ascending), the focus table, the measure range of the
 * curves (°C), and the user corrections (emissivity 0..1, lens transmittance 0..1, reflected
 * temperature °C).
 */
public class HostParam {

    public int ucFocusNum;
    public float[] gFocusArray;
    public int ucDistanceNum;
    public float[] gDistanceArray;
    public float fMinTemp;
    public float fMaxTemp;
    public float fEmissivity;
    public float fTransmittance;
    public float fReflectTemp;
}

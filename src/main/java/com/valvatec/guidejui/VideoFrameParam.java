package com.valvatec.guidejui;

/**
 * Measurement parameters recorded with one frame of a recording, filled by
 * {@link GuideJNI#getRecordCurrFrameParamData}. Units as the camera sends them: emiss in
 * hundredths (95 = 0.95), ambient and reflectT in tenths of a degree Celsius, distance in tenths
 * of a metre, rel_humidity in percent. emiss_type 0 is a custom value, above 0 a material.
 */
public class VideoFrameParam {
    public int emiss;
    public int emiss_type;
    public int ambient;
    public int rel_humidity;
    public int distance;
    public int reflectT;
}

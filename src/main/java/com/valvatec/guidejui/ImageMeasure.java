package com.valvatec.guidejui;

/**
 * Measure parameters of a radiometric JPEG, the same coefficients as {@link MeasureTempParam}.
 * Units as stored: emiss in hundredths (95 = 0.95), distance in tenths of a metre, ambient,
 * reflectT, humanAmbient, alarmMaxT and alarmMinT in tenths of a degree Celsius, rel_humidity in %.
 */
public class ImageMeasure {
    public int rel_humidity;
    public int image_width;
    public int image_height;
    public int emiss;
    public int emiss_type;
    public int distance;
    public int ambient;
    public int adjust_tamb;
    public int switch_tamb;
    public int reflectT;
    public int Shutter_temp;
    public int Correction1;
    public int Correction2;
    public int K_F;
    public int Distance_a0;
    public int Distance_a1;
    public int Distance_a2;
    public int Distance_a3;
    public int Distance_a4;
    public int Distance_a5;
    public int K1;
    public int K3;
    public int K4;
    public int B2;
    public int JpmTemp;
    public int JpmTempShutter;
    public int ChangedRtemp;

    //人体测温 (C400M)
    public boolean isTempMapping;
    public boolean isSmartSearchMode;
    public int humanAmbient;
    public int alarmMaxT;
    public int alarmMinT;
}

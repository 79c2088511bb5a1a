/*
 * A mutable holder, with public fields, for temperature-measurement inputs such as emissivity,
 * humidity, distance and ambient temperature. It also holds calibration coefficients, the image
 * size and a reserve array, and it has no logic beyond toString.
 */
package com.valvatec.guidejui;

public class MeasureTempParam {
    public int emiss;//emiss
    public int rel_hum;//rel_humidity  相对湿度
    public int distance;//distance
    public int ambient;//ambient 环境温度
    public int JpmTemp;
    public int DeltaY16;
    public int B2;
    public int K_F;
    public int K1;
    public int JpmTempShutter;
    public int K3;
    public int K4;
    public int adjust_tamb;
    public int switch_tamb;
    public int Shutter_temp;//Shutter_temp   快门温度
    public int Correction1;//Correction1
    public int Correction2;//Correction2
    public int Distance_a0;
    public int Distance_a1;
    public int Distance_a2;
    public int Distance_a3;
    public int Distance_a4;
    public int Distance_a5;
    public int TempFilter;
    public int ChangedRtemp;
    public int emiss_type;// emiss_type
    public int image_width;
    public int image_height;
    /**
     * This array stays null until a caller assigns it, because no constructor creates it.
     */
    public int[] reserve;//保留字段
    public int reflectT;

    @Override
    public String toString() {
        // Only some fields are printed, with no separator before each label, so emiss 95 and
        // rel_hum 50 come out as "emiss =95rel_humidity = 50". DeltaY16, switch_tamb, Distance_a0
        // to a5, emiss_type, the image size, reserve and reflectT are not shown.
        return "emiss =" + emiss
                + "rel_humidity = " + rel_hum
                + "distance = " + distance
                + "ambient = " + ambient
                + "adjust_tamb = " + adjust_tamb
                + "Shutter_temp = " + Shutter_temp
                + "Correction1 = " + Correction1
                + "Correction2 = " + Correction2
                + "K_F = " + K_F
                + " K1 = " + K1
                + "K3 = " + K3
                + "K4 = " + K4
                + "B2 = " + B2
                + " JpmTemp = " + JpmTemp
                + "JpmTempShutter = " + JpmTempShutter
                + "JpmTempShutter = " + JpmTempShutter
                + "ChangedRtemp = " + ChangedRtemp
                + "TempFilter = " + TempFilter;
    }
}

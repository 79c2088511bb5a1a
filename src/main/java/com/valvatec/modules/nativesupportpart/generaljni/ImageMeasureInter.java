/*
 * Exposes the file's measure parameters as integer get and set pairs, adds alarm limits, and has
 * read-only flags and a human ambient value. Callers edit through the setters and then call
 * saveAllMeasure once.
 */
package com.valvatec.modules.nativesupportpart.generaljni;

/**
 * Measure parameters of an opened radiometric JPEG (units as in ImageMeasure). The setters edit the
 * cached values; saveAllMeasure writes them, with the image parameters, to the file.
 */
public interface ImageMeasureInter {
    int getRel_humidityI();
    void setRel_humidityI(int rel_humidity);
    int getImage_widthI();
    void setImage_widthI(int image_width);
    int getImage_heightI();
    void setImage_heightI(int image_height);
    /**
     * Emissivity is an int here, in the ImageMeasure scale, while MeasureActionInter takes emiss
     * as a float.
     */
    int getEmissI();
    void setEmissI(int emiss);
    int getEmiss_typeI();
    void setEmiss_typeI(int emiss_type);
    int getDistanceI();
    void setDistanceI(int distance);
    int getAmbientI();
    void setAmbientI(int ambient);
    int getAdjust_tambI();
    void setAdjust_tambI(int adjust_tamb);
    int getSwitch_tambI();
    void setSwitch_tambI(int switch_tamb);
    int getReflectTI();
    void setReflectTI(int reflectT);
    int getShutter_tempI();
    void setShutter_tempI(int shutter_temp);
    int getCorrection1I();
    void setCorrection1I(int correction1);
    int getCorrection2I();
    void setCorrection2I(int correction2);
    int getK_FI();
    void setK_FI(int k_f);
    /**
     * The six distance coefficients a0 to a5 each have their own pair; changing one leaves the
     * others as stored.
     */
    int getDistance_a0I();
    void setDistance_a0I(int distance_a0);
    int getDistance_a1I();
    void setDistance_a1I(int distance_a1);
    int getDistance_a2I();
    void setDistance_a2I(int distance_a2);
    int getDistance_a3I();
    void setDistance_a3I(int distance_a3);
    int getDistance_a4I();
    void setDistance_a4I(int distance_a4);
    int getDistance_a5I();
    void setDistance_a5I(int distance_a5);
    int getK1I();
    void setK1I(int k1);
    int getK3I();
    void setK3I(int k3);
    int getK4I();
    void setK4I(int k4);
    int getB2I();
    void setB2I(int b2);
    int getJpmTempI();
    void setJpmTempI(int jpmTemp);
    int getJpmTempShutterI();
    void setJpmTempShutterI(int jpmTempShutter);
    int getChangedRtempI();
    void setChangedRtempI(int changedRtemp);
    /**
     * These three have no setters, so nothing done through this interface changes them before
     * saveAllMeasure.
     */
    boolean isTempMapping();
    boolean isSmartSearchMode();
    int getHumanAmbient();
    /**
     * The alarm limits are ints here, but imageMappingPeopleMeasureI takes them as floats.
     */
    int getAlarmMaxT();
    void setAlarmMaxT(int alarmMaxT);
    int getAlarmMinT();
    void setAlarmMinT(int alarmMinT);
    /**
     * It also writes the image parameters, so edits still pending through ImageParamsInter are
     * saved too.
     */
    void saveAllMeasure();
}

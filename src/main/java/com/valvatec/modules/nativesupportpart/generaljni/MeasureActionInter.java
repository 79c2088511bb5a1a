package com.valvatec.modules.nativesupportpart.generaljni;

import com.valvatec.guidejui.Vector2f;

/**
 * Temperatures and grey mapping of an opened radiometric JPEG. Passing emiss -1, distance -1,
 * humidity -1 and reflectT -1000 uses the values stored in the file.
 */
public interface MeasureActionInter {
    long startMeasureI(boolean isForceMeasure);
    long stopMeasureI();
    short[] getFileY16InfoI();
    float[] getImageTemperatureI();
    byte[] imageMappingI(byte[] greyY8, Vector2f maxMinMappingTemp, boolean isAutoMapping);
    byte[] imageMappingPeopleMeasureI(byte[] y8byteArray, Vector2f vector2f, float alarmMaxT, float alarmMinT, boolean isAutoMapping);
    float getImageTemperatureWithY16I(short y16, float emiss, float distance, int humidity, float reflectT);
    float getImagePointTemperatureI(int x, int y, float emiss, float distance, int humidity, float reflectT);
    byte[] getFileCurveInfoI();
}

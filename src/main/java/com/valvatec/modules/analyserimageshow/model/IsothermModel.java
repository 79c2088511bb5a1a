package com.valvatec.modules.analyserimageshow.model;

/**
 * Isotherm of an analysed image: type as Isotherm.IsothermType.getValue() (0 none, 1 high, 2 low,
 * 3 high+low, 4 middle), limits in degrees Celsius, colours ARGB (otherColor paints the low band of
 * high+low). The colours below stay when the file holds no valid colour index.
 */
public class IsothermModel {
    public int color = 0xFFFF0000;
    public int otherColor = 0xFF00A2FF;
    public int type;
    public float iso_lowTemperature;
    public float iso_highTemperature;
}

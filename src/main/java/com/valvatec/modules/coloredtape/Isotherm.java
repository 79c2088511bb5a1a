package com.valvatec.modules.coloredtape;

/**
 * 等温线: which band of the tape is painted over, its limits (in the displayed unit) and colours
 * (ARGB; otherColor is the low band of HighLow).
 */
public class Isotherm {
    public IsothermType isothermType = IsothermType.None;
    public float highTemperature;
    public float lowTemperature;
    public int color;
    public int otherColor;

    /**
     * getValue() is the number stored in files: None 0, High 1, Low 2, HighLow 3, Middle 4.
     */
    public enum IsothermType {
        None(0), High(1), Low(2), HighLow(3), Middle(4);

        private final int value;

        IsothermType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

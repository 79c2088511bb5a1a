package com.valvatec.modules.analyser.enumeration;

/**
 * Which of max, min and average an analyser shows; getType() is the cursor code stored in files.
 */
public enum AnalyserMarkType {
    NONE(0), HIGH(1), LOW(2), AVG(3), HIGH_LOW(4), HIGH_AVG(5), LOW_AVG(6), HIGH_AVG_LOW(7);

    private final int type;

    AnalyserMarkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown code gives NONE.
     */
    public static AnalyserMarkType getAnalyserMarkTypeByIndex(int index) {
        for (AnalyserMarkType markType : values()) {
            if (markType.type == index) {
                return markType;
            }
        }
        return NONE;
    }
}

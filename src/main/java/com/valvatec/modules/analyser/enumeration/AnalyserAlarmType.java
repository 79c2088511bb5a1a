package com.valvatec.modules.analyser.enumeration;

/**
 * Alarm type saved with an analyser; nothing sets one yet, so a bean's is null (saved as 0).
 */
public enum AnalyserAlarmType {
    NONE(0);

    private final int type;

    AnalyserAlarmType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

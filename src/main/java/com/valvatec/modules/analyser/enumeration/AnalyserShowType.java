package com.valvatec.modules.analyser.enumeration;

/**
 * Display type saved with an analyser; nothing sets one yet, so a bean's is null (saved as 0).
 */
public enum AnalyserShowType {
    NONE(0);

    private final int type;

    AnalyserShowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.valvatec.modules.analyser.enumeration;

/**
 * 分析对象类型; getType() is the number stored in files (1 point, 2 rectangle, 3 ellipse, 4 line).
 */
public enum AnalyserType {
    POINT(1), RECT(2), ELLIPSE(3), LINE(4);

    private final int type;

    AnalyserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

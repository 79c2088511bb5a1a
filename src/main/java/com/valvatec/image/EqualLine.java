package com.valvatec.image;

/**
 * Isotherm handed to {@link NativeMethod#convertY16ToImage}: type 0 none, 1 high (Y16 >= highY16
 * gets color), 2 low (Y16 <= lowY16 gets color), 3 high-low (color above, otherColor below),
 * 4 middle (lowY16 <= Y16 <= highY16 gets color). Colours are ARGB.
 */
public class EqualLine {

    private volatile int type;
    private volatile short highY16;
    private volatile short lowY16;
    private volatile int color;
    private volatile int otherColor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getHighY16() {
        return highY16;
    }

    public void setHighY16(short highY16) {
        this.highY16 = highY16;
    }

    public short getLowY16() {
        return lowY16;
    }

    public void setLowY16(short lowY16) {
        this.lowY16 = lowY16;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOtherColor() {
        return otherColor;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
    }
}

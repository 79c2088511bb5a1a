package com.valvatec.capp.bean;

/**
 * One palette of the live screen's palette grid: its 256 ARGB colours (coldest first) and
 * whether it is the user's custom palette.
 */
public class FilterColorBean {

    private int[] paletteArray = new int[0];
    private boolean customFlag;

    public int[] getPaletteArray() {
        return paletteArray;
    }

    public void setPaletteArray(int[] paletteArray) {
        this.paletteArray = paletteArray;
    }

    public boolean isCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(boolean customFlag) {
        this.customFlag = customFlag;
    }
}

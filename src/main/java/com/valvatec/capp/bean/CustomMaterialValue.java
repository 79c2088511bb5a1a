package com.valvatec.capp.bean;

/**
 * One entry of the custom emissivity wheel: the value (0.01 to 1.00) and whether it is the one
 * chosen.
 */
public class CustomMaterialValue {

    private float value;
    private boolean select;

    public CustomMaterialValue(float value, boolean select) {
        this.value = value;
        this.select = select;
    }

    public float getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

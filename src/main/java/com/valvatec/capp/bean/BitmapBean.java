package com.valvatec.capp.bean;

import android.graphics.Bitmap;

/**
 * One cell of the palette grid: the picture drawn with a palette, whether it is the custom
 * palette, and whether it holds a picture at all (no custom palette yet).
 */
public class BitmapBean {

    private Bitmap bitmap;
    private boolean customFlag;
    private boolean containDataFlag;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(boolean customFlag) {
        this.customFlag = customFlag;
    }

    public boolean isContainDataFlag() {
        return containDataFlag;
    }

    public void setContainDataFlag(boolean containDataFlag) {
        this.containDataFlag = containDataFlag;
    }
}

package com.valvatec.guidejui;

/**
 * The two parameter groups of an opened radiometric JPEG.
 */
public class ImageRetuenParam {
    public ImageMeasure imageMeasure;
    public ImageParam imageParam;
}

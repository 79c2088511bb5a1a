package com.valvatec.capp;

import android.widget.ImageView;

import com.valvatec.capp.bean.FilterColorBean;

/**
 * The views of one cell of the live palette grid, kept as the cell's tag: the picture that the
 * live screen redraws with the cell's palette from each new frame, and the palette shown.
 */
public class GlPalletHoldView {

    /** The palette this cell shows. */
    public FilterColorBean tag;
    /** The live picture drawn with that palette. */
    public ImageView glFrameImageView;
}

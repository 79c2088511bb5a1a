package com.valvatec.capp.utils;

import android.graphics.Bitmap;

/**
 * Infrared picture helpers.
 */
public class InfraUtils {

    /**
     * The grey picture yData (width x height, one byte a pixel) in a palette: each grey level g
     * takes palette[g] (256 ARGB colours). Every sampleSize-th pixel of every sampleSize-th row is
     * taken, so the picture is sampleSize times smaller each way (a thumbnail).
     */
    public static Bitmap convertToBitmap(int width, int height, int sampleSize, int[] palette, byte[] yData) {
        int step = Math.max(1, sampleSize);
        int outWidth = Math.max(1, width / step);
        int outHeight = Math.max(1, height / step);
        int[] pixels = new int[outWidth * outHeight];
        for (int row = 0; row < outHeight; row++) {
            for (int col = 0; col < outWidth; col++) {
                int i = row * step * width + col * step;
                int grey = i < yData.length ? yData[i] & 0xff : 0;
                pixels[row * outWidth + col] = palette[grey * palette.length / 256];
            }
        }
        return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }
}

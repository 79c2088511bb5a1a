package com.valvatec.capp.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvatec.capp.MainApp;

/**
 * Loads pictures from files and resources, sampled down to about the size they are shown at.
 */
public class ImageFileCache {

    /** The picture at path; a width or height of 0 loads it at full size. Null if unreadable. */
    public static Bitmap getImage(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            return BitmapFactory.decodeFile(path);
        }
        return decodeSampledBitmapFromResource(path, width, height);
    }

    /** The drawable resource resId, sampled down towards width x height. */
    public static Bitmap getImageById(int resId, int width, int height) {
        Resources res = MainApp.getMainApp().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** The picture in the file filePath, sampled down towards reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** Largest power of two that keeps both sides at least the requested size. */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}

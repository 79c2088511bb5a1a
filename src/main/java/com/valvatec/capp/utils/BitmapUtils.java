package com.valvatec.capp.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Writes bitmap to path, as PNG for a .png name and JPEG otherwise, creating the parent folder.
     * Returns false if it failed.
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.d("BitmapUtils", "save failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * bitmap encoded as a JPEG of full quality.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * A copy of bitmap turned by degrees (clockwise).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes bitmap shrunk by reduceRatio (2 = half width and height) to file as JPEG, creating
     * the folder. A null bitmap writes nothing.
     */
    public static void saveThumbnailImage(Bitmap bitmap, File file, int reduceRatio) {
        if (bitmap == null) {
            return;
        }
        int ratio = Math.max(1, reduceRatio);
        Bitmap thumb = ratio == 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / ratio), Math.max(1, bitmap.getHeight() / ratio), true);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.d("BitmapUtils", "thumbnail failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (thumb != bitmap) {
                thumb.recycle();
            }
        }
    }
}

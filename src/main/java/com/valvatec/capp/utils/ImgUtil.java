package com.valvatec.capp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.valvatec.capp.constant.Constants;

import java.util.Locale;

/**
 * Image file checks and picture helpers.
 */
public class ImgUtil {

    /** True for a photo (a .jpg) that the editors can open; recordings give false. */
    public static boolean isIfrImage(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith("." + Constants.IMAGE_FORMAT_JPG);
    }

    /**
     * A copy of bitmap with rounded corners (radius a tenth of the shorter side), as the
     * recent-file button shows it.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}

package com.valvatec.capp.utils;

import com.valvatec.capp.constant.Constants;

import java.util.Locale;

/**
 * Image file checks.
 */
public class ImgUtil {

    /** True for a photo (a .jpg) that the editors can open; recordings give false. */
    public static boolean isIfrImage(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith("." + Constants.IMAGE_FORMAT_JPG);
    }
}

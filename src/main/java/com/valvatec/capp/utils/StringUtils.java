package com.valvatec.capp.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.valvatec.capp.constant.Constants;

/**
 * Text helpers: readouts, blank checks and names of the files taken.
 */
public class StringUtils {

    private static final float UNIT_SIZE = 0.6f;

    /**
     * The centre readout: a reading such as "25.3℃" with its unit set smaller; a text without
     * digits ("---", "+++") is kept as it is.
     */
    public static CharSequence setCenterText(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && !Character.isDigit(text.charAt(end - 1))) {
            end--;
        }
        SpannableString span = new SpannableString(text);
        if (end > 0 && end < text.length()) {
            span.setSpan(new RelativeSizeSpan(UNIT_SIZE), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The name (without extension) of a photo (type 0) or recording (type 1) taken at time
     * (DateUtils.getNormalTimeByDate): the camera's "IRI_" names, e.g. IRI_20240101120000; the
     * folder and extension tell photos and recordings apart.
     */
    public static String createFileName(String time, int type) {
        return Constants.GUIDE_IFR_PREFIX + "_" + time;
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}

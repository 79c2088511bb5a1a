package com.valvatec.modules.coloredtape;

import android.os.Environment;

/**
 * 外部存储工具 of the colour tape (custom palette images are read below this root).
 */
public class SdCardUtil {

    /**
     * The external storage root, for example /storage/emulated/0.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

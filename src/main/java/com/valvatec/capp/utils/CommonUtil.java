package com.valvatec.capp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths shared by the screens.
 */
public class CommonUtil {

    /**
     * The app's folder on external storage: {@code <sd>/<package name>} (ColoredTapeView reads the
     * custom tape from {@code <sd>/<package name>/Custom}). The folder is not created here.
     */
    public static String getAbsoluteEnvironmentRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getPackageName();
    }
}

package com.valvatec.capp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.valvatec.capp.constant.Config;

import java.io.File;
import java.util.Locale;

/**
 * Paths shared by the screens.
 */
public class CommonUtil {

    /** Sample size of a photo's thumbnail (1/4 of the width and height). */
    private static final int THUMBNAIL_SAMPLE = 4;

    /**
     * The app's folder on external storage: {@code <sd>/<package name>} (ColoredTapeView reads the
     * custom tape from {@code <sd>/<package name>/Custom}). The folder is not created here.
     */
    public static String getAbsoluteEnvironmentRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getPackageName();
    }

    /** 0 for a jpg, 1 for an mp4, 2 for an irgd recording, -1 for anything else. */
    public static int getFileTypeByName(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg")) {
            return 0;
        } else if (lower.endsWith(".mp4")) {
            return 1;
        } else if (lower.endsWith(".irgd")) {
            return 2;
        }
        return -1;
    }

    /**
     * Local name of a file downloaded from the camera: the FTP tag before the extension
     * ("IRI_1.jpg" becomes "IRI_1_FTP.jpg").
     */
    public static String convertFileNameWithFtpTag(String serverName) {
        int dot = serverName.lastIndexOf('.');
        if (dot <= 0) {
            return serverName + "_" + Config.FTP_TAG;
        }
        return serverName.substring(0, dot) + "_" + Config.FTP_TAG + serverName.substring(dot);
    }

    /** True if the file is there with the expected size in bytes. */
    public static boolean verifyFile(String localPath, long expectedSize) {
        File file = new File(localPath);
        return file.isFile() && file.length() == expectedSize;
    }

    /** Writes a quarter-size JPEG of the photo at srcImagePath to thumbPath. */
    public static void saveThumbnailImage(String srcImagePath, String thumbPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE;
        Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath, options);
        if (bitmap == null) {
            Logger.d("CommonUtil", "not an image: " + srcImagePath);
            return;
        }
        BitmapUtils.saveThumbnailImage(bitmap, new File(thumbPath), 1);
        bitmap.recycle();
    }
}

package com.valvatec.capp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Tells the system's media index about files the app wrote.
 */
public class MediaUtils {

    /** Asks the media scanner to read the file at path again. */
    public static void noticeMediaScanner(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}

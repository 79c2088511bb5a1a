package com.valvatec.capp.utils;

import android.content.Context;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;

import java.io.File;

/**
 * Where the app keeps its files under CommonUtil.getAbsoluteEnvironmentRootPath: sources in
 * /SourceImage and /SourceVideo, every thumbnail in /ThumbnailImage as THUMB_<name>.jpg.
 */
public class SdCardUtils {

    /** Deletes the file of the row and its thumbnail (the row itself stays). */
    public static void deleteFile(Context context, DbFile dbFile) {
        String path = dbFile.getPath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File thumbnail = new File(getGuideFileThumbnallPathByFilepath(context, path, Constants.STORAGE_TYPE_INNER_SD));
        if (thumbnail.exists()) {
            thumbnail.delete();
        }
    }

    /**
     * The thumbnail of the photo or recording at filePath: <root>/ThumbnailImage/THUMB_<file name
     * without extension>.jpg. The folder is made if missing.
     *
     * @param storageType Constants.STORAGE_TYPE_INNER_SD, the only storage the app uses
     */
    public static String getGuideFileThumbnallPathByFilepath(Context context, String filePath, int storageType) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File dir = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + Constants.GUIDE_IMAGE_TUMBNAIL_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator + Constants.GUIDE_THUMBNAIL_IMAGE_PREFIX + name + ".jpg";
    }
}

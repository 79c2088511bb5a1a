package com.valvatec.capp.utils;

import android.content.Context;
import android.os.Environment;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;

import java.io.File;

/**
 * Where the app keeps its files under CommonUtil.getAbsoluteEnvironmentRootPath: sources in
 * /SourceImage and /SourceVideo, every thumbnail in /ThumbnailImage as THUMB_<name>.jpg.
 */
public class SdCardUtils {

    /** Recording stops being offered below this much free space. */
    private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;
    private static final String MEASURE_PATH = "/Measure";

    /**
     * The file of the photo, thumbnail or recording called name (no extension), by path type
     * (Constants.GUIDE_*_PATH_TYPE): 2 SourceImage/name.jpg, 3 ThumbnailImage/THUMB_name.jpg,
     * 5 SourceVideo/name.mp4, 6 SourceVideo/name.irgd. Its folder is made; the file is not.
     *
     * @param storageType Constants.STORAGE_TYPE_INNER_SD, the only storage the app uses
     */
    public static File CreateGuideFile(Context context, int type, String name, int storageType) {
        String root = CommonUtil.getAbsoluteEnvironmentRootPath(context);
        File file;
        switch (type) {
            case Constants.GUIDE_IMAGE_IFR_PATH_TYPE:
                file = new File(root + Constants.GUIDE_IMAGE_SOURCE_PATH, name + "." + Constants.IMAGE_FORMAT_JPG);
                break;
            case Constants.GUIDE_IMAGE_IFR_THUMBNAIL_PATH_TYPE:
                file = new File(root + Constants.GUIDE_IMAGE_TUMBNAIL_PATH,
                        Constants.GUIDE_THUMBNAIL_IMAGE_PREFIX + name + "." + Constants.IMAGE_FORMAT_JPG);
                break;
            case Constants.GUIDE_VIDEO_MP4_IFR_PATH_TYPE:
                file = new File(root + Constants.GUIDE_VIDEO_SOURCE_PATH_MP4, name + "." + Constants.VIDEO_FORMAT_MP4);
                break;
            case Constants.GUIDE_VIDEO_IRGD_IFR_PATH_TYPE:
                file = new File(root + Constants.GUIDE_VIDEO_SOURCE_PATH_MP4, name + "." + Constants.VIDEO_FORMAT_IRGD);
                break;
            default:
                throw new IllegalArgumentException("path type " + type);
        }
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    /** The path of CreateGuideFile. */
    public static String getGuideFullPath(Context context, int type, String name, int storageType) {
        return CreateGuideFile(context, type, name, storageType).getAbsolutePath();
    }

    /** The thumbnail of an album file. */
    public static String getGuideFileThumbnallPath(Context context, DbFile dbFile) {
        Integer storageType = dbFile.getStorage_type();
        return getGuideFileThumbnallPathByFilepath(context, dbFile.getPath(),
                storageType == null ? Constants.STORAGE_TYPE_INNER_SD : storageType);
    }

    /** Whether the app's storage has too little room left for a recording. */
    public static boolean freeSpaceIsNotEnough() {
        File root = Environment.getExternalStorageDirectory();
        return root == null || root.getUsableSpace() < MIN_FREE_SPACE;
    }

    /**
     * Where the camera library keeps measuring parameter set remark (Measure/measure_remark.dat);
     * its folder is made.
     */
    public static String createRtspMeasureFile(Context context, int remark) {
        File dir = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + MEASURE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "measure_" + remark + ".dat").getPath();
    }

    /** The file of measuring parameter set remark that createRtspMeasureFile named. */
    public static String getEfficacyFile(Context context, int remark) {
        return new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + MEASURE_PATH,
                "measure_" + remark + ".dat").getPath();
    }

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

package com.valvatec.capp.utils;

import android.content.Context;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.image.utils.GuideImage;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Keeps the file table in step with the files on storage: photos (.jpg) in /SourceImage,
 * recordings (.mp4, .irgd) in /SourceVideo, thumbnails in /ThumbnailImage.
 */
public class DataUtils {

    private static final String TAG = "DataUtils";

    /** Number of thumbnails on storage. */
    public static int getThumbnailImageCount(Context context) {
        return listFiles(context, Constants.GUIDE_IMAGE_TUMBNAIL_PATH, Constants.IMAGE_FORMAT_JPG).length;
    }

    /** Number of photos and recordings on storage (what refreshDat2DbByType 0 and 1 insert). */
    public static int getLocalFileCount(Context context) {
        return listFiles(context, Constants.GUIDE_IMAGE_SOURCE_PATH, Constants.IMAGE_FORMAT_JPG).length
                + listFiles(context, Constants.GUIDE_VIDEO_SOURCE_PATH_MP4,
                Constants.VIDEO_FORMAT_MP4, Constants.VIDEO_FORMAT_IRGD).length;
    }

    /**
     * Inserts a row for every file of the kind on storage: type 0 the photos, type 1 the
     * recordings (mp4 as type 1, irgd as type 2). A TP photo is dated by its shooting time, any
     * other file by its last change; a photo's GPS position comes from its EXIF.
     */
    public static void refreshDat2DbByType(Context context, int type) {
        File[] files = type == Constants.MEDIA_TYPE_IMAGE
                ? listFiles(context, Constants.GUIDE_IMAGE_SOURCE_PATH, Constants.IMAGE_FORMAT_JPG)
                : listFiles(context, Constants.GUIDE_VIDEO_SOURCE_PATH_MP4,
                Constants.VIDEO_FORMAT_MP4, Constants.VIDEO_FORMAT_IRGD);
        for (File file : files) {
            String path = file.getAbsolutePath();
            DbFile dbFile = new DbFile();
            dbFile.setPath(path);
            dbFile.setStorage_type(Constants.STORAGE_TYPE_INNER_SD);
            dbFile.setStar(0);
            dbFile.setDate(file.lastModified());
            dbFile.setLatitude(0);
            dbFile.setLongtitude(0);
            if (type == Constants.MEDIA_TYPE_IMAGE) {
                dbFile.setType(Constants.MEDIA_TYPE_IMAGE);
                readPhotoInfo(path, dbFile);
            } else if (path.toLowerCase(Locale.US).endsWith("." + Constants.VIDEO_FORMAT_IRGD)) {
                dbFile.setType(Constants.MEDIA_TYPE_VIDEO_IRGD);
            } else {
                dbFile.setType(Constants.MEDIA_TYPE_VIDEO_MP4);
            }
            FileHelper.getInstance().insertFile(dbFile);
        }
    }

    private static void readPhotoInfo(String path, DbFile dbFile) {
        GuideImage guideImage = new GuideImage();
        if (guideImage.openFile(path)) {
            try {
                dbFile.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .parse(guideImage.getPhotoCreateTime()).getTime());
            } catch (ParseException | NullPointerException e) {
                Logger.d(TAG, "no shooting time: " + path);
            }
            return;
        }
        GuideJniJpegWrapper wrapper = new GuideJniJpegWrapper();
        if (wrapper.openFile(path)) {
            ExifParameter exif = wrapper.getExif();
            double latitude = exif.GPSLatitudeD + exif.GPSLatitudeM / 60.0 + exif.GPSLatitudeS / 3600.0;
            double longitude = exif.GPSLongitudeD + exif.GPSLongitudeM / 60.0 + exif.GPSLongitudeS / 3600.0;
            dbFile.setLatitude("S".equals(exif.GPSLatitudeRef) ? -latitude : latitude);
            dbFile.setLongtitude("W".equals(exif.GPSLongitudeRef) ? -longitude : longitude);
        }
        wrapper.closeFile();
        wrapper.clearField();
    }

    /** Files in <root><dir> whose extension is one of the given ones (any case). */
    private static File[] listFiles(Context context, String dir, final String... extensions) {
        File[] files = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.isFile()) {
                    return false;
                }
                String name = file.getName().toLowerCase(Locale.US);
                for (String extension : extensions) {
                    if (name.endsWith("." + extension)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return files != null ? files : new File[0];
    }
}

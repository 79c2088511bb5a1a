package com.valvatec.capp.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.VideoHeader;

/**
 * Thumbnails of recordings.
 */
public class VideoUtils {

    /** A frame of the mp4 at path; null when it cannot be decoded. */
    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The first frame of the radiometric recording at path, grey from its coldest to its hottest; null when it cannot be read. */
    public static Bitmap createIrgdVideoThumbnail(GuideJNI guideJNI, String path) {
        if (guideJNI.openRecord(path) != 1) {
            return null;
        }
        try {
            VideoHeader header = new VideoHeader();
            if (guideJNI.getRecordHeaderInfo(header) != 1 || header.video_frames <= 0
                    || header.video_width <= 0 || header.video_height <= 0) {
                return null;
            }
            int width = header.video_width;
            int height = header.video_height;
            byte[] grey = new byte[width * height];
            if (guideJNI.getRecordCurrFrameY8Data(grey, 0, 0, true) != 1) {
                return null;
            }
            int[] pixels = new int[grey.length];
            for (int i = 0; i < grey.length; i++) {
                int g = grey[i] & 0xff;
                pixels[i] = 0xff000000 | (g << 16) | (g << 8) | g;
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } finally {
            guideJNI.closeRecord();
        }
    }
}

package com.valvatec.capp.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.VideoHeader;

/**
 * First-frame pictures of recordings, for their thumbnails.
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /** A frame of an mp4, or null if it cannot be decoded. */
    public static Bitmap createVideoThumbnail(String mp4Path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mp4Path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Logger.d(TAG, "no frame: " + mp4Path + " " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The first frame of an irgd recording as a grey picture (its lowest to highest value
     * stretched over black to white), or null if it cannot be read.
     */
    public static Bitmap createIrgdVideoThumbnail(GuideJNI guideJNI, String irgdPath) {
        // one record at a time per reader
        synchronized (guideJNI) {
            if (guideJNI.openRecord(irgdPath) != 1) {
                return null;
            }
            try {
                VideoHeader header = new VideoHeader();
                if (guideJNI.getRecordHeaderInfo(header) != 1 || header.video_width <= 0 || header.video_height <= 0) {
                    return null;
                }
                byte[] y8 = new byte[header.video_width * header.video_height];
                if (guideJNI.getRecordCurrFrameY8Data(y8, 0f, 0f, true) != 1) {
                    return null;
                }
                int[] pixels = new int[y8.length];
                for (int i = 0; i < y8.length; i++) {
                    int grey = y8[i] & 0xff;
                    pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
                }
                return Bitmap.createBitmap(pixels, header.video_width, header.video_height, Bitmap.Config.ARGB_8888);
            } finally {
                guideJNI.closeRecord();
            }
        }
    }
}

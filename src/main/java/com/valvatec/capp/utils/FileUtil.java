package com.valvatec.capp.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and raw-resource helpers.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final int PALETTE_SIZE = 256;

    /**
     * All bytes of a raw resource.
     */
    public static byte[] getContentbyRaw(Context context, int rawRes) {
        InputStream in = context.getResources().openRawResource(rawRes);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.d(TAG, "read raw failed: " + e);
            return new byte[0];
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The 256 ARGB colours of a palette resource: 4 bytes per colour, most significant first, as
     * ByteUtils.int2byteArray writes them.
     */
    public static int[] palette2Array(Context context, int rawRes) {
        return palette2Array(getContentbyRaw(context, rawRes));
    }

    /**
     * The content Uri of a file under the app's storage root, served by the app's FileProvider
     * (authority: package name + ".fileprovider", paths in res/xml/file_paths.xml).
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
    }

    /**
     * The 256 colours of a palette file (such as the custom palette.raw), in the same layout; a
     * file that cannot be read gives all zero colours.
     */
    public static int[] palette2Array(String path) {
        byte[] data = new byte[0];
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            data = ByteUtils.inputStream2Byte(in);
        } catch (IOException e) {
            Logger.d(TAG, "read palette failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return palette2Array(data);
    }

    private static int[] palette2Array(byte[] data) {
        int[] colors = new int[PALETTE_SIZE];
        for (int i = 0; i < PALETTE_SIZE && i * 4 + 3 < data.length; i++) {
            int p = i * 4;
            colors[i] = ((data[p] & 0xff) << 24) | ((data[p + 1] & 0xff) << 16)
                    | ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff);
        }
        return colors;
    }

    /** All bytes of the file at path; null when it cannot be read. */
    public static byte[] getContent(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return ByteUtils.inputStream2Byte(in);
        } catch (IOException e) {
            Logger.d(TAG, "read failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes data to path, replacing the file and creating its folder.
     */
    public static void saveBytes2File(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Logger.d(TAG, "write failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Length of the file in bytes, 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Name without folder and extension: "/a/IRI_1.jpg" and "IRI_1.jpg" both give "IRI_1".
     */
    public static String getFileNameWithoutExtension(String nameOrPath) {
        String name = new File(nameOrPath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Deletes the file if it is there. */
    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile() && !file.delete()) {
                Logger.d(TAG, "delete failed: " + path);
            }
        }
    }
}

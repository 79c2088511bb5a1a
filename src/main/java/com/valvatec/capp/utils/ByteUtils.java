package com.valvatec.capp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte helpers. The TP file's values are little-endian; palette.raw colours are big-endian.
 */
public class ByteUtils {

    /** Reads the stream to its end; the stream is left open. */
    public static byte[] inputStream2Byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The little-endian int in the first 4 bytes. */
    public static int bytesToInt(byte[] src) {
        return (src[0] & 0xFF) | (src[1] & 0xFF) << 8 | (src[2] & 0xFF) << 16 | (src[3] & 0xFF) << 24;
    }

    /** Fills dst with the little-endian shorts of src, two bytes each; an odd last byte is ignored. */
    public static void bytes2Shorts(byte[] src, short[] dst) {
        int n = Math.min(dst.length, src.length / 2);
        for (int i = 0; i < n; i++) {
            dst[i] = (short) ((src[2 * i] & 0xFF) | src[2 * i + 1] << 8);
        }
    }

    /**
     * The 4 bytes of value, most significant first (palette.raw stores ARGB colours this way;
     * FileUtil.palette2Array reads them back).
     */
    public static byte[] int2byteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}

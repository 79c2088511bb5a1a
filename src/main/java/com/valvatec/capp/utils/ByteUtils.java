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

    /** Y, U, V (BT.601, full range) of each colour, 3 bytes a colour, as yuv.raw holds them. */
    public static byte[] colors2Yuv(int[] colors) {
        byte[] yuv = new byte[colors.length * 3];
        for (int i = 0; i < colors.length; i++) {
            int r = (colors[i] >> 16) & 0xFF, g = (colors[i] >> 8) & 0xFF, b = colors[i] & 0xFF;
            yuv[i * 3] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
            yuv[i * 3 + 1] = (byte) Math.min(255, Math.round(128 - 0.168736f * r - 0.331264f * g + 0.5f * b));
            yuv[i * 3 + 2] = (byte) Math.min(255, Math.round(128 + 0.5f * r - 0.418688f * g - 0.081312f * b));
        }
        return yuv;
    }
}

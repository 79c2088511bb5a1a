package com.valvatec.capp.utils;

/**
 * Byte conversions for the app's files.
 */
public class ByteUtils {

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

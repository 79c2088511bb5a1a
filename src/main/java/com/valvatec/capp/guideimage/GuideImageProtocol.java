package com.valvatec.capp.guideimage;

import com.valvatec.capp.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import GuideProto.ZGKJIMAGE;

/**
 * Layout of a TP image: the JPEG, then the ZGKJIMAGE.GuideIrImageData message, then a 21-byte
 * trailer: the message offset (= JPEG length, int32 little-endian), one reserved byte (0) and the
 * 16-byte FILE_END_TYPE marker.
 */
public class GuideImageProtocol {

    public static final byte[] FILE_END_TYPE = "ZGKJIMAGE_END_TP".getBytes(StandardCharsets.US_ASCII);

    public static final int TRAILER_LENGTH = 21;

    /** True when the file ends with FILE_END_TYPE. */
    public static boolean isTpData(byte[] file) {
        int len = file.length;
        return len >= TRAILER_LENGTH
                && Arrays.equals(Arrays.copyOfRange(file, len - 16, len), FILE_END_TYPE);
    }

    /** Where the message starts (the JPEG length), or -1 if the offset is out of the file. */
    public static int dataOffset(byte[] file) {
        int limit = file.length - TRAILER_LENGTH;
        int offset = ByteUtils.bytesToInt(Arrays.copyOfRange(file, limit, limit + 4));
        return offset < 0 || offset > limit ? -1 : offset;
    }

    /** The message of a TP file. */
    public static ZGKJIMAGE.GuideIrImageData decode(byte[] file, int offset) throws Exception {
        return ZGKJIMAGE.GuideIrImageData.parseFrom(
                Arrays.copyOfRange(file, offset, file.length - TRAILER_LENGTH));
    }

    /** A whole TP file from its JPEG and message. */
    public static byte[] encode(byte[] jpg, ZGKJIMAGE.GuideIrImageData data) {
        byte[] message = data.toByteArray();
        byte[] file = new byte[jpg.length + message.length + TRAILER_LENGTH];
        System.arraycopy(jpg, 0, file, 0, jpg.length);
        System.arraycopy(message, 0, file, jpg.length, message.length);
        int p = jpg.length + message.length;
        for (int i = 0; i < 4; i++) {
            file[p + i] = (byte) (jpg.length >>> (8 * i));
        }
        System.arraycopy(FILE_END_TYPE, 0, file, file.length - 16, 16);
        return file;
    }
}

/*
 * Splits a TP image file at the protocol's data offset into its leading JPEG bytes and a decoded
 * protobuf message, and keeps the message's header and measure parts as builders. The setters
 * write straight into those builders. saveAll stamps the modify time, rebuilds the message,
 * encodes it behind the JPEG and overwrites the path from the last openFile. Every getter checks
 * mIsTp. The setters need a successful openFile first, because the builders are null until then.
 */
package com.valvatec.image.utils;

import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.capp.utils.ByteUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import GuideProto.ZGKJIMAGE;

/**
 * Reads a TP image (see GuideImageProtocol) and writes it back: openFile keeps the JPEG and the
 * message, the setters change it, and saveAll rewrites the same file, keeping every field not set
 * (Y16, curve, tables, create time, ...).
 */
public class GuideImage {

    /**
     * Formatted with Locale.US so the digits are ASCII whatever the device locale.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String mPath;
    private boolean mIsTp;
    private byte[] mJpgData;
    private ZGKJIMAGE.GuideIrImageBaseInfo.Builder mBaseInfo;
    private ZGKJIMAGE.GuideIrMeasureData.Builder mMeasureData;

    /** Reads the file; true if it is a TP image whose data could be read. */
    public boolean openFile(String path) {
        // Reset first, so a failed open leaves nothing from an earlier file. mPath is kept, but
        // saveAll refuses while mIsTp is false.
        mPath = path;
        mIsTp = false;
        mJpgData = null;
        mBaseInfo = null;
        mMeasureData = null;
        byte[] file;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is read into memory.
            file = ByteUtils.inputStream2Byte(in);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!GuideImageProtocol.isTpData(file)) {
            return false;
        }
        // Bytes [0, offset) are the JPEG, and the message starts at offset. For example, a
        // 100,000-byte file with offset 80,000 keeps an 80,000-byte JPEG. A negative offset means
        // no message start was found.
        int offset = GuideImageProtocol.dataOffset(file);
        if (offset < 0) {
            return false;
        }
        try {
            // Any exception while decoding (a malformed message) turns into a false return.
            ZGKJIMAGE.GuideIrImageData data = GuideImageProtocol.decode(file, offset);
            mBaseInfo = data.getImageBaseInfo().toBuilder();
            mMeasureData = data.getImageMeasureData().toBuilder();
        } catch (Exception e) {
            return false;
        }
        // The JPEG is copied and mIsTp is set only after decoding succeeds, so every false return
        // leaves mIsTp false.
        mJpgData = new byte[offset];
        System.arraycopy(file, 0, mJpgData, 0, offset);
        mIsTp = true;
        return true;
    }

    public boolean isTpFile() {
        return mIsTp;
    }

    /** "yyyy-MM-dd HH:mm:ss", or null for a non-TP file. */
    public String getPhotoCreateTime() {
        return mIsTp ? mBaseInfo.getPhotoCreateTime() : null;
    }

    /** The header with the changes set so far, or null for a non-TP file. */
    public ZGKJIMAGE.GuideIrImageBaseInfo getGuideIrImageBaseInfo() {
        // build() takes a snapshot; protobuf messages are immutable, so later setters do not
        // change a message already returned.
        return mIsTp ? mBaseInfo.build() : null;
    }

    /** Y16 frame, curve, tables and measure JSON, or null for a non-TP file. */
    public ZGKJIMAGE.GuideIrMeasureData getIrMeasureData() {
        return mIsTp ? mMeasureData.build() : null;
    }

    public void setJpgData(byte[] jpgData) {
        // Replaces the bytes that saveAll writes in front of the message; the message itself is
        // untouched.
        mJpgData = jpgData;
    }

    public void setEmiss(float emiss) {
        mBaseInfo.setEmiss(emiss);
    }

    public void setEmissType(float emissType) {
        mBaseInfo.setEmissType(emissType);
    }

    public void setDistance(float distance) {
        mBaseInfo.setDistance(distance);
    }

    public void setHumidity(int humidity) {
        mBaseInfo.setHumidity(humidity);
    }

    public void setReflectTemp(float reflectTemp) {
        mBaseInfo.setReflectTemp(reflectTemp);
    }

    public void setPaletteIndex(int paletteIndex) {
        mBaseInfo.setPaletteIndex(paletteIndex);
    }

    public void setCursorDisplayType(int cursorDisplayType) {
        mBaseInfo.setCursorDisplayType(cursorDisplayType);
    }

    /** Tenths of °C. */
    public void setMaxTemp(int maxTemp) {
        mBaseInfo.setMaxTemp(maxTemp);
    }

    public void setMaxTempXPoint(int x) {
        mBaseInfo.setMaxTempXPoint(x);
    }

    public void setMaxTempYPoint(int y) {
        mBaseInfo.setMaxTempYPoint(y);
    }

    /** Tenths of °C. */
    public void setMinTemp(int minTemp) {
        mBaseInfo.setMinTemp(minTemp);
    }

    public void setMinTempXPoint(int x) {
        mBaseInfo.setMinTempXPoint(x);
    }

    public void setMinTempYPoint(int y) {
        mBaseInfo.setMinTempYPoint(y);
    }

    public void setCentreTemp(float centreTemp) {
        mBaseInfo.setCentreTemp(centreTemp);
    }

    public void setAvgTemp(float avgTemp) {
        mBaseInfo.setAvgTemp(avgTemp);
    }

    public void setIosType(int iosType) {
        mBaseInfo.setIosType(iosType);
    }

    public void setIosMaxTempValue(float temp) {
        mBaseInfo.setIosMaxTempValue(temp);
    }

    public void setIosMinTempValue(float temp) {
        mBaseInfo.setIosMinTempValue(temp);
    }

    public void setIosColorOne(int color) {
        mBaseInfo.setIosColorOne(color);
    }

    public void setIosColorTwo(int color) {
        mBaseInfo.setIosColorTwo(color);
    }

    /** Replaces the analysers. */
    public void setAnalyserListList(List<ZGKJIMAGE.GuideIrAnalyser> analysers) {
        // Cleared before adding, so the list replaces the old one instead of appending; an empty
        // list removes all analysers.
        mBaseInfo.clearAnalyserList().addAllAnalyserList(analysers);
    }

    public void setDimmingMode(int dimmingMode) {
        mBaseInfo.setDimmingMode(dimmingMode);
    }

    public void setDimmingMaunalMaxTemp(float temp) {
        mBaseInfo.setDimmingMaunalMaxTemp(temp);
    }

    public void setDimmingMaunalMinTemp(float temp) {
        mBaseInfo.setDimmingMaunalMinTemp(temp);
    }

    public void setBrightness(int brightness) {
        mBaseInfo.setBrightness(brightness);
    }

    public void setContrast(int contrast) {
        mBaseInfo.setContrast(contrast);
    }

    public void setMeasureTempParamJsonString(String json) {
        mMeasureData.setMeasureTempParamJsonString(json);
    }

    /** Rewrites the opened file with the changes and the modify time now; false if not TP or on error. */
    public boolean saveAll() {
        if (!mIsTp) {
            return false;
        }
        // Stamped into the builder before writing, so it stays set even when the write below
        // fails.
        mBaseInfo.setPhotoModifyTime(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
        ZGKJIMAGE.GuideIrImageData data = ZGKJIMAGE.GuideIrImageData.newBuilder()
                .setImageBaseInfo(mBaseInfo)
                .setImageMeasureData(mMeasureData)
                .build();
        // The encoded message is placed after the JPEG bytes, in the same layout that openFile
        // splits.
        byte[] file = GuideImageProtocol.encode(mJpgData, data);
        OutputStream out = null;
        try {
            // FileOutputStream truncates the existing file as soon as it opens; an IOException
            // after that returns false with the file only partly written.
            out = new FileOutputStream(mPath);
            out.write(file);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

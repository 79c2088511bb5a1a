package com.valvatec.guidejui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Stand-in for the camera vendor's native recording reader (the {@code .irgd} radiometric
 * video). The vendor library cannot be had, so this is plain Java reading a format of our own,
 * the one {@link IrgdRecordWriter} writes (the stand-in camera records through it).
 *
 * <p>The {@code .irgd} format (ours): big-endian, as {@link java.io.DataOutputStream} writes it.
 * A "str" is one byte, 0 for null, else 1 followed by {@code writeUTF}.
 * <pre>
 * header
 *   magic            4 bytes "IRGD"
 *   version          int   1
 *   video_width      int   pixels
 *   video_height     int   pixels
 *   video_frames     int   patched when the writer closes; 0 while recording
 *   video_fps        int
 *   y16_scale        float degrees Celsius per Y16 count
 *   y16_offset       float degrees Celsius at Y16 = 0
 *                          (apparent temperature = y16 * y16_scale + y16_offset, as seen by
 *                          the sensor: emissivity 1, no atmosphere)
 *   camera           str   model code, e.g. "C640P"
 *   palette_index    int
 *   temp_max         int   tenths of a degree Celsius (measuring range)
 *   temp_min         int   tenths of a degree Celsius
 *   year, month, day, hour, minute, second   int x 6
 *   important_level  int
 *   file_note        str
 * frame, repeated video_frames times (all of them while the file is still open for writing)
 *   length           int   bytes of the rest of this frame
 *   parameters       int x 6: emiss, emiss_type, ambient, rel_humidity, distance, reflectT
 *   GPS              str GPSLatitudeRef, int GPSLatitudeD, int GPSLatitudeM, double GPSLatitudeS,
 *                    str GPSLongitudeRef, int GPSLongitudeD, int GPSLongitudeM,
 *                    double GPSLongitudeS, int GPSAltitudeRef, double GPSAltitude
 *   other parameters int x 3: manual_mapping, tmax_mapping, tmin_mapping
 *   analysers        int count, then per analyser: str name, int x 14 (analyser_type, emiss,
 *                    emiss_type, distance, humidity, reflectT, mark_type, tmax, tavg, tmin,
 *                    alarm_type, alarm_maxt, alarm_avgt, alarm_mint), int point count, then
 *                    int x, int y per point
 *   Y16              video_width * video_height shorts, row by row
 * </pre>
 * Units of the blocks are those of {@link VideoFrameParam}, {@link VideoFrameOtherParam},
 * {@link VideoFrameGPS} and {@link Analyser}. A frame cut short at the end of the file (a
 * recording that was not closed) is left out.
 *
 * <p>Temperatures: the apparent temperature of a Y16 is corrected for emissivity, reflected
 * temperature and the atmosphere between object and camera with radiances taken as T^4 (T in
 * kelvin): {@code W = tau * (e * Wobj + (1 - e) * Wrefl) + (1 - tau) * Watm}, where the
 * atmosphere has the frame's ambient temperature and {@code tau = exp(-d * (0.0006 + 0.00004 * h))}
 * for d metres at h percent humidity.
 *
 * <p>All calls work on the record opened last and on its current frame, which
 * {@link #setRecordIndex} selects (frame 0 after opening). Calls return 1 on success and -1 when
 * no record or frame is there.
 */
public class GuideJNI {
    static final int MAGIC = 0x49524744; // "IRGD"
    static final int VERSION = 1;
    private static final float KELVIN = 273.15f;

    private RandomAccessFile mFile;
    private final VideoHeader mHeader = new VideoHeader();
    private float mY16Scale;
    private float mY16Offset;
    private long[] mFrameOffsets;
    private int[] mFrameLengths;
    private int mFrameCount;

    private int mCurrentIndex = -1;
    private final VideoFrameParam mParam = new VideoFrameParam();
    private final VideoFrameGPS mGps = new VideoFrameGPS();
    private final VideoFrameOtherParam mOther = new VideoFrameOtherParam();
    private final ArrayList<Analyser> mAnalysers = new ArrayList<>();
    private short[] mY16;

    public GuideJNI() {
    }

    /** Opens a record and selects its first frame; returns 1, or -1 when it is not one of ours. */
    public synchronized int openRecord(String path) {
        closeRecord();
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        try {
            mFile = new RandomAccessFile(path, "r");
            readHeader();
            indexFrames();
        } catch (IOException e) {
            closeRecord();
            return -1;
        }
        if (mFrameCount > 0 && setRecordIndex(0) < 0) {
            closeRecord();
            return -1;
        }
        return 1;
    }

    public synchronized int getRecordHeaderInfo(VideoHeader out) {
        if (mFile == null) {
            return -1;
        }
        out.camera = mHeader.camera;
        out.palette_index = mHeader.palette_index;
        out.temp_max = mHeader.temp_max;
        out.temp_min = mHeader.temp_min;
        out.year = mHeader.year;
        out.month = mHeader.month;
        out.day = mHeader.day;
        out.hour = mHeader.hour;
        out.minute = mHeader.minute;
        out.second = mHeader.second;
        out.important_level = mHeader.important_level;
        out.file_note = mHeader.file_note;
        out.video_width = mHeader.video_width;
        out.video_height = mHeader.video_height;
        out.video_frames = mFrameCount;
        out.video_fps = mHeader.video_fps;
        return 1;
    }

    /** Reads frame index (0 .. video_frames - 1) and makes it the current frame. */
    public synchronized int setRecordIndex(int index) {
        if (mFile == null || index < 0 || index >= mFrameCount) {
            return -1;
        }
        try {
            byte[] body = new byte[mFrameLengths[index]];
            mFile.seek(mFrameOffsets[index]);
            mFile.readFully(body);
            readFrame(body);
        } catch (IOException e) {
            mCurrentIndex = -1;
            return -1;
        }
        mCurrentIndex = index;
        return 1;
    }

    public synchronized int getRecordCurrFrameParamData(VideoFrameParam out) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        out.emiss = mParam.emiss;
        out.emiss_type = mParam.emiss_type;
        out.ambient = mParam.ambient;
        out.rel_humidity = mParam.rel_humidity;
        out.distance = mParam.distance;
        out.reflectT = mParam.reflectT;
        return 1;
    }

    public synchronized int getRecordCurrFrameOtherParamData(VideoFrameOtherParam out) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        out.manual_mapping = mOther.manual_mapping;
        out.tmax_mapping = mOther.tmax_mapping;
        out.tmin_mapping = mOther.tmin_mapping;
        return 1;
    }

    public synchronized int getRecordCurrFrameGPSData(VideoFrameGPS out) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        out.GPSLatitudeRef = mGps.GPSLatitudeRef;
        out.GPSLatitudeD = mGps.GPSLatitudeD;
        out.GPSLatitudeM = mGps.GPSLatitudeM;
        out.GPSLatitudeS = mGps.GPSLatitudeS;
        out.GPSLongitudeRef = mGps.GPSLongitudeRef;
        out.GPSLongitudeD = mGps.GPSLongitudeD;
        out.GPSLongitudeM = mGps.GPSLongitudeM;
        out.GPSLongitudeS = mGps.GPSLongitudeS;
        out.GPSAltitudeRef = mGps.GPSAltitudeRef;
        out.GPSAltitude = mGps.GPSAltitude;
        return 1;
    }

    /** Copies the current frame's Y16 (row by row) into out, as much as fits. */
    public synchronized int getRecordCurrFrameY16Data(short[] out) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        System.arraycopy(mY16, 0, out, 0, Math.min(out.length, mY16.length));
        return 1;
    }

    /** Appends copies of the current frame's analysers to out. */
    public synchronized int getRecordCurrFrameAnalysersData(ArrayList<Analyser> out) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        for (Analyser a : mAnalysers) {
            out.add(copy(a));
        }
        return 1;
    }

    /**
     * Grey image of the current frame. Auto mapping stretches the frame's lowest to highest Y16
     * over 0..255; otherwise minC..maxC (degrees Celsius, with the frame's recorded parameters)
     * is spread over 0..255 and values outside are clipped.
     */
    public synchronized int getRecordCurrFrameY8Data(byte[] out, float maxC, float minC, boolean isAutoMapping) {
        if (mCurrentIndex < 0) {
            return -1;
        }
        int n = Math.min(out.length, mY16.length);
        int lo = Short.MAX_VALUE;
        int hi = Short.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            lo = Math.min(lo, mY16[i]);
            hi = Math.max(hi, mY16[i]);
        }
        if (n == 0) {
            return 1;
        }
        int[] lut = new int[hi - lo + 1];
        if (isAutoMapping) {
            for (int v = lo; v <= hi; v++) {
                lut[v - lo] = hi == lo ? 0 : (v - lo) * 255 / (hi - lo);
            }
        } else {
            float emiss = mParam.emiss / 100f;
            float distance = mParam.distance / 10f;
            float reflectT = mParam.reflectT / 10f;
            for (int v = lo; v <= hi; v++) {
                float t = temperature((short) v, emiss, distance, mParam.rel_humidity, reflectT);
                int grey;
                if (maxC > minC) {
                    grey = Math.round((t - minC) * 255f / (maxC - minC));
                } else {
                    grey = t >= maxC ? 255 : 0;
                }
                lut[v - lo] = Math.max(0, Math.min(255, grey));
            }
        }
        for (int i = 0; i < n; i++) {
            out[i] = (byte) lut[mY16[i] - lo];
        }
        return 1;
    }

    /**
     * Degrees Celsius of a Y16 of the current frame for emissivity (0..1), distance (m),
     * relative humidity (%) and reflected temperature (degrees Celsius).
     */
    public synchronized float getAdvancedRecordCurrFrameTemperatureWithY16(short y16, float emiss, float distance,
                                                                           int humidity, float reflectT) {
        return temperature(y16, emiss, distance, humidity, reflectT);
    }

    /** As above, for the pixel (x, y) of the current frame; coordinates are clamped to it. */
    public synchronized float getAdvancedRecordCurrFramePointTemperature(int x, int y, float emiss, float distance,
                                                                         int humidity, float reflectT) {
        if (mCurrentIndex < 0) {
            return 0f;
        }
        int w = mHeader.video_width;
        int h = mHeader.video_height;
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        return temperature(mY16[y * w + x], emiss, distance, humidity, reflectT);
    }

    public synchronized int closeRecord() {
        int result = mFile == null ? -1 : 1;
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignored) {
                // nothing to keep
            }
        }
        mFile = null;
        mFrameCount = 0;
        mFrameOffsets = null;
        mFrameLengths = null;
        mCurrentIndex = -1;
        mAnalysers.clear();
        mY16 = null;
        return result;
    }

    private float temperature(short y16, float emiss, float distance, int humidity, float reflectT) {
        float apparent = y16 * mY16Scale + mY16Offset;
        float e = Math.max(0.01f, Math.min(1f, emiss));
        double h = Math.max(0, Math.min(100, humidity));
        double tau = Math.exp(-Math.max(0f, distance) * (0.0006 + 0.00004 * h));
        double w = Math.pow(apparent + KELVIN, 4);
        double wRefl = Math.pow(reflectT + KELVIN, 4);
        double wAtm = Math.pow(mParam.ambient / 10f + KELVIN, 4);
        double wObj = (w - (1 - tau) * wAtm - tau * (1 - e) * wRefl) / (tau * e);
        return (float) (Math.pow(Math.max(wObj, 0), 0.25) - KELVIN);
    }

    private void readHeader() throws IOException {
        RandomAccessFile in = mFile;
        if (in.readInt() != MAGIC || in.readInt() != VERSION) {
            throw new IOException("not an irgd record");
        }
        mHeader.video_width = in.readInt();
        mHeader.video_height = in.readInt();
        mHeader.video_frames = in.readInt();
        mHeader.video_fps = in.readInt();
        mY16Scale = in.readFloat();
        mY16Offset = in.readFloat();
        mHeader.camera = readStr(in);
        mHeader.palette_index = in.readInt();
        mHeader.temp_max = in.readInt();
        mHeader.temp_min = in.readInt();
        mHeader.year = in.readInt();
        mHeader.month = in.readInt();
        mHeader.day = in.readInt();
        mHeader.hour = in.readInt();
        mHeader.minute = in.readInt();
        mHeader.second = in.readInt();
        mHeader.important_level = in.readInt();
        mHeader.file_note = readStr(in);
        if (mHeader.video_width <= 0 || mHeader.video_height <= 0) {
            throw new IOException("bad frame size");
        }
    }

    /** Notes where each whole frame lies; stops at the header's count or at a cut frame. */
    private void indexFrames() throws IOException {
        ArrayList<long[]> frames = new ArrayList<>();
        long pos = mFile.getFilePointer();
        long end = mFile.length();
        int wanted = mHeader.video_frames;
        while (pos + 4 <= end && (wanted <= 0 || frames.size() < wanted)) {
            mFile.seek(pos);
            int length = mFile.readInt();
            if (length < 0 || pos + 4 + length > end) {
                break;
            }
            frames.add(new long[]{pos + 4, length});
            pos += 4 + length;
        }
        mFrameCount = frames.size();
        mFrameOffsets = new long[mFrameCount];
        mFrameLengths = new int[mFrameCount];
        for (int i = 0; i < mFrameCount; i++) {
            mFrameOffsets[i] = frames.get(i)[0];
            mFrameLengths[i] = (int) frames.get(i)[1];
        }
    }

    private void readFrame(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        mParam.emiss = in.readInt();
        mParam.emiss_type = in.readInt();
        mParam.ambient = in.readInt();
        mParam.rel_humidity = in.readInt();
        mParam.distance = in.readInt();
        mParam.reflectT = in.readInt();

        mGps.GPSLatitudeRef = readStr(in);
        mGps.GPSLatitudeD = in.readInt();
        mGps.GPSLatitudeM = in.readInt();
        mGps.GPSLatitudeS = in.readDouble();
        mGps.GPSLongitudeRef = readStr(in);
        mGps.GPSLongitudeD = in.readInt();
        mGps.GPSLongitudeM = in.readInt();
        mGps.GPSLongitudeS = in.readDouble();
        mGps.GPSAltitudeRef = in.readInt();
        mGps.GPSAltitude = in.readDouble();

        mOther.manual_mapping = in.readInt();
        mOther.tmax_mapping = in.readInt();
        mOther.tmin_mapping = in.readInt();

        mAnalysers.clear();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Analyser a = new Analyser();
            a.name = readStr(in);
            a.analyser_type = in.readInt();
            a.emiss = in.readInt();
            a.emiss_type = in.readInt();
            a.distance = in.readInt();
            a.humidity = in.readInt();
            a.reflectT = in.readInt();
            a.mark_type = in.readInt();
            a.tmax = in.readInt();
            a.tavg = in.readInt();
            a.tmin = in.readInt();
            a.alarm_type = in.readInt();
            a.alarm_maxt = in.readInt();
            a.alarm_avgt = in.readInt();
            a.alarm_mint = in.readInt();
            a.points = new Point[in.readInt()];
            for (int p = 0; p < a.points.length; p++) {
                a.points[p] = new Point();
                a.points[p].x = in.readInt();
                a.points[p].y = in.readInt();
            }
            mAnalysers.add(a);
        }

        int samples = mHeader.video_width * mHeader.video_height;
        int y16Start = body.length - in.available();
        if (in.available() < samples * 2) {
            throw new IOException("frame too short");
        }
        if (mY16 == null || mY16.length != samples) {
            mY16 = new short[samples];
        }
        ByteBuffer.wrap(body, y16Start, samples * 2).asShortBuffer().get(mY16);
    }

    private static Analyser copy(Analyser a) {
        Analyser c = new Analyser();
        c.name = a.name;
        c.analyser_type = a.analyser_type;
        c.emiss = a.emiss;
        c.emiss_type = a.emiss_type;
        c.distance = a.distance;
        c.humidity = a.humidity;
        c.reflectT = a.reflectT;
        c.mark_type = a.mark_type;
        c.tmax = a.tmax;
        c.tavg = a.tavg;
        c.tmin = a.tmin;
        c.alarm_type = a.alarm_type;
        c.alarm_maxt = a.alarm_maxt;
        c.alarm_avgt = a.alarm_avgt;
        c.alarm_mint = a.alarm_mint;
        c.points = new Point[a.points.length];
        for (int i = 0; i < a.points.length; i++) {
            c.points[i] = new Point();
            c.points[i].x = a.points[i].x;
            c.points[i].y = a.points[i].y;
        }
        return c;
    }

    private static String readStr(java.io.DataInput in) throws IOException {
        return in.readByte() == 0 ? null : in.readUTF();
    }
}

package com.valvatec.guidejui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * STAND-IN for the Java side of the camera maker's radiometric JPEG library, which cannot be had.
 * Plain Java, with a file format of its own; the stand-in camera writes its photos through
 * {@link #saveAll}.
 *
 * <p>File format (all numbers big-endian, as java.io.DataOutput writes them):
 * <pre>
 *   the JPEG, unchanged
 *   blocks, each: tag (4 ASCII bytes), int32 payload length, payload
 *   int32 length of all the blocks together
 *   magic "IRJPEG01" (8 ASCII bytes)
 * </pre>
 * A file without the magic is a plain JPEG: {@link #openFile} returns false. Blocks (a block is
 * left out when its data is null):
 * <ul>
 *   <li>"EXIF", "MEAS", "PARM": ExifParameter, ImageMeasure, ImageParam as records: the public
 *   fields sorted by name, int as int32, double as float64, boolean as one byte, String as int32
 *   byte count (-1 for null) then UTF-8.</li>
 *   <li>"Y16 ": int32 count, then count int16 samples, row-major, image_width x image_height of
 *   MEAS.</li>
 *   <li>"CURV": the curve (see below); "AUDI": the voice note; "CUST": custom data; raw bytes.</li>
 *   <li>"ANLS": int32 count, then per analyser: name (String as above), int32 analyser_type,
 *   emiss, emiss_type, distance, humidity, reflectT, mark_type, tmax, tavg, tmin, alarm_type,
 *   alarm_maxt, alarm_avgt, alarm_mint, points.</li>
 *   <li>"DRAW": int32 count, then per stroke: int32 color, isErase, pointSize, points.</li>
 *   <li>"VMRK": int32 count, then per mark: int32 byte count (-1 for null), markData.</li>
 *   <li>points: int32 count (-1 for null), then int32 x, y each.</li>
 * </ul>
 *
 * <p>Temperature model. The curve is int32 N, then N pairs (int32 y16, int32 temperature in
 * hundredths of a degree Celsius) with y16 ascending. The apparent temperature Tb of a Y16 sample
 * (signed) is interpolated linearly between neighbouring pairs and extended along the first and
 * last segment; with fewer than two pairs Tb = y16 / 10. The object temperature is
 * T = (Tb - (1 - e) * Tr) / e, e the emissivity (0..1), Tr the reflected temperature in degrees
 * Celsius. A caller passing emiss &lt;= 0 or reflectT &lt;= -1000 gets the file's values
 * (MEAS emiss / 100, reflectT / 10); an emissivity still &lt;= 0 counts as 1. Distance and
 * humidity are kept in the file but do not enter the model.
 */
public class GuideJniJpegWrapper {
    private static final byte[] MAGIC = "IRJPEG01".getBytes(StandardCharsets.US_ASCII);
    private static final int TRAILER = 4 + 8;

    /** Path of the open file, null when none is open. */
    protected String mFilePath;

    // Java-side caches: kept over closeFile, dropped by clearField
    private ExifParameter mExif;
    private ImageRetuenParam mImageParam;

    // open file
    private byte[] mJpeg;
    private short[] mY16;
    private byte[] mCurve;
    private ArrayList<Analyser> mAnalysers;
    private ArrayList<DrawPoint> mDrawPoints;
    private ArrayList<VlsMark> mVisMarks;
    private byte[] mAudio;
    private byte[] mCustomData;
    private float[] mTempArray;
    private int[] mCurveY;
    private int[] mCurveT;

    public boolean openFile(String path) {
        closeFile();
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return false;
        }
        int jpegLength = jpegLength(data);
        if (jpegLength < 0) {
            return false;
        }
        ExifParameter exif = new ExifParameter();
        ImageMeasure measure = new ImageMeasure();
        ImageParam param = new ImageParam();
        mAnalysers = new ArrayList<>();
        mDrawPoints = new ArrayList<>();
        mVisMarks = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, jpegLength,
                    data.length - TRAILER - jpegLength));
            while (in.available() > 0) {
                byte[] tagBytes = new byte[4];
                in.readFully(tagBytes);
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                DataInputStream block = new DataInputStream(new ByteArrayInputStream(payload));
                switch (new String(tagBytes, StandardCharsets.US_ASCII)) {
                    case "EXIF":
                        readRecord(block, exif);
                        break;
                    case "MEAS":
                        readRecord(block, measure);
                        break;
                    case "PARM":
                        readRecord(block, param);
                        break;
                    case "Y16 ":
                        mY16 = new short[block.readInt()];
                        for (int i = 0; i < mY16.length; i++) {
                            mY16[i] = block.readShort();
                        }
                        break;
                    case "CURV":
                        mCurve = payload;
                        break;
                    case "AUDI":
                        mAudio = payload;
                        break;
                    case "CUST":
                        mCustomData = payload;
                        break;
                    case "ANLS":
                        for (int n = block.readInt(); n > 0; n--) {
                            Analyser analyser = new Analyser();
                            analyser.name = readString(block);
                            analyser.analyser_type = block.readInt();
                            analyser.emiss = block.readInt();
                            analyser.emiss_type = block.readInt();
                            analyser.distance = block.readInt();
                            analyser.humidity = block.readInt();
                            analyser.reflectT = block.readInt();
                            analyser.mark_type = block.readInt();
                            analyser.tmax = block.readInt();
                            analyser.tavg = block.readInt();
                            analyser.tmin = block.readInt();
                            analyser.alarm_type = block.readInt();
                            analyser.alarm_maxt = block.readInt();
                            analyser.alarm_avgt = block.readInt();
                            analyser.alarm_mint = block.readInt();
                            analyser.points = readPoints(block);
                            mAnalysers.add(analyser);
                        }
                        break;
                    case "DRAW":
                        for (int n = block.readInt(); n > 0; n--) {
                            DrawPoint drawPoint = new DrawPoint();
                            drawPoint.color = block.readInt();
                            drawPoint.isErase = block.readInt();
                            drawPoint.pointSize = block.readInt();
                            drawPoint.pontList = readPoints(block);
                            mDrawPoints.add(drawPoint);
                        }
                        break;
                    case "VMRK":
                        for (int n = block.readInt(); n > 0; n--) {
                            VlsMark mark = new VlsMark();
                            mark.markData = readBytes(block);
                            mVisMarks.add(mark);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            closeFile();
            return false;
        }
        mJpeg = Arrays.copyOf(data, jpegLength);
        mExif = exif;
        mImageParam = new ImageRetuenParam();
        mImageParam.imageMeasure = measure;
        mImageParam.imageParam = param;
        mFilePath = path;
        return true;
    }

    /** Releases the open file; safe when none is open. The cached EXIF and parameters stay. */
    public void closeFile() {
        mFilePath = null;
        mJpeg = null;
        mY16 = null;
        mCurve = null;
        mAnalysers = null;
        mDrawPoints = null;
        mVisMarks = null;
        mAudio = null;
        mCustomData = null;
        mTempArray = null;
        mCurveY = null;
        mCurveT = null;
    }

    /** Drops the cached EXIF and parameter objects. */
    public void clearField() {
        mExif = null;
        mImageParam = null;
    }

    /** The same object on every call until the next openFile or clearField. */
    public ExifParameter getExif() {
        if (mExif == null) {
            mExif = new ExifParameter();
        }
        return mExif;
    }

    /** The same object on every call until the next openFile or clearField. */
    public ImageRetuenParam getImageParam() {
        if (mImageParam == null) {
            mImageParam = new ImageRetuenParam();
            mImageParam.imageMeasure = new ImageMeasure();
            mImageParam.imageParam = new ImageParam();
        }
        return mImageParam;
    }

    public short[] getY16() {
        return mY16;
    }

    public byte[] getFileCurveInfo() {
        return mCurve;
    }

    public byte[] getFileCustomDataInfo() {
        return mCustomData;
    }

    public byte[] getAudioFile() {
        return mAudio;
    }

    public ArrayList<Analyser> getAnalysersInfo() {
        return mAnalysers != null ? mAnalysers : new ArrayList<Analyser>();
    }

    public ArrayList<DrawPoint> getFileDrawPoint() {
        return mDrawPoints != null ? mDrawPoints : new ArrayList<DrawPoint>();
    }

    public ArrayList<VlsMark> getVisMark() {
        return mVisMarks != null ? mVisMarks : new ArrayList<VlsMark>();
    }

    /** Writes the EXIF block of the file at path. */
    public boolean saveExifParameter(String path, ExifParameter exif) {
        if (path != null && path.equals(mFilePath)) {
            mExif = exif;
            return rewrite();
        }
        GuideJniJpegWrapper other = new GuideJniJpegWrapper();
        if (!other.openFile(path)) {
            return false;
        }
        other.mExif = exif;
        return other.rewrite();
    }

    /** Writes the parameter and measure blocks of the open file. */
    public boolean saveImageInfo(ImageParam imageParam, ImageMeasure imageMeasure) {
        if (mFilePath == null) {
            return false;
        }
        getImageParam().imageParam = imageParam;
        getImageParam().imageMeasure = imageMeasure;
        mTempArray = null;
        return rewrite();
    }

    public boolean saveAnalyserList(ArrayList<Analyser> analysers) {
        if (mFilePath == null) {
            return false;
        }
        mAnalysers = analysers;
        return rewrite();
    }

    public boolean saveFileDrawPoint(ArrayList<DrawPoint> drawPoints) {
        if (mFilePath == null) {
            return false;
        }
        mDrawPoints = drawPoints;
        return rewrite();
    }

    public boolean saveFileVisMarksInfo(ArrayList<VlsMark> vlsMarks) {
        if (mFilePath == null) {
            return false;
        }
        mVisMarks = vlsMarks;
        return rewrite();
    }

    public boolean saveFileAudio(byte[] audio) {
        if (mFilePath == null) {
            return false;
        }
        mAudio = audio;
        return rewrite();
    }

    /**
     * Appends every block to the JPEG at path (blocks already there are replaced). The file need
     * not be open.
     */
    public boolean saveAll(String path, ArrayList<Analyser> analysers, ExifParameter exif, byte[] curve,
                           short[] y16, ImageMeasure imageMeasure, ImageParam imageParam,
                           ArrayList<DrawPoint> drawPoints, byte[] audio, ArrayList<VlsMark> vlsMarks,
                           byte[] customData) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return false;
        }
        int jpegLength = jpegLength(data);
        return write(path, jpegLength < 0 ? data : Arrays.copyOf(data, jpegLength), exif, imageMeasure,
                imageParam, y16, curve, analysers, drawPoints, vlsMarks, audio, customData);
    }

    /** Computes the temperature array of the open file (again when force is set). */
    public boolean startMeasure(boolean isForceMeasure) {
        if (mY16 == null) {
            return false;
        }
        if (isForceMeasure || mTempArray == null) {
            float[] temps = new float[mY16.length];
            for (int i = 0; i < temps.length; i++) {
                temps[i] = getTempByY16(mY16[i], -1, -1, -1, -1000);
            }
            mTempArray = temps;
        }
        return true;
    }

    public void stopMeasure() {
        mTempArray = null;
    }

    /** Degrees Celsius per pixel with the file's parameters; null when no file is open. */
    public float[] getTempArray() {
        startMeasure(false);
        return mTempArray;
    }

    public float getTempByY16(short y16, float emiss, float distance, int humidity, float reflectT) {
        ImageMeasure measure = getImageParam().imageMeasure;
        float e = emiss > 0 ? emiss : measure.emiss / 100f;
        if (e <= 0) {
            e = 1;
        }
        float tr = reflectT > -1000 ? reflectT : measure.reflectT / 10f;
        return (apparentTemp(y16) - (1 - e) * tr) / e;
    }

    /** Temperature at pixel (x, y) of the Y16 frame, clamped into the frame; NaN with no frame. */
    public float getTempByCoordinate(int x, int y, float emiss, float distance, int humidity, float reflectT) {
        int width = getImageParam().imageMeasure.image_width;
        if (mY16 == null || width <= 0 || mY16.length < width) {
            return Float.NaN;
        }
        int height = mY16.length / width;
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return getTempByY16(mY16[y * width + x], emiss, distance, humidity, reflectT);
    }

    /**
     * Y16 to grey (0..255) into y8Out. Automatic: over the image's own temperature range, written
     * back into maxMin (x max, y min). Otherwise over maxMin.
     */
    public void imageMapping(byte[] y8Out, Vector2f maxMin, boolean isAuto) {
        float[] temps = getTempArray();
        if (temps == null) {
            return;
        }
        if (isAuto) {
            float[] range = range(temps);
            maxMin.x = range[1];
            maxMin.y = range[0];
        }
        map(temps, y8Out, maxMin.y, maxMin.x);
    }

    /**
     * Body-temperature variant: automatic takes the image's own range narrowed to
     * [alarmMinT, alarmMaxT] (when that leaves a range) and writes it back into maxMin.
     */
    public void imageMappingPeopleMeasure(byte[] y8Out, Vector2f maxMin, float alarmMaxT, float alarmMinT,
                                          boolean isAuto) {
        float[] temps = getTempArray();
        if (temps == null) {
            return;
        }
        if (isAuto) {
            float[] range = range(temps);
            float min = Math.max(range[0], alarmMinT);
            float max = Math.min(range[1], alarmMaxT);
            if (max > min) {
                range[0] = min;
                range[1] = max;
            }
            maxMin.x = range[1];
            maxMin.y = range[0];
        }
        map(temps, y8Out, maxMin.y, maxMin.x);
    }

    private static float[] range(float[] temps) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float t : temps) {
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        return new float[]{min, max};
    }

    private static void map(float[] temps, byte[] y8Out, float min, float max) {
        int length = Math.min(temps.length, y8Out.length);
        float span = max - min;
        for (int i = 0; i < length; i++) {
            float grey = span > 0 ? (temps[i] - min) * 255f / span : 0;
            y8Out[i] = (byte) Math.round(Math.max(0, Math.min(255, grey)));
        }
    }

    /** Tb of the model: the curve interpolated at y16. */
    private float apparentTemp(short y16) {
        if (mCurveY == null) {
            parseCurve();
        }
        int n = mCurveY.length;
        if (n < 2) {
            return y16 / 10f;
        }
        int i = 1;
        while (i < n - 1 && y16 > mCurveY[i]) {
            i++;
        }
        float slope = (mCurveT[i] - mCurveT[i - 1]) / (float) (mCurveY[i] - mCurveY[i - 1]);
        return (mCurveT[i - 1] + (y16 - mCurveY[i - 1]) * slope) / 100f;
    }

    private void parseCurve() {
        mCurveY = new int[0];
        mCurveT = new int[0];
        if (mCurve == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(mCurve));
            int n = in.readInt();
            int[] y = new int[n];
            int[] t = new int[n];
            for (int i = 0; i < n; i++) {
                y[i] = in.readInt();
                t[i] = in.readInt();
            }
            mCurveY = y;
            mCurveT = t;
        } catch (IOException | RuntimeException e) {
            // a broken curve counts as none
        }
    }

    /** Writes the open file again with its current blocks. */
    private boolean rewrite() {
        return write(mFilePath, mJpeg, getExif(), getImageParam().imageMeasure, getImageParam().imageParam,
                mY16, mCurve, mAnalysers, mDrawPoints, mVisMarks, mAudio, mCustomData);
    }

    /** Length of the JPEG part, or -1 when the data has no trailer of this format. */
    private static int jpegLength(byte[] data) {
        if (data.length < TRAILER) {
            return -1;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[data.length - MAGIC.length + i] != MAGIC[i]) {
                return -1;
            }
        }
        int p = data.length - TRAILER;
        int blocks = ((data[p] & 0xFF) << 24) | ((data[p + 1] & 0xFF) << 16) | ((data[p + 2] & 0xFF) << 8)
                | (data[p + 3] & 0xFF);
        return blocks >= 0 && blocks <= p ? p - blocks : -1;
    }

    private static boolean write(String path, byte[] jpeg, ExifParameter exif, ImageMeasure measure,
                                 ImageParam param, short[] y16, byte[] curve, ArrayList<Analyser> analysers,
                                 ArrayList<DrawPoint> drawPoints, ArrayList<VlsMark> vlsMarks, byte[] audio,
                                 byte[] customData) {
        try {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            if (exif != null) {
                block(blocks, "EXIF", record(exif));
            }
            if (measure != null) {
                block(blocks, "MEAS", record(measure));
            }
            if (param != null) {
                block(blocks, "PARM", record(param));
            }
            if (y16 != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buf);
                out.writeInt(y16.length);
                for (short s : y16) {
                    out.writeShort(s);
                }
                block(blocks, "Y16 ", buf.toByteArray());
            }
            if (curve != null) {
                block(blocks, "CURV", curve);
            }
            if (analysers != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buf);
                out.writeInt(analysers.size());
                for (Analyser analyser : analysers) {
                    writeString(out, analyser.name);
                    int[] values = {analyser.analyser_type, analyser.emiss, analyser.emiss_type,
                            analyser.distance, analyser.humidity, analyser.reflectT, analyser.mark_type,
                            analyser.tmax, analyser.tavg, analyser.tmin, analyser.alarm_type,
                            analyser.alarm_maxt, analyser.alarm_avgt, analyser.alarm_mint};
                    for (int value : values) {
                        out.writeInt(value);
                    }
                    writePoints(out, analyser.points);
                }
                block(blocks, "ANLS", buf.toByteArray());
            }
            if (drawPoints != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buf);
                out.writeInt(drawPoints.size());
                for (DrawPoint drawPoint : drawPoints) {
                    out.writeInt(drawPoint.color);
                    out.writeInt(drawPoint.isErase);
                    out.writeInt(drawPoint.pointSize);
                    writePoints(out, drawPoint.pontList);
                }
                block(blocks, "DRAW", buf.toByteArray());
            }
            if (vlsMarks != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buf);
                out.writeInt(vlsMarks.size());
                for (VlsMark mark : vlsMarks) {
                    writeBytes(out, mark.markData);
                }
                block(blocks, "VMRK", buf.toByteArray());
            }
            if (audio != null) {
                block(blocks, "AUDI", audio);
            }
            if (customData != null) {
                block(blocks, "CUST", customData);
            }
            try (OutputStream file = new FileOutputStream(path)) {
                DataOutputStream out = new DataOutputStream(file);
                out.write(jpeg);
                blocks.writeTo(out);
                out.writeInt(blocks.size());
                out.write(MAGIC);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void block(ByteArrayOutputStream blocks, String tag, byte[] payload) throws IOException {
        DataOutputStream out = new DataOutputStream(blocks);
        out.write(tag.getBytes(StandardCharsets.US_ASCII));
        out.writeInt(payload.length);
        out.write(payload);
    }

    private static Field[] recordFields(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        return fields.toArray(new Field[0]);
    }

    private static byte[] record(Object object) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            for (Field field : recordFields(object.getClass())) {
                Class<?> type = field.getType();
                if (type == int.class) {
                    out.writeInt(field.getInt(object));
                } else if (type == double.class) {
                    out.writeDouble(field.getDouble(object));
                } else if (type == boolean.class) {
                    out.writeBoolean(field.getBoolean(object));
                } else if (type == String.class) {
                    writeString(out, (String) field.get(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return buf.toByteArray();
    }

    private static void readRecord(DataInputStream in, Object object) throws IOException {
        try {
            for (Field field : recordFields(object.getClass())) {
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(object, in.readInt());
                } else if (type == double.class) {
                    field.setDouble(object, in.readDouble());
                } else if (type == boolean.class) {
                    field.setBoolean(object, in.readBoolean());
                } else if (type == String.class) {
                    field.set(object, readString(in));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        writeBytes(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = readBytes(in);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        if (bytes == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static void writePoints(DataOutputStream out, Point[] points) throws IOException {
        if (points == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(points.length);
        for (Point point : points) {
            out.writeInt(point.x);
            out.writeInt(point.y);
        }
    }

    private static Point[] readPoints(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        Point[] points = new Point[n];
        for (int i = 0; i < n; i++) {
            points[i] = new Point(in.readInt(), in.readInt());
        }
        return points;
    }
}

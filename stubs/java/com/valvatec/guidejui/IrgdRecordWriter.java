package com.valvatec.guidejui;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Writes a {@code .irgd} recording in our format (described at the top of {@link GuideJNI}),
 * for the stand-in camera's recorder. Stand-in: the vendor's recorder is native and cannot be
 * had. The header's video_frames is written on {@link #close()}.
 */
public class IrgdRecordWriter implements Closeable {
    /** Byte offset of video_frames in the header. */
    private static final int FRAMES_OFFSET = 16;

    private final String mPath;
    private final int mWidth;
    private final int mHeight;
    private DataOutputStream mOut;
    private int mFrames;

    /**
     * Starts a recording at path (created or replaced). From header it takes the frame size, fps
     * and the description fields; its video_frames is ignored. A Y16 maps to the apparent
     * temperature y16 * y16Scale + y16Offset degrees Celsius.
     */
    public IrgdRecordWriter(String path, VideoHeader header, float y16Scale, float y16Offset) throws IOException {
        if (header.video_width <= 0 || header.video_height <= 0) {
            throw new IllegalArgumentException("frame size " + header.video_width + "x" + header.video_height);
        }
        mPath = path;
        mWidth = header.video_width;
        mHeight = header.video_height;
        mOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path), 1 << 16));
        mOut.writeInt(GuideJNI.MAGIC);
        mOut.writeInt(GuideJNI.VERSION);
        mOut.writeInt(mWidth);
        mOut.writeInt(mHeight);
        mOut.writeInt(0);
        mOut.writeInt(header.video_fps);
        mOut.writeFloat(y16Scale);
        mOut.writeFloat(y16Offset);
        writeStr(mOut, header.camera);
        mOut.writeInt(header.palette_index);
        mOut.writeInt(header.temp_max);
        mOut.writeInt(header.temp_min);
        mOut.writeInt(header.year);
        mOut.writeInt(header.month);
        mOut.writeInt(header.day);
        mOut.writeInt(header.hour);
        mOut.writeInt(header.minute);
        mOut.writeInt(header.second);
        mOut.writeInt(header.important_level);
        writeStr(mOut, header.file_note);
    }

    /**
     * Appends one frame. gps and analysers may be null (an empty position, no analysers); y16 must
     * hold width * height samples, row by row.
     */
    public synchronized void writeFrame(VideoFrameParam param, VideoFrameGPS gps, VideoFrameOtherParam other,
                                        List<Analyser> analysers, short[] y16) throws IOException {
        if (mOut == null) {
            throw new IOException("closed");
        }
        if (y16.length != mWidth * mHeight) {
            throw new IllegalArgumentException("y16 has " + y16.length + " samples, frame is " + mWidth + "x" + mHeight);
        }
        if (gps == null) {
            gps = new VideoFrameGPS();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(256 + y16.length * 2);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(param.emiss);
        out.writeInt(param.emiss_type);
        out.writeInt(param.ambient);
        out.writeInt(param.rel_humidity);
        out.writeInt(param.distance);
        out.writeInt(param.reflectT);

        writeStr(out, gps.GPSLatitudeRef);
        out.writeInt(gps.GPSLatitudeD);
        out.writeInt(gps.GPSLatitudeM);
        out.writeDouble(gps.GPSLatitudeS);
        writeStr(out, gps.GPSLongitudeRef);
        out.writeInt(gps.GPSLongitudeD);
        out.writeInt(gps.GPSLongitudeM);
        out.writeDouble(gps.GPSLongitudeS);
        out.writeInt(gps.GPSAltitudeRef);
        out.writeDouble(gps.GPSAltitude);

        out.writeInt(other.manual_mapping);
        out.writeInt(other.tmax_mapping);
        out.writeInt(other.tmin_mapping);

        int count = analysers == null ? 0 : analysers.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            Analyser a = analysers.get(i);
            writeStr(out, a.name);
            out.writeInt(a.analyser_type);
            out.writeInt(a.emiss);
            out.writeInt(a.emiss_type);
            out.writeInt(a.distance);
            out.writeInt(a.humidity);
            out.writeInt(a.reflectT);
            out.writeInt(a.mark_type);
            out.writeInt(a.tmax);
            out.writeInt(a.tavg);
            out.writeInt(a.tmin);
            out.writeInt(a.alarm_type);
            out.writeInt(a.alarm_maxt);
            out.writeInt(a.alarm_avgt);
            out.writeInt(a.alarm_mint);
            int points = a.points == null ? 0 : a.points.length;
            out.writeInt(points);
            for (int p = 0; p < points; p++) {
                out.writeInt(a.points[p].x);
                out.writeInt(a.points[p].y);
            }
        }
        for (short v : y16) {
            out.writeShort(v);
        }
        out.flush();
        mOut.writeInt(bytes.size());
        bytes.writeTo(mOut);
        mFrames++;
    }

    /** Ends the recording: writes the frame count into the header. */
    @Override
    public synchronized void close() throws IOException {
        if (mOut == null) {
            return;
        }
        mOut.close();
        mOut = null;
        try (RandomAccessFile file = new RandomAccessFile(mPath, "rw")) {
            file.seek(FRAMES_OFFSET);
            file.writeInt(mFrames);
        }
    }

    private static void writeStr(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeUTF(s);
        }
    }
}

/*
 * Keeps one Session per GuideMedia in an identity-keyed map, and opening again for the same
 * GuideMedia closes the session it replaces. In each session a producer thread renders a frame
 * from a copy of CameraState.CURRENT, stores it as the latest frame, bumps a counter and wakes the
 * waiting delivery threads, then hands the frame to any open recorders under recordLock. Each
 * delivery thread acts only when the counter moves past the value it last saw, so a slow consumer
 * skips frames instead of queueing them. Temperature queries read the latest frame. They use the
 * app's local parameters while those are enabled, and the camera's current settings otherwise.
 */
package com.valvatec.guidelibrary.stub;

import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.IrgdRecordWriter;
import com.valvatec.guidejui.Point;
import com.valvatec.guidejui.VideoFrameGPS;
import com.valvatec.guidejui.VideoFrameOtherParam;
import com.valvatec.guidejui.VideoFrameParam;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMeasureParam;
import com.valvatec.guidelibrary.GuideMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the camera's stream library behind GuideMedia's natives (the camera and its
 * library cannot be had here): stubs/jni/GuideMedia.c forwards each native here, with the
 * GuideMedia it was called on first. Plain Java; nothing goes over the network.
 *
 * <p>Opening a stream starts a camera that makes a frame of CameraScene five times a second with
 * the settings of CameraState (which its control server changes). As the native library does, it
 * calls GuideMedia back from its own threads: the receive stages report 1 after a short connect,
 * then a Y8 thread and a Y16 thread each report their treat stage 1 and hand over every new frame
 * (the YUV picture, the Y16 frame with its parameters). Closing reports 0 for each stage. State
 * reports go one at a time: GuideMedia counts them and passes the count on in two steps.
 *
 * <p>slap writes a radiometric JPEG (CameraScene.writeRadiometricJpeg) of the newest frame with the
 * analysers and EXIF GuideMedia's callbacks give, then calls onSlapStateCallBack. scopeStart
 * records every frame with IrgdRecordWriter: Y16 to path.irgd; Y8 to path.mp4 (no video encoder
 * here, so that file holds the same .irgd data); Default and Y8AndY16 both. The measuring-parameter
 * file callbacks are not used. Calls return 1 on success and -1 otherwise. The tables of
 * setCustomPalette colour the frames until nulls are set; customPaletteInUse tells them.
 */
public final class CameraLibrary {

    private static final long CONNECT_MS = 200;
    private static final long FRAME_MS = 200;
    private static final int FPS = 5;

    private static final Map<GuideMedia, Session> SESSIONS = new IdentityHashMap<>();

    private CameraLibrary() {
    }

    /** streams: 1 Y8, 2 Y16, 3 both. */
    public static int open(GuideMedia media, String uri, GuideMedia callBack, int streams) {
        if (uri == null || !uri.startsWith("rtsp://") || callBack == null) {
            return -1;
        }
        Session old;
        Session session = new Session(callBack, (streams & 1) != 0, (streams & 2) != 0);
        synchronized (SESSIONS) {
            old = SESSIONS.put(media, session);
        }
        if (old != null) {
            old.close();
        }
        session.start();
        return 1;
    }

    public static int closeStream(GuideMedia media) {
        Session session;
        synchronized (SESSIONS) {
            session = SESSIONS.remove(media);
        }
        if (session == null) {
            return -1;
        }
        session.close();
        return 1;
    }

    public static int getImageTemperature(GuideMedia media, float[] temperatures) {
        Session s = session(media);
        return s == null ? -1 : s.imageTemperature(temperatures, Float.NaN, 0);
    }

    public static int getAdvancedImageTemperature(GuideMedia media, float[] temperatures, float emiss,
                                                  float distance, int humidity, float reflectT) {
        Session s = session(media);
        return s == null ? -1 : s.imageTemperature(temperatures, emiss, reflectT);
    }

    public static float getPointTemperature(GuideMedia media, int x, int y) {
        Session s = session(media);
        return s == null ? Float.NaN : s.pointTemperature(x, y, Float.NaN, 0);
    }

    public static float getAdvancedPointTemperature(GuideMedia media, int x, int y, float emiss, float distance,
                                                    int humidity, float reflectT) {
        Session s = session(media);
        return s == null ? Float.NaN : s.pointTemperature(x, y, emiss, reflectT);
    }

    public static float getTemperatureWithY16(GuideMedia media, short y16) {
        Session s = session(media);
        if (s == null) {
            return Float.NaN;
        }
        float[] p = s.params();
        return CameraScene.objectTemp(y16, p[0], p[1]);
    }

    public static float getAdvancedTemperatureWithY16(GuideMedia media, short y16, float emiss, float distance,
                                                      int humidity, float reflectT) {
        return CameraScene.objectTemp(y16, emiss, reflectT);
    }

    public static int slap(GuideMedia media, String path, GuideMedia callBack) {
        Session s = session(media);
        if (s == null || path == null || callBack == null) {
            return -1;
        }
        s.slap(path, callBack);
        return 1;
    }

    /** type 0 Default, 1 Y8Only, 2 Y16Only, 3 Y8AndY16; path without extension. */
    public static int scopeStart(GuideMedia media, String path, int type) {
        Session s = session(media);
        return s == null || path == null ? -1 : s.scopeStart(path, type);
    }

    public static int scopeStop(GuideMedia media) {
        Session s = session(media);
        return s == null ? -1 : s.scopeStop();
    }

    public static int setLocalParamEnabled(GuideMedia media, boolean enable) {
        Session s = session(media);
        if (s == null) {
            return -1;
        }
        s.localEnabled = enable;
        return 1;
    }

    public static int getCurrentLocalParam(GuideMedia media, GuideMeasureParam param) {
        Session s = session(media);
        if (s == null || param == null) {
            return -1;
        }
        synchronized (s.local) {
            param.emiss = s.local.emiss;
            param.emiss_type = s.local.emiss_type;
            param.distance = s.local.distance;
            param.humidity = s.local.humidity;
            param.reflectT = s.local.reflectT;
        }
        return 1;
    }

    public static int setCurrentLocalParam(GuideMedia media, GuideMeasureParam param) {
        Session s = session(media);
        if (s == null || param == null) {
            return -1;
        }
        synchronized (s.local) {
            s.local.emiss = param.emiss;
            s.local.emiss_type = param.emiss_type;
            s.local.distance = param.distance;
            s.local.humidity = param.humidity;
            s.local.reflectT = param.reflectT;
        }
        return 1;
    }

    /** Three 256-entry tables (Y, U, V); all null go back to the camera's palettes. */
    public static int setCustomPalette(GuideMedia media, byte[] y, byte[] u, byte[] v) {
        Session s = session(media);
        if (s == null) {
            return -1;
        }
        if (y == null && u == null && v == null) {
            s.customPalette = null;
            return 1;
        }
        if (y == null || u == null || v == null || y.length < 256 || u.length < 256 || v.length < 256) {
            return -1;
        }
        s.customPalette = new byte[][]{y.clone(), u.clone(), v.clone()};
        return 1;
    }

    /** The Y, U, V tables an open stream renders with; null while all use the camera's palettes. */
    public static byte[][] customPaletteInUse() {
        synchronized (SESSIONS) {
            for (Session s : SESSIONS.values()) {
                if (s.customPalette != null) {
                    return s.customPalette;
                }
            }
            return null;
        }
    }

    private static Session session(GuideMedia media) {
        synchronized (SESSIONS) {
            return SESSIONS.get(media);
        }
    }

    /** One open stream. */
    private static final class Session {
        final GuideMedia callBack;
        final boolean y8;
        final boolean y16;
        volatile boolean running = true;
        final ArrayList<Thread> threads = new ArrayList<>();
        final ExecutorService slapper = Executors.newSingleThreadExecutor();
        /** The stages report their state one at a time. */
        final Object stateLock = new Object();

        final Object frameLock = new Object();
        CameraScene.Frame latest;
        long frameNumber;

        final GuideMeasureParam local = new GuideMeasureParam();
        volatile boolean localEnabled;
        volatile byte[][] customPalette;

        final Object recordLock = new Object();
        final ArrayList<IrgdRecordWriter> writers = new ArrayList<>();
        VideoFrameGPS gps;

        Session(GuideMedia callBack, boolean y8, boolean y16) {
            this.callBack = callBack;
            this.y8 = y8;
            this.y16 = y16;
            CameraState s = CameraState.CURRENT.copy();
            local.emiss = s.emiss / 100f;
            local.emiss_type = s.emissType;
            local.distance = s.distance / 10f;
            local.humidity = s.humidity;
            local.reflectT = s.reflectT / 10f;
        }

        void start() {
            threads.add(new Thread(new Runnable() {
                @Override
                public void run() {
                    produce();
                }
            }, "camera-frames"));
            if (y8) {
                threads.add(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(false);
                    }
                }, "camera-y8"));
            }
            if (y16) {
                threads.add(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(true);
                    }
                }, "camera-y16"));
            }
            for (Thread thread : threads) {
                thread.setDaemon(true);
                thread.start();
            }
        }

        void close() {
            running = false;
            for (Thread thread : threads) {
                if (thread != Thread.currentThread()) {
                    thread.interrupt();
                    try {
                        thread.join(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            slapper.shutdown();
            scopeStop();
            synchronized (stateLock) {
                if (y8) {
                    callBack.OnY8CameraDataTreatStateChanged(0);
                    callBack.OnY8CameraDataRecvStateChanged(0);
                }
                if (y16) {
                    callBack.OnY16CameraDataTreatStateChanged(0);
                    callBack.OnY16CameraDataRecvStateChanged(0);
                }
            }
        }

        private void produce() {
            try {
                Thread.sleep(CONNECT_MS);
                synchronized (stateLock) {
                    if (y8) {
                        callBack.OnY8CameraDataRecvStateChanged(1);
                    }
                    if (y16) {
                        callBack.OnY16CameraDataRecvStateChanged(1);
                    }
                }
                while (running) {
                    CameraState state = CameraState.CURRENT.copy();
                    int w = state.width();
                    int h = state.height();
                    CameraScene.Frame frame = CameraScene.render(state, w, h, CameraScene.makeY16(w, h),
                            customPalette);
                    if (state.lock != 1) {
                        synchronized (CameraState.CURRENT) {
                            if (CameraState.CURRENT.lock != 1) {
                                CameraState.CURRENT.tmaxMapping = state.tmaxMapping;
                                CameraState.CURRENT.tminMapping = state.tminMapping;
                            }
                        }
                    }
                    synchronized (frameLock) {
                        latest = frame;
                        frameNumber++;
                        frameLock.notifyAll();
                    }
                    record(frame);
                    Thread.sleep(FRAME_MS);
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        }

        private void deliver(boolean isY16) {
            long seen = 0;
            boolean started = false;
            try {
                while (running) {
                    CameraScene.Frame frame;
                    synchronized (frameLock) {
                        while (running && frameNumber == seen) {
                            frameLock.wait();
                        }
                        if (!running) {
                            return;
                        }
                        frame = latest;
                        seen = frameNumber;
                    }
                    if (!started) {
                        started = true;
                        synchronized (stateLock) {
                            if (isY16) {
                                callBack.OnY16CameraDataTreatStateChanged(1);
                            } else {
                                callBack.OnY8CameraDataTreatStateChanged(1);
                            }
                        }
                    }
                    if (isY16) {
                        CameraState s = frame.state;
                        callBack.OnY16CameraDataTreatY16DataArrived(frame.y16.clone(), s.palette, s.emiss,
                                s.emissType, s.ambient, s.humidity, s.distance, s.reflectT, frame.width,
                                frame.height, s.lock, s.tmaxMapping, s.tminMapping, s.isoType, s.isoMax, s.isoMin,
                                s.isoColor, s.isoOtherColor, s.rangeIndex, s.rangeMax, s.rangeMin, s.lensIndex);
                    } else {
                        callBack.OnY8CameraDataTreatYUVDataArrived(frame.width, frame.height, frame.y.clone(),
                                frame.u.clone(), frame.v.clone());
                    }
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        }

        /** emissivity (0..1) and reflected temperature in effect: the app's when enabled. */
        float[] params() {
            if (localEnabled) {
                synchronized (local) {
                    return new float[]{local.emiss, local.reflectT};
                }
            }
            CameraState s = CameraState.CURRENT.copy();
            return new float[]{s.emiss / 100f, s.reflectT / 10f};
        }

        /** emiss NaN: the parameters in effect. */
        int imageTemperature(float[] out, float emiss, float reflectT) {
            CameraScene.Frame frame = newest();
            if (frame == null || out == null || out.length < frame.y16.length) {
                return -1;
            }
            if (Float.isNaN(emiss)) {
                float[] p = params();
                emiss = p[0];
                reflectT = p[1];
            }
            for (int i = 0; i < frame.y16.length; i++) {
                out[i] = CameraScene.objectTemp(frame.y16[i], emiss, reflectT);
            }
            return 1;
        }

        float pointTemperature(int x, int y, float emiss, float reflectT) {
            CameraScene.Frame frame = newest();
            if (frame == null) {
                return Float.NaN;
            }
            if (Float.isNaN(emiss)) {
                float[] p = params();
                emiss = p[0];
                reflectT = p[1];
            }
            x = Math.max(0, Math.min(frame.width - 1, x));
            y = Math.max(0, Math.min(frame.height - 1, y));
            return CameraScene.objectTemp(frame.y16[y * frame.width + x], emiss, reflectT);
        }

        private CameraScene.Frame newest() {
            synchronized (frameLock) {
                return latest;
            }
        }

        void slap(final String path, final GuideMedia slapCallBack) {
            slapper.execute(new Runnable() {
                @Override
                public void run() {
                    boolean ok = false;
                    try {
                        CameraScene.Frame frame;
                        synchronized (frameLock) {
                            long deadline = System.currentTimeMillis() + 3000;
                            while (latest == null && running && System.currentTimeMillis() < deadline) {
                                frameLock.wait(100);
                            }
                            frame = latest;
                        }
                        if (frame != null) {
                            ArrayList<Analyser> analysers = toAnalysers(slapCallBack.onGetAnalysersCallBack());
                            ExifParameter exif = toExif(slapCallBack.onGetFileParamCallBack());
                            float emiss;
                            int emissType;
                            float distance;
                            int humidity;
                            float reflectT;
                            if (localEnabled) {
                                synchronized (local) {
                                    emiss = local.emiss;
                                    emissType = local.emiss_type;
                                    distance = local.distance;
                                    humidity = local.humidity;
                                    reflectT = local.reflectT;
                                }
                            } else {
                                CameraState s = frame.state;
                                emiss = s.emiss / 100f;
                                emissType = s.emissType;
                                distance = s.distance / 10f;
                                humidity = s.humidity;
                                reflectT = s.reflectT / 10f;
                            }
                            ok = CameraScene.writeRadiometricJpeg(path, frame, emiss, emissType, distance, humidity,
                                    reflectT, analysers, exif);
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    slapCallBack.onSlapStateCallBack(ok ? 1 : 0);
                }
            });
        }

        int scopeStart(String path, int type) {
            synchronized (recordLock) {
                if (!writers.isEmpty()) {
                    return -1;
                }
                CameraState s = CameraState.CURRENT.copy();
                VideoHeader header = new VideoHeader();
                header.camera = s.deviceType;
                header.palette_index = s.palette;
                header.temp_max = s.rangeMax;
                header.temp_min = s.rangeMin;
                Calendar now = Calendar.getInstance();
                header.year = now.get(Calendar.YEAR);
                header.month = now.get(Calendar.MONTH) + 1;
                header.day = now.get(Calendar.DAY_OF_MONTH);
                header.hour = now.get(Calendar.HOUR_OF_DAY);
                header.minute = now.get(Calendar.MINUTE);
                header.second = now.get(Calendar.SECOND);
                header.video_width = s.width();
                header.video_height = s.height();
                header.video_fps = FPS;
                gps = toGps(callBack.onGetFileParamCallBack());
                try {
                    if (type != 2) {
                        writers.add(new IrgdRecordWriter(path + ".mp4", header, CameraScene.Y16_SCALE,
                                CameraScene.Y16_OFFSET));
                    }
                    if (type != 1) {
                        writers.add(new IrgdRecordWriter(path + ".irgd", header, CameraScene.Y16_SCALE,
                                CameraScene.Y16_OFFSET));
                    }
                } catch (IOException e) {
                    closeWriters();
                    return -1;
                }
                return 1;
            }
        }

        int scopeStop() {
            synchronized (recordLock) {
                if (writers.isEmpty()) {
                    return -1;
                }
                return closeWriters() ? 1 : -1;
            }
        }

        private boolean closeWriters() {
            boolean ok = true;
            for (IrgdRecordWriter writer : writers) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ok = false;
                }
            }
            writers.clear();
            return ok;
        }

        private void record(CameraScene.Frame frame) {
            synchronized (recordLock) {
                if (writers.isEmpty()) {
                    return;
                }
                CameraState s = frame.state;
                VideoFrameParam param = new VideoFrameParam();
                param.emiss = s.emiss;
                param.emiss_type = s.emissType;
                param.ambient = s.ambient;
                param.rel_humidity = s.humidity;
                param.distance = s.distance;
                param.reflectT = s.reflectT;
                VideoFrameOtherParam other = new VideoFrameOtherParam();
                other.manual_mapping = s.lock;
                other.tmax_mapping = s.tmaxMapping;
                other.tmin_mapping = s.tminMapping;
                ArrayList<Analyser> analysers = toAnalysers(callBack.onGetAnalysersCallBack());
                for (IrgdRecordWriter writer : writers) {
                    try {
                        writer.writeFrame(param, gps, other, analysers, frame.y16);
                    } catch (IOException | IllegalArgumentException e) {
                        // a frame of another size (the device type changed) or a full disk: skipped
                    }
                }
            }
        }
    }

    private static ArrayList<Analyser> toAnalysers(GuideAnalyser[] guideAnalysers) {
        ArrayList<Analyser> list = new ArrayList<>();
        if (guideAnalysers == null) {
            return list;
        }
        for (GuideAnalyser g : guideAnalysers) {
            if (g == null) {
                continue;
            }
            Analyser a = new Analyser();
            a.name = g.name;
            a.analyser_type = g.analyser_type;
            a.emiss = g.emiss;
            a.emiss_type = g.emiss_type;
            a.distance = g.distance;
            a.humidity = g.humidity;
            a.reflectT = g.reflectT;
            a.mark_type = g.mark_type;
            a.tmax = g.tmax;
            a.tavg = g.tavg;
            a.tmin = g.tmin;
            a.alarm_type = g.alarm_type;
            a.alarm_maxt = g.alarm_maxt;
            a.alarm_avgt = g.alarm_avgt;
            a.alarm_mint = g.alarm_mint;
            if (g.points != null) {
                a.points = new Point[g.points.length];
                for (int i = 0; i < g.points.length; i++) {
                    a.points[i] = new Point(g.points[i].x, g.points[i].y);
                }
            }
            list.add(a);
        }
        return list;
    }

    private static ExifParameter toExif(GuideFileParam p) {
        if (p == null) {
            return null;
        }
        ExifParameter e = new ExifParameter();
        e.ImageDescription = p.imageDescription;
        e.Model = p.Model;
        e.Orientation = p.Orientation;
        e.XResolution = p.XResolution;
        e.YResolution = p.YResolution;
        e.ResolutionUnit = p.ResolutionUnit;
        e.Software = p.Software;
        e.DateTime = p.DateTime;
        e.Copyright = p.Copyright;
        e.GPSInfo = p.GPSInfo;
        e.GPSVersion = p.GPSVersion;
        e.GPSLatitudeRef = p.GPSLatitudeRef;
        e.GPSLatitudeD = p.GPSLatitudeD;
        e.GPSLatitudeM = p.GPSLatitudeM;
        e.GPSLatitudeS = p.GPSLatitudeS;
        e.GPSLongitudeRef = p.GPSLongitudeRef;
        e.GPSLongitudeD = p.GPSLongitudeD;
        e.GPSLongitudeM = p.GPSLongitudeM;
        e.GPSLongitudeS = p.GPSLongitudeS;
        e.GPSAltitudeRef = p.GPSAltitudeRef;
        e.GPSAltitude = p.GPSAltitude;
        return e;
    }

    private static VideoFrameGPS toGps(GuideFileParam p) {
        VideoFrameGPS g = new VideoFrameGPS();
        if (p == null) {
            return g;
        }
        g.GPSLatitudeRef = p.GPSLatitudeRef;
        g.GPSLatitudeD = p.GPSLatitudeD;
        g.GPSLatitudeM = p.GPSLatitudeM;
        g.GPSLatitudeS = p.GPSLatitudeS;
        g.GPSLongitudeRef = p.GPSLongitudeRef;
        g.GPSLongitudeD = p.GPSLongitudeD;
        g.GPSLongitudeM = p.GPSLongitudeM;
        g.GPSLongitudeS = p.GPSLongitudeS;
        g.GPSAltitudeRef = p.GPSAltitudeRef;
        g.GPSAltitude = p.GPSAltitude;
        return g;
    }
}

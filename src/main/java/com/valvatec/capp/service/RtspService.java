package com.valvatec.capp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMeasureParam;
import com.valvatec.guidelibrary.GuideMedia;

/**
 * The camera's live stream. Starting the service opens the stream at the camera host
 * (rtsp://host:RTSP_SERVICE_PORT/) through GuideMedia on a worker thread; once it is open the
 * service broadcasts Constants.BROADCAST_ACTION, and the live screen answers with
 * setGuideMediaCallBack. Stopping the service closes the stream. The static calls act on the
 * stream of the running service and return -1 while none is open.
 */
public class RtspService extends Service {

    static {
        // the camera library and the FFmpeg libraries it is built on
        System.loadLibrary("avutil-55");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("swscale-4");
        System.loadLibrary("GuideMedia");
    }

    private static final String TAG = "RtspService";
    private static final int NO_STATUS = Integer.MIN_VALUE;

    private static volatile GuideMedia sGuideMedia;
    /** 1 open, -1 failed to open, 0 not (yet) open. */
    private static volatile int sOpenState;
    private static volatile GuideCameraSurface sCallBack;
    private static volatile int sLastStatus = NO_STATUS;
    private static volatile RealTimeCalcTempUtils sCalcUtils;
    private static final GuideCameraSurface FORWARDER = new Forwarder();
    private static final Object STATUS_LOCK = new Object();

    private GuideMedia mGuideMedia;
    private Thread mOpenThread;

    @Override
    public void onCreate() {
        super.onCreate();
        mGuideMedia = new GuideMedia();
        mGuideMedia.setGuideCameraSurface(FORWARDER);
        sOpenState = 0;
        sLastStatus = NO_STATUS;
        sGuideMedia = mGuideMedia;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mOpenThread == null) {
            final GuideMedia media = mGuideMedia;
            final String uri = "rtsp://" + XmlSettingUtils.getInstance().getCameraHost() + ":"
                    + Constants.RTSP_SERVICE_PORT + "/";
            mOpenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int ret = media.OpenStream(uri);
                    Log.d(TAG, "OpenStream " + uri + " = " + ret);
                    if (media != sGuideMedia) {
                        return;
                    }
                    sOpenState = ret == 1 ? 1 : -1;
                    if (ret == 1) {
                        handCalcUtilsTheStream();
                        sendBroadcast(new Intent(Constants.BROADCAST_ACTION));
                    }
                }
            }, "rtsp-open");
            mOpenThread.start();
        } else if (sOpenState == 1) {
            // a screen that comes back asks again for the stream
            sendBroadcast(new Intent(Constants.BROADCAST_ACTION));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sGuideMedia = null;
        sOpenState = 0;
        handCalcUtilsTheStream();
        sCallBack = null;
        sLastStatus = NO_STATUS;
        final GuideMedia media = mGuideMedia;
        final Thread openThread = mOpenThread;
        // closing waits for the stream's threads; keep it off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (openThread != null) {
                    try {
                        openThread.join();
                    } catch (InterruptedException ignored) {
                    }
                    media.CloseStream();
                }
            }
        }, "rtsp-close").start();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Hands the stream to callback. A new callback is told at once how many stream stages are
     * running, since they may have started before it came.
     */
    public static void setGuideMediaCallBack(GuideCameraSurface callback) {
        synchronized (STATUS_LOCK) {
            GuideCameraSurface old = sCallBack;
            sCallBack = callback;
            int status = sLastStatus;
            if (callback != null && callback != old && status != NO_STATUS) {
                callback.onY8Y16Status(status);
            }
        }
    }

    /**
     * The live screen's temperature calculator: it turns the stream's Y16 values into temperatures
     * with the measuring parameters in effect, while the stream is open.
     */
    public static void setRealTimeCalcTempUtils(RealTimeCalcTempUtils calcUtils) {
        sCalcUtils = calcUtils;
        handCalcUtilsTheStream();
    }

    private static void handCalcUtilsTheStream() {
        RealTimeCalcTempUtils calcUtils = sCalcUtils;
        if (calcUtils != null) {
            calcUtils.setGuideMedia(openMedia());
        }
    }

    /** 1 when the stream is open. */
    public static int returnOpenState() {
        return sOpenState;
    }

    /** Takes a radiometric JPEG to path; 1 when the camera took the order (onSlapFinish follows). */
    public static int slap(String path) {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.Slap(path);
    }

    /** Starts a recording at path without extension (.irgd for Y16, .mp4 for Y8); 1 when started. */
    public static int scopeStart(String path, GuideMedia.ScopeType type) {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.ScopeStart(path, type);
    }

    public static int scopeStop() {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.ScopeStop();
    }

    /** Whether temperatures use the app's measuring parameters instead of the camera's. */
    public static int setLocalParamEnabled(boolean enable) {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.SetLocalParamEnabled(enable);
    }

    public static int setCurrentLocalParam(GuideMeasureParam param) {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.SetCurrentLocalParam(param);
    }

    /** A 256-entry custom palette as Y, U and V tables; nulls go back to the camera's palettes. */
    public static int setCustomPalette(byte[] y, byte[] u, byte[] v) {
        GuideMedia media = openMedia();
        return media == null ? -1 : media.SetCustomPalette(y, u, v);
    }

    private static GuideMedia openMedia() {
        return sOpenState == 1 ? sGuideMedia : null;
    }

    /** GuideMedia's callback: passes everything on to the current screen. */
    private static class Forwarder implements GuideCameraSurface {

        @Override
        public void onY8Y16Status(int state) {
            // in step with setGuideMediaCallBack, so a new callback's last status is the newest
            synchronized (STATUS_LOCK) {
                sLastStatus = state;
                GuideCameraSurface callback = sCallBack;
                if (callback != null) {
                    callback.onY8Y16Status(state);
                }
            }
        }

        @Override
        public void OnY8CameraDataTreatYUVDataArrived(int imgWidth, int imgHeight, byte[] yData, byte[] uData,
                                                      byte[] vData) {
            GuideCameraSurface callback = sCallBack;
            if (callback != null) {
                callback.OnY8CameraDataTreatYUVDataArrived(imgWidth, imgHeight, yData, uData, vData);
            }
        }

        @Override
        public void OnY16CameraDataTreatY16DataArrived(short[] y16Data, int palette_index, int emiss,
                                                       int emiss_type, int ambient, int humidity, int distance,
                                                       int reflectT, int y16Width, int y16height,
                                                       int manual_mapping, int tmax_mapping, int tmin_mapping,
                                                       int iso_type, int iso_tmax, int iso_tmin, int iso_color,
                                                       int iso_othercolor, int temp_range_index,
                                                       int temp_range_max, int temp_range_min, int len_index) {
            GuideCameraSurface callback = sCallBack;
            if (callback != null) {
                callback.OnY16CameraDataTreatY16DataArrived(y16Data, palette_index, emiss, emiss_type, ambient,
                        humidity, distance, reflectT, y16Width, y16height, manual_mapping, tmax_mapping,
                        tmin_mapping, iso_type, iso_tmax, iso_tmin, iso_color, iso_othercolor, temp_range_index,
                        temp_range_max, temp_range_min, len_index);
            }
        }

        @Override
        public void onSlapFinish(boolean isSuc) {
            GuideCameraSurface callback = sCallBack;
            if (callback != null) {
                callback.onSlapFinish(isSuc);
            }
        }

        @Override
        public GuideAnalyser[] getCurrentAnalysers() {
            GuideCameraSurface callback = sCallBack;
            return callback != null ? callback.getCurrentAnalysers() : null;
        }

        @Override
        public GuideFileParam generateFileParam() {
            GuideCameraSurface callback = sCallBack;
            return callback != null ? callback.generateFileParam() : null;
        }

        @Override
        public String onGetMeasureParamFromFile(int index) {
            GuideCameraSurface callback = sCallBack;
            return callback != null ? callback.onGetMeasureParamFromFile(index) : null;
        }

        @Override
        public String onSaveMeasureParamToFile(int index) {
            GuideCameraSurface callback = sCallBack;
            return callback != null ? callback.onSaveMeasureParamToFile(index) : null;
        }
    }
}

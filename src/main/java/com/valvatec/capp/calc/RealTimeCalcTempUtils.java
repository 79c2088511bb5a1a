package com.valvatec.capp.calc;

import android.content.Context;
import android.graphics.PointF;

import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

/**
 * Temperatures of the live Y16 frames: the whole frame's maximum, minimum and centre, single
 * points, and the analysers' maximum, average and minimum. Coordinates are pixels of the camera's
 * frame (GuideCameraConfig's normal size), as the analysers use them. Y16 values become
 * temperatures (degrees Celsius) through the open stream (RtspService hands it over), so the
 * measuring parameters in effect on the camera or in the app apply.
 *
 * <p>setTemperatureParameter takes a new frame (on the stream's thread) and works out the frame's
 * values; the getters return the latest results. An analyser's values come from
 * calcVideoAnalyserTemparature and are read right after it.
 */
public class RealTimeCalcTempUtils {

    private final int frameWidth;

    private volatile GuideMedia mGuideMedia;
    private volatile short[] mY16;
    private volatile int mWidth;
    private volatile int mHeight;

    private volatile float centrePointTemperature;
    private volatile float overallMaxTemperature;
    private volatile float overallMinTemperature;
    private volatile PointF overallMaxTemparaturePoint = new PointF();
    private volatile PointF overallMinTemperaturePoint = new PointF();

    private float analyserMaxTemp;
    private float analyserMinTemp;
    private float analyserAvgTemp;
    private PointF analyserMaxPoint = new PointF();
    private PointF analyserMinPoint = new PointF();

    public RealTimeCalcTempUtils(Context context, GuideCameraConfig config) {
        frameWidth = config.getIrNormalWidth();
    }

    /** The stream whose parameters turn Y16 into temperatures; null while none is open. */
    public void setGuideMedia(GuideMedia guideMedia) {
        mGuideMedia = guideMedia;
    }

    /** A new Y16 frame (kept, not copied): its maximum, minimum and centre are worked out. */
    public void setTemperatureParameter(short[] y16) {
        if (y16 == null || y16.length == 0) {
            return;
        }
        int width = Math.min(frameWidth, y16.length);
        int height = y16.length / width;
        int maxAt = 0;
        int minAt = 0;
        for (int i = 1; i < width * height; i++) {
            if (y16[i] > y16[maxAt]) {
                maxAt = i;
            }
            if (y16[i] < y16[minAt]) {
                minAt = i;
            }
        }
        mY16 = y16;
        mWidth = width;
        mHeight = height;
        overallMaxTemperature = temperature(y16[maxAt]);
        overallMinTemperature = temperature(y16[minAt]);
        overallMaxTemparaturePoint = new PointF(maxAt % width, maxAt / width);
        overallMinTemperaturePoint = new PointF(minAt % width, minAt / width);
        centrePointTemperature = temperature(y16[height / 2 * width + width / 2]);
    }

    public float getCentrePointTemperature() {
        return centrePointTemperature;
    }

    public float getOverallMaxTemperature() {
        return overallMaxTemperature;
    }

    public float getOverallMinTemperature() {
        return overallMinTemperature;
    }

    public PointF getOverallMaxTemparaturePoint() {
        return overallMaxTemparaturePoint;
    }

    public PointF getOverallMinTemperaturePoint() {
        return overallMinTemperaturePoint;
    }

    /** The temperature at a pixel of the latest frame (clamped to the frame); NaN before one. */
    public float getPointTemperature(int x, int y) {
        short[] y16 = mY16;
        if (y16 == null) {
            return Float.NaN;
        }
        return temperature(y16[index(x, y)]);
    }

    /**
     * Maximum, average and minimum over all the points of the analyser in the latest frame, with
     * where the maximum and minimum are; NaN before a frame or for an analyser without points.
     */
    public void calcVideoAnalyserTemparature(AnalysersInterface analyser) {
        short[] y16 = mY16;
        PointF[] points = analyser.getAllPoints();
        if (y16 == null || points == null || points.length == 0) {
            analyserMaxTemp = Float.NaN;
            analyserMinTemp = Float.NaN;
            analyserAvgTemp = Float.NaN;
            analyserMaxPoint = new PointF();
            analyserMinPoint = new PointF();
            return;
        }
        long total = 0;
        int maxAt = -1;
        int minAt = -1;
        PointF maxPoint = points[0];
        PointF minPoint = points[0];
        for (PointF point : points) {
            int i = index((int) point.x, (int) point.y);
            total += y16[i];
            if (maxAt < 0 || y16[i] > y16[maxAt]) {
                maxAt = i;
                maxPoint = point;
            }
            if (minAt < 0 || y16[i] < y16[minAt]) {
                minAt = i;
                minPoint = point;
            }
        }
        analyserMaxTemp = temperature(y16[maxAt]);
        analyserMinTemp = temperature(y16[minAt]);
        analyserAvgTemp = temperature((short) Math.round((double) total / points.length));
        analyserMaxPoint = new PointF(maxPoint.x, maxPoint.y);
        analyserMinPoint = new PointF(minPoint.x, minPoint.y);
    }

    public float getAnalyzeMaxTemperature() {
        return analyserMaxTemp;
    }

    public float getAnalyzeMinTemperature() {
        return analyserMinTemp;
    }

    public float getAnalyzeAvgTemperature() {
        return analyserAvgTemp;
    }

    public PointF getAnalyzeMaxPoint() {
        return analyserMaxPoint;
    }

    public PointF getAnalyzeMinPoint() {
        return analyserMinPoint;
    }

    private int index(int x, int y) {
        int cx = Math.max(0, Math.min(mWidth - 1, x));
        int cy = Math.max(0, Math.min(mHeight - 1, y));
        return cy * mWidth + cx;
    }

    private float temperature(short y16) {
        GuideMedia media = mGuideMedia;
        return media == null ? Float.NaN : media.GetTemperatureWithY16(y16);
    }
}

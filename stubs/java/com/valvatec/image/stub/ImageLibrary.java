package com.valvatec.image.stub;

import android.graphics.Bitmap;

import com.valvatec.image.EqualLine;
import com.valvatec.image.HostParam;
import com.valvatec.image.ModuleMeasureParam;

/**
 * Stand-in for the vendor image libraries (libguideImage, libyuv) behind
 * com.valvatec.image.NativeMethod: stubs/jni/guideImage.c and yuv.c forward each native here.
 * Parameters are named by what the callers really pass, as in NativeMethod.
 *
 * Curve model: the curve array holds curveCount curves back to back, each of curveLength entries
 * (the file's curveLength is bytes per curve; callers pass half). Entry i of a curve is the Y16 a
 * blackbody gives at T = fMinTemp + i * (fMaxTemp - fMinTemp) / (curveLength - 1) (HostParam,
 * °C), rising with i. Curve k was taken at distance gDistanceArray[k]; the object distance
 * (ModuleMeasureParam.fRealDistance) interpolates between the two curves around it (one curve or no
 * table: curve 0). A file holds the curves of the gear it was shot in, so the low and high gear do
 * the same lookup on the curve they are given.
 *
 * Corrections, Y16 taken as linear in radiance: Y = t*e*Y(T) + (1 - t*e)*Y(Tr), with e =
 * ModuleMeasureParam.fEmissivity, t = HostParam.fTransmittance (outside (0,1]: 1) and Tr =
 * HostParam.fReflectTemp. Outside the curve the end segments are extended.
 */
public final class ImageLibrary {

    private ImageLibrary() {
    }

    public static float getLowTemperatureByY16(short y16, short[] curve, int curveLength, int curveCount,
                                               ModuleMeasureParam mmp, HostParam hp) {
        return temperature(y16, curve, curveLength, curveCount, mmp, hp);
    }

    public static float getHighTemperatureByY16(short y16, short[] curve, int curveLength, int curveCount,
                                                ModuleMeasureParam mmp, HostParam hp) {
        return temperature(y16, curve, curveLength, curveCount, mmp, hp);
    }

    /** Callers pass (temp, curve, curveLength, measureRange, curveCount, mmp, hp). */
    public static short reverseY16ByTemp(float temp, short[] curve, int curveLength, int measureRange,
                                         int curveCount, ModuleMeasureParam mmp, HostParam hp) {
        Curve c = new Curve(curve, curveLength, curveCount, mmp, hp);
        float te = transmission(mmp, hp);
        double y = te * c.y16At(temp) + (1 - te) * c.y16At(hp.fReflectTemp);
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y)));
    }

    private static float temperature(short y16, short[] curve, int curveLength, int curveCount,
                                     ModuleMeasureParam mmp, HostParam hp) {
        Curve c = new Curve(curve, curveLength, curveCount, mmp, hp);
        float te = transmission(mmp, hp);
        double object = (y16 - (1 - te) * c.y16At(hp.fReflectTemp)) / te;
        return (float) c.temperatureOf(object);
    }

    private static float transmission(ModuleMeasureParam mmp, HostParam hp) {
        float t = hp.fTransmittance > 0 && hp.fTransmittance <= 1 ? hp.fTransmittance : 1f;
        float e = Math.max(0.01f, Math.min(1f, mmp.fEmissivity));
        return t * e;
    }

    /** One effective curve: the file's curves blended for the object distance. */
    private static final class Curve {
        final short[] data;
        final int n;
        final int a;
        final int b;
        final double w;
        final double t0;
        final double step;

        Curve(short[] curve, int curveLength, int curveCount, ModuleMeasureParam mmp, HostParam hp) {
            data = curve;
            n = Math.max(2, Math.min(curveLength, curve.length));
            t0 = hp.fMinTemp;
            step = (hp.fMaxTemp - hp.fMinTemp) / (double) (n - 1);
            int curves = Math.min(Math.max(curveCount, 1), curve.length / n);
            float[] d = hp.gDistanceArray;
            int known = d == null ? 0 : Math.min(Math.min(hp.ucDistanceNum, d.length), curves);
            float dist = mmp.fRealDistance;
            if (known < 2 || dist <= d[0]) {
                a = 0;
                b = 0;
                w = 0;
            } else if (dist >= d[known - 1]) {
                a = known - 1;
                b = a;
                w = 0;
            } else {
                int k = 0;
                while (dist > d[k + 1]) {
                    k++;
                }
                a = k;
                b = k + 1;
                w = (dist - d[k]) / (d[k + 1] - d[k]);
            }
        }

        double entry(int i) {
            return (1 - w) * data[a * n + i] + w * data[b * n + i];
        }

        double y16At(double temp) {
            double x = (temp - t0) / step;
            int i = (int) Math.floor(x);
            i = Math.max(0, Math.min(n - 2, i));
            double y0 = entry(i);
            return y0 + (entry(i + 1) - y0) * (x - i);
        }

        double temperatureOf(double y16) {
            int lo = 0;
            int hi = n - 1;
            while (hi - lo > 1) {
                int mid = (lo + hi) >>> 1;
                if (entry(mid) <= y16) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            double y0 = entry(lo);
            double dy = entry(lo + 1) - y0;
            double x = lo + (dy == 0 ? 0 : (y16 - y0) / dy);
            return t0 + x * step;
        }
    }

    /**
     * Callers pass (y16, scale, brightness, contrast, bitmap, isotherm, maxY16, minY16, auto, palette).
     * The frame is bitmap size / scale. Auto stretches the frame's own Y16 range over the palette,
     * otherwise minY16..maxY16. Brightness and contrast run 0..100, 50 neutral: brightness moves the
     * grey level by up to ±127, contrast scales it around the middle by 0..2. The isotherm then
     * recolours by raw Y16, and each pixel becomes a scale x scale block. Returns the pixels drawn.
     */
    public static long convertY16ToImage(short[] y16, float scale, int brightness, int contrast, Bitmap surface,
                                         EqualLine equalLine, short maxY16, short minY16, boolean auto,
                                         int[] palette) {
        if (y16 == null || surface == null || palette == null || palette.length == 0) {
            return 0;
        }
        int s = Math.max(1, Math.round(scale));
        int width = surface.getWidth();
        int height = surface.getHeight();
        int w = width / s;
        int h = height / s;
        if (w == 0 || h == 0 || y16.length < w * h) {
            return 0;
        }
        int lo = minY16;
        int hi = maxY16;
        if (auto) {
            lo = Short.MAX_VALUE;
            hi = Short.MIN_VALUE;
            for (int i = 0; i < w * h; i++) {
                lo = Math.min(lo, y16[i]);
                hi = Math.max(hi, y16[i]);
            }
        } else if (lo > hi) {
            int t = lo;
            lo = hi;
            hi = t;
        }
        int type = equalLine == null ? 0 : equalLine.getType();
        int high = type == 0 ? 0 : equalLine.getHighY16();
        int low = type == 0 ? 0 : equalLine.getLowY16();
        int color = type == 0 ? 0 : equalLine.getColor();
        int other = type == 0 ? 0 : equalLine.getOtherColor();
        double gain = contrast / 50.0;
        double offset = (brightness - 50) * 127.0 / 50.0;
        int top = palette.length - 1;

        int[] frame = new int[w * h];
        for (int i = 0; i < frame.length; i++) {
            int y = y16[i];
            double grey = hi == lo ? 127.5 : (y - lo) * 255.0 / (hi - lo);
            grey = (grey - 127.5) * gain + 127.5 + offset;
            int g = (int) Math.round(Math.max(0, Math.min(255, grey)));
            int argb = palette[g * top / 255];
            if ((type == 1 || type == 3) && y >= high) {
                argb = color;
            } else if (type == 2 && y <= low) {
                argb = color;
            } else if (type == 3 && y <= low) {
                argb = other;
            } else if (type == 4 && y >= low && y <= high) {
                argb = color;
            }
            frame[i] = 0xFF000000 | argb;
        }
        int[] out = new int[width * height];
        for (int row = 0; row < height; row++) {
            int src = Math.min(row / s, h - 1) * w;
            for (int col = 0; col < width; col++) {
                out[row * width + col] = frame[src + Math.min(col / s, w - 1)];
            }
        }
        surface.setPixels(out, 0, width, 0, 0, width, height);
        return frame.length;
    }

    /**
     * Callers pass (palette, hue, saturation, brightness, width, height); each slider runs 0..200
     * with 100 neutral. Hue turns by (hue - 100) * 1.8 degrees, saturation and brightness are
     * multiplied by value / 100. Returns a new array of width * height colours, alpha kept.
     */
    public static int[] hsbJust(int[] pixels, int hue, int saturation, int brightness, int width, int height) {
        int count = Math.min(pixels.length, width * height);
        int[] out = new int[count];
        double turn = (hue - 100) * 1.8;
        double sf = saturation / 100.0;
        double bf = brightness / 100.0;
        for (int i = 0; i < count; i++) {
            int c = pixels[i];
            double r = ((c >> 16) & 0xFF) / 255.0;
            double g = ((c >> 8) & 0xFF) / 255.0;
            double b = (c & 0xFF) / 255.0;
            double max = Math.max(r, Math.max(g, b));
            double min = Math.min(r, Math.min(g, b));
            double d = max - min;
            double hh = 0;
            if (d > 0) {
                if (max == r) {
                    hh = 60 * (((g - b) / d) % 6);
                } else if (max == g) {
                    hh = 60 * ((b - r) / d + 2);
                } else {
                    hh = 60 * ((r - g) / d + 4);
                }
            }
            double ss = max == 0 ? 0 : d / max;
            hh = ((hh + turn) % 360 + 360) % 360;
            ss = Math.min(1, ss * sf);
            double v = Math.min(1, max * bf);
            out[i] = (c & 0xFF000000) | hsvToRgb(hh, ss, v);
        }
        return out;
    }

    private static int hsvToRgb(double h, double s, double v) {
        double c = v * s;
        double x = c * (1 - Math.abs((h / 60) % 2 - 1));
        double m = v - c;
        double r;
        double g;
        double b;
        switch ((int) (h / 60) % 6) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        return ((int) Math.round((r + m) * 255) << 16) | ((int) Math.round((g + m) * 255) << 8)
                | (int) Math.round((b + m) * 255);
    }

    /**
     * RGB24 (3 bytes a pixel, rows top down) to opaque ARGB. flipMode bit 0 mirrors left-right,
     * bit 1 top-bottom; usePseudo 0 gives the luma grey instead of the colours; leftRotate != 0
     * turns the picture 90 degrees counter-clockwise (the result is then height wide).
     */
    public static int[] rgb2int(byte[] rgb, int width, int height, int flipMode, int usePseudo, int leftRotate) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 3;
                int r = rgb[p] & 0xFF;
                int g = rgb[p + 1] & 0xFF;
                int b = rgb[p + 2] & 0xFF;
                if (usePseudo == 0) {
                    r = g = b = (299 * r + 587 * g + 114 * b + 500) / 1000;
                }
                int sx = (flipMode & 1) != 0 ? width - 1 - x : x;
                int sy = (flipMode & 2) != 0 ? height - 1 - y : y;
                int index = leftRotate != 0 ? (width - 1 - sx) * height + sy : sy * width + sx;
                out[index] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }
}

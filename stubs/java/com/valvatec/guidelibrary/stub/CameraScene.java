package com.valvatec.guidelibrary.stub;

import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * STAND-IN camera (a device that cannot be had here): the scene it films and how it makes
 * pictures and photos of it. Plain Java.
 *
 * <p>Temperature model, linear: a Y16 count is the apparent temperature
 * Tb = y16 * Y16_SCALE + Y16_OFFSET degrees Celsius (what the sensor sees, emissivity 1); the
 * object temperature is T = (Tb - (1 - e) * Tr) / e, e the emissivity (0..1), Tr the reflected
 * temperature. Distance and humidity do not enter. This is the model of the stand-in
 * GuideJniJpegWrapper, given the curve the photos carry.
 *
 * <p>Scene: 20 degrees apparent at the left edge rising to 30 at the right, and a warm spot 40
 * above that, two thirds across and a third down. Picture: the object temperatures mapped onto
 * 0..255 over the mapping range (the frame's own range unless locked), coloured with the palette
 * (or the custom Y, U, V tables), the isotherm painted over, as planar YUV 4:2:0 (BT.601, full
 * range).
 */
public final class CameraScene {

    public static final float Y16_SCALE = 0.01f;
    public static final float Y16_OFFSET = 0f;

    /** Palettes as RGB anchors spread evenly over 0..255. */
    private static final int[][] PALETTE_ANCHORS = {
            {0x000000, 0xffffff},                                                   // white hot
            {0xffffff, 0x000000},                                                   // black hot
            {0x000000, 0x3c0a78, 0x9a1a8c, 0xdc3c28, 0xf5961e, 0xffdc3c, 0xffffff}, // iron
            {0x0000ff, 0x00ffff, 0x00ff00, 0xffff00, 0xff0000},                     // rainbow
            {0x000000, 0xc00000, 0xffc000, 0xffffff},                               // hot metal
            {0x000000, 0x0000a0, 0x00a0a0, 0xa0a000, 0xff4000, 0xffffff},           // lava
            {0x202020, 0x606060, 0xa0a0a0, 0xff0000},                               // red hot
            {0x000040, 0x0060ff, 0xffffff, 0xff6000, 0x400000},                     // cold-hot
            {0x003000, 0x00a000, 0xc0ff80, 0xffffff},                               // green
            {0x000000, 0x400080, 0xff0080, 0xffff80},                               // magenta
    };
    private static final byte[][][] PALETTES = new byte[PALETTE_ANCHORS.length][][];

    static {
        for (int p = 0; p < PALETTE_ANCHORS.length; p++) {
            int[] anchors = PALETTE_ANCHORS[p];
            byte[][] yuv = new byte[3][256];
            for (int g = 0; g < 256; g++) {
                float pos = g * (anchors.length - 1) / 255f;
                int a = Math.min((int) pos, anchors.length - 2);
                float f = pos - a;
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c0 = (anchors[a] >> shift) & 0xff;
                    int c1 = (anchors[a + 1] >> shift) & 0xff;
                    rgb |= Math.round(c0 + (c1 - c0) * f) << shift;
                }
                byte[] c = rgbToYuv(rgb);
                yuv[0][g] = c[0];
                yuv[1][g] = c[1];
                yuv[2][g] = c[2];
            }
            PALETTES[p] = yuv;
        }
    }

    private CameraScene() {
    }

    /** One frame of the scene, row by row. */
    public static short[] makeY16(int width, int height) {
        short[] y16 = new short[width * height];
        float spotX = width * 2 / 3;
        float spotY = height / 3;
        float radius = Math.max(2f, width / 16f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float t = 20f + 10f * x / Math.max(1, width - 1);
                float d2 = ((x - spotX) * (x - spotX) + (y - spotY) * (y - spotY)) / (radius * radius);
                t += 40f * (float) Math.exp(-d2);
                y16[y * width + x] = (short) Math.round((t - Y16_OFFSET) / Y16_SCALE);
            }
        }
        return y16;
    }

    public static float apparent(int y16) {
        return y16 * Y16_SCALE + Y16_OFFSET;
    }

    /** emiss 0..1 (0 or less counts as 1), reflectT in degrees Celsius. */
    public static float objectTemp(int y16, float emiss, float reflectT) {
        float e = emiss > 0 ? emiss : 1f;
        return (apparent(y16) - (1 - e) * reflectT) / e;
    }

    /** A frame and its picture. */
    public static final class Frame {
        public final int width;
        public final int height;
        public final short[] y16;
        public final byte[] y;
        public final byte[] u;
        public final byte[] v;
        /** The settings it was made with, its mapping range filled in. */
        public final CameraState state;

        Frame(int width, int height, short[] y16, CameraState state) {
            this.width = width;
            this.height = height;
            this.y16 = y16;
            this.state = state;
            y = new byte[width * height];
            u = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            v = new byte[u.length];
        }
    }

    /**
     * Makes the picture of y16 with the settings of state (a copy; its mapping range is set to the
     * frame's own when unlocked). customYuv, when not null, is the Y, U and V tables to use.
     */
    public static Frame render(CameraState state, int width, int height, short[] y16, byte[][] customYuv) {
        Frame frame = new Frame(width, height, y16, state);
        float e = state.emiss / 100f;
        float tr = state.reflectT / 10f;
        float[] t = new float[y16.length];
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < t.length; i++) {
            t[i] = objectTemp(y16[i], e, tr);
            max = Math.max(max, t[i]);
            min = Math.min(min, t[i]);
        }
        if (state.lock != 1) {
            state.tmaxMapping = Math.round(max * 10);
            state.tminMapping = Math.round(min * 10);
        }
        float lo = state.tminMapping / 10f;
        float hi = Math.max(lo + 0.1f, state.tmaxMapping / 10f);
        byte[][] table = customYuv != null ? customYuv : PALETTES[Math.abs(state.palette) % PALETTES.length];
        byte[] iso = rgbToYuv(state.isoColor);
        byte[] isoOther = rgbToYuv(state.isoOtherColor);
        float isoHigh = state.isoMax / 10f;
        float isoLow = state.isoMin / 10f;
        int cw = (width + 1) / 2;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int i = row * width + col;
                int g = Math.max(0, Math.min(255, Math.round((t[i] - lo) / (hi - lo) * 255)));
                byte py = table[0][g];
                byte pu = table[1][g];
                byte pv = table[2][g];
                byte[] over = null;
                switch (state.isoType) {
                    case 1:
                        over = t[i] >= isoHigh ? iso : null;
                        break;
                    case 2:
                        over = t[i] <= isoLow ? iso : null;
                        break;
                    case 3:
                        over = t[i] >= isoHigh ? iso : t[i] <= isoLow ? isoOther : null;
                        break;
                    case 4:
                        over = t[i] >= isoLow && t[i] <= isoHigh ? iso : null;
                        break;
                    default:
                        break;
                }
                if (over != null) {
                    py = over[0];
                    pu = over[1];
                    pv = over[2];
                }
                frame.y[i] = py;
                if ((row & 1) == 0 && (col & 1) == 0) {
                    frame.u[(row / 2) * cw + col / 2] = pu;
                    frame.v[(row / 2) * cw + col / 2] = pv;
                }
            }
        }
        return frame;
    }

    /** The frame's picture as a JPEG. */
    public static byte[] jpeg(Frame frame) throws IOException {
        int w = frame.width;
        int cw = (w + 1) / 2;
        BufferedImage image = new BufferedImage(w, frame.height, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < frame.height; row++) {
            for (int col = 0; col < w; col++) {
                float y = frame.y[row * w + col] & 0xff;
                float u = (frame.u[(row / 2) * cw + col / 2] & 0xff) - 128;
                float v = (frame.v[(row / 2) * cw + col / 2] & 0xff) - 128;
                image.setRGB(col, row, (clamp(y + 1.402f * v) << 16) | (clamp(y - 0.344f * u - 0.714f * v) << 8)
                        | clamp(y + 1.772f * u));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "jpg", out)) {
            throw new IOException("no JPEG writer");
        }
        return out.toByteArray();
    }

    /**
     * Writes a radiometric JPEG of frame to path through GuideJniJpegWrapper.saveAll, measured with
     * emissivity emiss (0..1), distance in metres, humidity in percent and reflectT in degrees
     * Celsius. analysers and exif may be null.
     */
    public static boolean writeRadiometricJpeg(String path, Frame frame, float emiss, int emissType, float distance,
                                               int humidity, float reflectT, ArrayList<Analyser> analysers,
                                               ExifParameter exif) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), jpeg(frame));

            // the curve: two points of the linear model, hundredths of a degree
            ByteArrayOutputStream curveBytes = new ByteArrayOutputStream();
            DataOutputStream curve = new DataOutputStream(curveBytes);
            curve.writeInt(2);
            for (int y16 = -10000; y16 <= 10000; y16 += 20000) {
                curve.writeInt(y16);
                curve.writeInt(Math.round(apparent(y16) * 100));
            }

            CameraState s = frame.state;
            ImageMeasure measure = new ImageMeasure();
            measure.image_width = frame.width;
            measure.image_height = frame.height;
            measure.emiss = Math.round(emiss * 100);
            measure.emiss_type = emissType;
            measure.distance = Math.round(distance * 10);
            measure.rel_humidity = humidity;
            measure.ambient = s.ambient;
            measure.reflectT = Math.round(reflectT * 10);

            ImageParam param = new ImageParam();
            param.camera = s.deviceType;
            param.palette_index = s.palette;
            float e = measure.emiss / 100f;
            float tr = measure.reflectT / 10f;
            int maxAt = 0;
            int minAt = 0;
            double sum = 0;
            for (int i = 0; i < frame.y16.length; i++) {
                if (frame.y16[i] > frame.y16[maxAt]) {
                    maxAt = i;
                }
                if (frame.y16[i] < frame.y16[minAt]) {
                    minAt = i;
                }
                sum += objectTemp(frame.y16[i], e, tr);
            }
            param.tmax = Math.round(objectTemp(frame.y16[maxAt], e, tr) * 10);
            param.tmax_pos_x = maxAt % frame.width;
            param.tmax_pos_y = maxAt / frame.width;
            param.tmin = Math.round(objectTemp(frame.y16[minAt], e, tr) * 10);
            param.tmin_pos_x = minAt % frame.width;
            param.tmin_pos_y = minAt / frame.width;
            param.tavg = (int) Math.round(sum / frame.y16.length * 10);
            param.temp_max = s.rangeMax;
            param.temp_min = s.rangeMin;
            Calendar now = Calendar.getInstance();
            param.year = now.get(Calendar.YEAR);
            param.month = now.get(Calendar.MONTH) + 1;
            param.day = now.get(Calendar.DAY_OF_MONTH);
            param.hour = now.get(Calendar.HOUR_OF_DAY);
            param.minute = now.get(Calendar.MINUTE);
            param.second = now.get(Calendar.SECOND);
            param.iso_type = s.isoType;
            param.iso_hightemperature = s.isoMax;
            param.iso_lowtemperature = s.isoMin;
            param.iso_color = s.isoColor;
            param.iso_othercolor = s.isoOtherColor;
            param.manual_mapping = s.lock;
            param.tmax_mapping = s.tmaxMapping;
            param.tmin_mapping = s.tminMapping;

            return new GuideJniJpegWrapper().saveAll(path, analysers, exif, curveBytes.toByteArray(), frame.y16,
                    measure, param, null, null, null, null);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }

    private static byte[] rgbToYuv(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        return new byte[]{
                (byte) clamp(0.299f * r + 0.587f * g + 0.114f * b),
                (byte) clamp(-0.168736f * r - 0.331264f * g + 0.5f * b + 128),
                (byte) clamp(0.5f * r - 0.418688f * g - 0.081312f * b + 128)};
    }
}

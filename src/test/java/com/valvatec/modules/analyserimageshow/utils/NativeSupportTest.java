/*
 * Builds a 32x24 radiometric photo on disk with GuideJniJpegWrapper.saveAll (a grey JPEG plus a
 * Y16 frame, a two-point curve and image parameters), opens it with NativeSupport and checks what
 * it reports and draws. Bitmaps that NativeSupport renders reach the test as Handler messages on
 * the main looper and are collected in rendered. nextBitmap reads them back one at a time, and it
 * must idle that looper for them to arrive. Rectangle analysers come from a ManagerAnalyser sized
 * to the shown bitmap, so their points are in bitmap pixels. Each test ends with exit, with or
 * without saving.
 */
package com.valvatec.modules.analyserimageshow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvatec.capp.R;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.VlsMark;
import com.valvatec.modules.analyser.AnalyserRect;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeSupportTest {
    /**
     * Frame size in Y16 pixels; writePhoto's default frame and every row-major index such as 5 * W
     * + 20 depend on it.
     */
    private static final int W = 32;
    private static final int H = 24;
    // Same order as the tape strips color_tape_0..9.
    static final int[] PALETTES = {R.raw.palette_white_hot, R.raw.palette_fulgurite, R.raw.palette_iron_red,
            R.raw.palette_hot_iron, R.raw.palette_medical, R.raw.palette_arctic, R.raw.palette_rainbow1,
            R.raw.palette_rainbow2, R.raw.palette_tint, R.raw.palette_black_hot};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only on the main looper by handler, so its size grows only while nextBitmap idles
     * that looper.
     */
    private final ArrayList<Bitmap> rendered = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            rendered.add((Bitmap) msg.obj);
        }
    };

    @Before
    public void setUp() {
        // AnalyserRect.index is static, so it carries over between tests;
        // leavingWithSaveKeepsPaletteAndAnalysers relies on this reset when it expects the saved
        // rectangle to be named R0.
        AnalyserRect.index = 0;
    }

    /** Curve: Y16 10000 is 20.00 °C, 11000 is 40.00 °C, so T = 20 + (y16 - 10000) / 50. */
    private static byte[] curve() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Two points, each a Y16 value and a temperature in hundredths of a degree: 10000 with
        // 2000 and 11000 with 4000 give the 20.00 and 40.00 °C of the line above.
        out.writeInt(2);
        out.writeInt(10000);
        out.writeInt(2000);
        out.writeInt(11000);
        out.writeInt(4000);
        return buf.toByteArray();
    }

    /**
     * The plain visible picture, all grey. It is also the fusion test's 640x360 mark picture.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A photo as the camera writes it: gradient 10000 + 10x + y, warm spot 38 °C at (20, 5), cold
     * spot 18 °C at (3, 18); iron-red palette, a high isotherm at 30 °C in red.
     */
    public static String writePhoto(File file, short[] y16, ImageParam param, ArrayList<VlsMark> marks) throws Exception {
        if (y16 == null) {
            // Row-major, one short per pixel; the gradient runs from 10000 at (0, 0) to 10333 at
            // (31, 23), that is 20.00 to 26.66 °C.
            y16 = new short[W * H];
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    y16[y * W + x] = (short) (10000 + 10 * x + y);
                }
            }
            // 10900 gives 20 + 900 / 50 = 38 °C and 9900 gives 20 - 100 / 50 = 18 °C; both lie
            // outside the gradient, so they are the frame's maximum and minimum.
            y16[5 * W + 20] = 10900;
            y16[18 * W + 3] = 9900;
        }
        ImageMeasure measure = new ImageMeasure();
        measure.image_width = W;
        measure.image_height = H;
        measure.emiss = 100;
        measure.reflectT = 250;
        measure.ambient = 253;
        measure.rel_humidity = 60;
        if (param == null) {
            param = new ImageParam();
            param.camera = "C640P";
            // Index 2 of PALETTES is palette_iron_red, and iso_hightemperature 300 is the 30 °C
            // isotherm of the Javadoc.
            param.palette_index = 2;
            param.iso_type = 1;
            param.iso_hightemperature = 300;
            param.iso_color = 0;
        }
        // The JPEG is written and closed before saveAll is given the same path, which then holds
        // both the picture and the radiometric data.
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(W, H));
        out.close();
        new GuideJniJpegWrapper().saveAll(file.getAbsolutePath(), new ArrayList<Analyser>(), null, curve(), y16,
                measure, param, null, null, marks, null);
        return file.getAbsolutePath();
    }

    private NativeSupport open(String path) {
        // Ten colours in the order of ids are passed along with PALETTES. The first test expects
        // the isotherm painted 0xFFFF0000, which matches R.color.red at index 0.
        int[] colors = new int[10];
        int[] ids = {R.color.red, R.color.orange, R.color.yellow, R.color.green, R.color.blueness,
                R.color.blue, R.color.purple, R.color.magenta, R.color.white, R.color.pink};
        for (int i = 0; i < ids.length; i++) {
            colors[i] = context.getColor(ids[i]);
        }
        return new NativeSupport(context, path, PALETTES, null, colors, handler);
    }

    /** Waits for the next bitmap the worker sends to the handler. */
    private Bitmap nextBitmap() throws InterruptedException {
        // Exactly one new bitmap is expected. The loop sleeps 5 ms and idles the main looper up to
        // 1000 times (about 5 s). The assert fails on a timeout, and also when more than one
        // bitmap arrived in the meantime.
        int wanted = rendered.size() + 1;
        for (int i = 0; i < 1000 && rendered.size() < wanted; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(wanted, rendered.size());
        return rendered.get(wanted - 1);
    }

    /**
     * The analyser just added is taken as the last of getAllAnalyser. Corners count inclusively,
     * so (18, 3) to (24, 8) covers 7 x 6 = 42 pixels, as a later comment counts.
     */
    private static AnalysersInterface addRect(ManagerAnalyser manager, int x1, int y1, int x2, int y2) {
        AnalyserBean bean = new AnalyserBean();
        bean.setAnalyserType(AnalyserType.RECT);
        PointBean p1 = new PointBean();
        p1.setX(x1);
        p1.setY(y1);
        PointBean p2 = new PointBean();
        p2.setX(x2);
        p2.setY(y2);
        bean.setPointBeans(new PointBean[]{p1, p2});
        manager.addAnalyser(bean);
        ArrayList<AnalysersInterface> all = manager.getAllAnalyser();
        return all.get(all.size() - 1);
    }

    private ManagerAnalyser manager(int width, int height) {
        ManagerAnalyser manager = new ManagerAnalyser();
        // Sized to the bitmap NativeSupport shows, which for the fusion photo is the 640x360
        // picture rather than the 32x24 frame.
        manager.setContainViewInfo(context, null, width, height, null);
        return manager;
    }

    @Test
    public void opensWithMaxMinCentreAndRendersPaletteAndIsotherm() throws Exception {
        NativeSupport ns = open(writePhoto(folder.newFile("IR_1.jpg"), null, null, null));

        // 38 and 18 °C are the warm and cold spots that writePhoto puts into its default frame.
        assertEquals(38.0f, ns.getMaxTemperatureThroughY16(false), 0);
        assertEquals(18.0f, ns.getMinTemperatureThroughY16(false), 0);
        // centre (16, 12): 10172 is 23.44 °C, truncated
        assertEquals(23.4f, ns.getCentreTemperatureThroughY16(true), 0);
        // Index 5 * 32 + 20 = 180 is the warm spot in the row-major frame.
        assertEquals(5 * W + 20, ns.getMaxY16Index());

        Bitmap first = nextBitmap();
        int[] ironRed = FileUtil.palette2Array(context, R.raw.palette_iron_red);
        // auto range 18..38: the cold spot is the palette's first colour; the warm spot is over the
        // isotherm's 30 °C and painted full red
        assertEquals(ironRed[0], first.getPixel(3, 18));
        assertEquals(0xFFFF0000, first.getPixel(20, 5));
        ns.exit(null, null, null, false);
    }

    @Test
    public void analyserTemperaturesAndTheirBodyMapping() throws Exception {
        NativeSupport ns = open(writePhoto(folder.newFile("IR_2.jpg"), null, null, null));
        // The rectangle holds the warm spot at (20, 5) but not the cold one at (3, 18), so its
        // minimum comes from the gradient.
        AnalysersInterface rect = addRect(manager(ns.getBitmapWidth(), ns.getBitmapHeight()), 18, 3, 24, 8);

        ns.calcImageAnalyserTemperature(rect);
        AnalyserBean bean = rect.getAnalyserEntity();
        assertEquals(38.0f, bean.getTempMax(), 0);
        assertEquals(20f, bean.getMaxTempPoint().x, 0);
        assertEquals(5f, bean.getMaxTempPoint().y, 0);
        // (18, 3): 10183 is 23.66 °C
        assertEquals(23.6f, bean.getTempMin(), 0);
        // mean Y16 of the 42 pixels 10232.05, as a short 10232: 24.64 °C
        assertEquals(24.6f, bean.getTempAvg(), 0);

        // C400M: smart search at 15 °C ambient, then the plain body mapping
        ns.calcC400MImageAnalyserTemperature(rect, true, true, 15f);
        // Each call rewrites the same rectangle's entity; only the third argument differs, and it
        // alone moves the reported maximum from 41 to 40 °C.
        assertEquals(41.0f, rect.getAnalyserEntity().getTempMax(), 0);
        ns.calcC400MImageAnalyserTemperature(rect, true, false, 15f);
        assertEquals(40.0f, rect.getAnalyserEntity().getTempMax(), 0);
        ns.exit(null, null, null, false);
    }

    @Test
    public void leavingWithSaveKeepsPaletteAndAnalysers() throws Exception {
        String path = writePhoto(folder.newFile("IR_3.jpg"), null, null, null);
        NativeSupport ns = open(path);
        // The first render is taken off here, so the nextBitmap after the palette switch returns
        // the frame drawn with palette 5 and not the initial iron-red one.
        nextBitmap();
        ManagerAnalyser manager = manager(ns.getBitmapWidth(), ns.getBitmapHeight());
        ns.calcImageAnalyserTemperature(addRect(manager, 18, 3, 24, 8));
        // as the analysing screen does: switch the palette and keep it in the file's parameters
        ns.modifyColorTap(5);
        ns.getImageParamsI().setPalette_indexI(5);
        Bitmap shown = nextBitmap();
        // true asks exit to save the shown bitmap and the analysers into path; the later open of
        // the same path reads them back.
        ns.exit(shown.copy(Bitmap.Config.ARGB_8888, false), manager.getAllAnalyser(), path, true);

        NativeSupport reopened = open(path);
        assertEquals(5, reopened.getImageParamsI().getPalette_indexI());
        assertEquals(38.0f, reopened.getMaxTemperatureThroughY16(false), 0);
        int[] arctic = FileUtil.palette2Array(context, R.raw.palette_arctic);
        // The cold spot stays the minimum of the auto range, so it takes the first colour of
        // PALETTES[5], palette_arctic.
        assertEquals(arctic[0], nextBitmap().getPixel(3, 18));

        ArrayList<Analyser> saved = reopened.getGuideJniJpegWrapper().getAnalysersInfo();
        assertEquals(1, saved.size());
        assertEquals("R0", saved.get(0).name);
        // tmax is compared as the whole number 38, the warm spot's temperature.
        assertEquals(38, saved.get(0).tmax);
        // restored as the analysing screens restore them, the rectangle measures the same
        ManagerAnalyser again = manager(W, H);
        again.addAnalyser(Util.convertAnalyser2AnalyserBean(saved.get(0)));
        AnalysersInterface restored = again.getAllAnalyser().get(0);
        assertEquals(24f, restored.getPositionPoint()[1].x, 0);
        reopened.calcImageAnalyserTemperature(restored);
        assertEquals(38.0f, restored.getAnalyserEntity().getTempMax(), 0);
        reopened.exit(null, null, null, false);
    }

    /** The open descriptors of this process on the file. */
    private static int openDescriptors(String path) throws Exception {
        int count = 0;
        // Each entry of Linux's /proc/self/fd is a symbolic link to what one descriptor of this
        // process has open. The caller passes a canonical path because the links resolve to one.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().equals(path) ? 1 : 0;
            } catch (java.io.IOException gone) {
                // closed while listed
            }
        }
        return count;
    }

    @Test
    public void leavingWithSaveKeepsTheWholeFrameAverageAndNoOpenFile() throws Exception {
        String path = writePhoto(folder.newFile("IR_5.jpg"), null, null, null);
        NativeSupport ns = open(path);
        Bitmap shown = nextBitmap();
        // The whole-frame average below still covers all 768 pixels after this call, as its worked
        // mean shows.
        ns.setBoarderOffset(4);
        // mean Y16 of the frame 10167.2, as a long 10167: 23.34 °C
        assertEquals(23.34f, ns.getAvgTemperature(), 0.005f);
        // Once exit with save has written the file, no descriptor of this process may still point
        // to it.
        ns.exit(shown.copy(Bitmap.Config.ARGB_8888, false), new ArrayList<AnalysersInterface>(), path, true);
        assertEquals(0, openDescriptors(new File(path).getCanonicalPath()));
    }

    @Test
    public void leavingWhileRendersAreQueuedStopsTheWorkerFirst() throws Exception {
        final ArrayList<Throwable> failures = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the render worker's thread would not fail the test by themselves,
        // so they are collected here and asserted after exit.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                failures.add(e);
            }
        });
        try {
            NativeSupport ns = open(writePhoto(folder.newFile("IR_6.jpg"), null, null, null));
            // Twenty palette switches queue renders. None is delivered, because the main looper is
            // never idled, and exit runs while they are pending.
            for (int i = 0; i < 20; i++) {
                ns.modifyColorTap(i % 10);
            }
            ns.exit(null, null, null, false);
            // Gives a worker still running after exit time to throw into the collector.
            Thread.sleep(500);
        } finally {
            // The previous handler is restored even when the body fails, so later tests see the
            // usual default.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Fusion: the visible picture is 640x360 over a 32x24 frame (scale 20 across, 15 down). Rows
     * must go through the height scale, and the sum of a whole-picture rectangle (230400 points
     * near Y16 10500) must not overflow.
     */
    @Test
    public void fusionAnalyserUsesBothScalesAndAWideSum() throws Exception {
        // Every pixel is 10500, which is 20 + 500 / 50 = 30 °C, except the 38 °C spot at frame
        // (20, 5).
        short[] y16 = new short[W * H];
        java.util.Arrays.fill(y16, (short) 10500);
        y16[5 * W + 20] = 10900;
        ImageParam param = new ImageParam();
        // With fusion, the mark's 640x360 JPEG becomes the shown picture, hence the width check
        // below.
        param.fusion_type = NativeSupport.Model.FUSION.getIndex();
        VlsMark mark = new VlsMark();
        mark.markData = jpeg(640, 360);
        ArrayList<VlsMark> marks = new ArrayList<>();
        marks.add(mark);
        NativeSupport ns = open(writePhoto(folder.newFile("IR_4.jpg"), y16, param, marks));
        assertEquals(640, ns.getBitmapWidth());
        ManagerAnalyser manager = manager(640, 360);

        // Frame (20, 5) maps to picture (20 * 20, 5 * 15) = (400, 75), inside 395..405 by 70..80.
        // Scaling the row by 20 instead would give 100 and miss the rectangle.
        AnalysersInterface spot = addRect(manager, 395, 70, 405, 80);
        ns.calcImageAnalyserTemperature(spot);
        assertEquals(38.0f, spot.getAnalyserEntity().getTempMax(), 0);

        // 640 x 360 = 230400 points near 10500 sum to about 2.42 billion, beyond int's 2147483647.
        // The warm spot's few points still leave the mean at 30.0 °C.
        AnalysersInterface whole = addRect(manager, 0, 0, 639, 359);
        ns.calcImageAnalyserTemperature(whole);
        assertEquals(30.0f, whole.getAnalyserEntity().getTempAvg(), 0);
        ns.exit(null, null, null, false);
    }
}

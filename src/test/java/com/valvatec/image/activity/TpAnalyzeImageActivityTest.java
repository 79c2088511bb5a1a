/*
 * Robolectric tests that write a small thermal JPEG with a known 16x12 frame and one linear curve,
 * then open it in the analysis screen. They drive the screen through clicks, pager pages, popups
 * and synthetic touches, then check the temperature labels, the analyser list, the picture and the
 * file written back on save. writeTpImage builds the file most tests share. The tap, drag, find,
 * shown and findInPager helpers reach views and private fields, and idle drains the main looper
 * between steps. setUp resets the static point-title counter and the analyser preferences before
 * each test.
 */
package com.valvatec.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.image.ModuleMeasureParam;
import com.valvatec.image.utils.GuideImage;
import com.valvatec.image.view.TPParameterView;
import com.valvatec.modules.analyser.AnalyserPoint;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.stub.camera.StandInCamera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

import GuideProto.ZGKJIMAGE;
import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TpAnalyzeImageActivityTest {

    /**
     * Sensor size of the test frame; the tests treat each sensor pixel as three bitmap pixels,
     * which is why touch points are multiplied by 3.
     */
    private static final int W = 16;
    private static final int H = 12;
    // Hot and cold pixels of the frame, in sensor pixels.
    private static final int HOT_X = 13, HOT_Y = 3, COLD_X = 2, COLD_Y = 10;

    /**
     * Each test's image file is created here and removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The point title counter is static, so without this reset the first point of a later test
        // would not be named P0.
        AnalyserPoint.index = 0;
        // New analysers mark their maximum.
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("analyze_status", true).putBoolean("max_analyze_status", true)
                .putBoolean("min_analyze_status", false).putBoolean("avg_analyze_status", false).commit();
    }

    /**
     * Frame values 9000+i make every ordinary pixel read between 5 °C at (0, 0) and about 9.8 °C
     * at the last pixel (9191), so the hot and cold pixels are the only extremes. Worked: the
     * centre (8, 6) is index 104, value 9104, so (9104 - 8000) / 40 - 20 = 7.6 °C.
     */
    private File writeTpImage() throws Exception {
        short[] frame = new short[W * H];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (short) (9000 + i);
        }
        // Index is row * W + column: (13, 3) is 61, where 12000 gives (12000 - 8000) / 40 - 20 =
        // 80 °C; (2, 10) is 162, where 8400 gives -10 °C.
        frame[HOT_Y * W + HOT_X] = 12000;
        frame[COLD_Y * W + COLD_X] = 8400;
        // One curve over -20..140 °C rising 40 a degree: T = (y16 - 8000) / 40 - 20.
        short[] curve = new short[161];
        for (int i = 0; i < curve.length; i++) {
            curve[i] = (short) (8000 + 40 * i);
        }
        // Measurement parameters travel as Gson JSON inside the measure data, with the same
        // -20..140 range as the base info.
        ModuleMeasureParam mmp = new ModuleMeasureParam();
        mmp.fEmissivity = 1f;
        mmp.fRealDistance = 1f;
        mmp.fMinTemp = -20f;
        mmp.fMaxTemp = 140f;
        ZGKJIMAGE.GuideIrImageData data = ZGKJIMAGE.GuideIrImageData.newBuilder()
                .setImageBaseInfo(ZGKJIMAGE.GuideIrImageBaseInfo.newBuilder()
                        // An old app version: the statistics come from the frame.
                        .setDeviceName("T120V").setAppVersion("191201")
                        .setPhotoCreateTime("2020-01-05 10:20:30")
                        .setIrWidth(W).setIrHeight(H).setPaletteIndex(2)
                        .setBrightness(50).setContrast(50)
                        .setTempRangeMin(-20f).setTempRangeMax(140f)
                        .setEmiss(1f).setTransmissivity(1f).setReflectTemp(25f))
                .setImageMeasureData(ZGKJIMAGE.GuideIrMeasureData.newBuilder()
                        .setBufferArray(ByteString.copyFrom(littleEndian(frame)))
                        .setCurveArray(ByteString.copyFrom(littleEndian(curve)))
                        .setCurveLength(curve.length * 2).setCurveCount(1)
                        .setMeasureTempParamJsonString(new Gson().toJson(mmp)))
                .build();
        // A blank 48x36 JPEG is the visible part of the file; GuideImageProtocol.encode joins it
        // with the serialized image data.
        Bitmap jpeg = Bitmap.createBitmap(W * 3, H * 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        jpeg.compress(Bitmap.CompressFormat.JPEG, 90, out);
        File file = folder.newFile("IR_1.jpg");
        Files.write(file.toPath(), GuideImageProtocol.encode(out.toByteArray(), data));
        return file;
    }

    /**
     * Low byte first: 12000 (0x2EE0) is written as E0 then 2E.
     */
    private static byte[] littleEndian(short[] values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[2 * i] = (byte) values[i];
            bytes[2 * i + 1] = (byte) (values[i] >> 8);
        }
        return bytes;
    }

    private static void idle() {
        // Runs every task due on the paused main looper, so queued UI work has finished before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private field of the marks view by reflection, so the tests can compare its label
     * strings and cursor point directly.
     */
    private static Object shown(HighLowCursorMarkShow marks, String field) throws Exception {
        Field f = HighLowCursorMarkShow.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(marks);
    }

    /**
     * Looks at direct children only and returns the first of the type, or null; a view nested
     * deeper is not found.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * True only if every pixel has equal red, green and blue; a single coloured pixel makes it
     * false.
     */
    private static boolean grey(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A tap on the layer over the picture at image point (x, y). */
    private static void tap(ViewGroup layer, ImageView analyser, float x, float y, long holdMs) {
        // The image point goes through the analyser's image matrix to view coordinates, since the
        // layer receives events in view space.
        float[] p = {x, y};
        analyser.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0);
        layer.dispatchTouchEvent(down);
        // Idling for the hold time lets delayed long-press callbacks run before the up event; a
        // hold of 0 makes a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        MotionEvent up = MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, p[0], p[1], 0);
        layer.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Drags the analyser under image point (x0, y0) to (x1, y1), touching the layer over the picture. */
    private static void drag(ViewGroup layer, ImageView analyser, float x0, float y0, float x1, float y1) {
        // Start, midpoint and end are mapped together; the at table picks them so the gesture is
        // DOWN at the start, MOVE to the midpoint, MOVE to the end and UP at the end, 20 ms apart.
        Matrix toView = analyser.getImageMatrix();
        float[] p = {x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1};
        toView.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] at = {0, 2, 4, 4};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 20 * i, actions[i], p[at[i]], p[at[i] + 1], 0);
            layer.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Follows one file from the edit hub into the analysis screen, through adding and moving point
     * analysers, the per-type limit and a palette change, to the save dialog on back and the
     * rewritten file.
     */
    @Test
    public void opensWithTheFramesStatisticsAndSavesTheAnalyserMovedOntoTheHotSpot() throws Exception {
        File file = writeTpImage();

        // The edit hub opens the analysis of the file.
        TPImageEditActivity hub = Robolectric.buildActivity(TPImageEditActivity.class,
                new Intent(context, TPImageEditActivity.class).putExtra("ifr_full_path", file.getPath())).setup().get();
        hub.findViewById(R.id.tp_analyze_layout).performClick();
        // Robolectric records the started intent instead of launching it, so that intent is reused
        // to build the analysis activity with the extras the hub set.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(TpAnalyzeImageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TpAnalyzeImageActivity> controller =
                Robolectric.buildActivity(TpAnalyzeImageActivity.class, intent).setup();
        // Focus and then an idle pass let work queued during setup or on focus run before any view
        // is read.
        controller.windowFocusChanged(true);
        idle();
        TpAnalyzeImageActivity activity = controller.get();

        // Max, min and centre of the frame, in °C.
        ViewGroup layer = activity.findViewById(R.id.analyserIfrCameraShow);
        HighLowCursorMarkShow marks = find(layer, HighLowCursorMarkShow.class);
        // The labels follow the traced values 80.0, -10.0 and 7.6, each with a U+2103 degree sign.
        assertEquals("80.0\u2103", shown(marks, "maxTempTxt"));
        assertEquals("-10.0\u2103", shown(marks, "minTempTxt"));
        assertEquals("7.6\u2103", shown(marks, "centerTxt"));

        // A point analyser starts at the centre and lists its maximum.
        View objectPoint = findInPager(activity, R.id.object_point);
        objectPoint.performClick();
        idle();
        ListView list = activity.findViewById(R.id.analyser_listView);
        AlalyzeTemperature row = (AlalyzeTemperature) list.getAdapter().getItem(0);
        assertEquals("P0", row.getAlayzeName());
        // A new point sits at the centre (8, 6), so its max is the 7.6 °C centre value.
        assertEquals("Max:7.6", row.getMaxAlalyzeTemperature());

        // Dragged onto the hot pixel (bitmap pixels are 3 sensor pixels), it lists 80 °C.
        ImageView point = find(layer, AnalyserPoint.class);
        // Bitmap (24, 18) is sensor (8, 6) and the end (39, 9) is sensor (13, 3), the hot pixel.
        drag(layer, point, 8 * 3, 6 * 3, HOT_X * 3, HOT_Y * 3);
        assertEquals("Max:80.0", ((AlalyzeTemperature) list.getAdapter().getItem(0)).getMaxAlalyzeTemperature());

        // Four points of a kind at most.
        for (int i = 0; i < 4; i++) {
            objectPoint.performClick();
        }
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.item_analyser_num_max_tip), ShadowToast.getTextOfLatestToast());

        // Palette 0 (white hot) from the grid: the picture turns grey.
        Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        assertFalse(grey(picture));
        activity.findViewById(R.id.linemenu_palette_iv).performClick();
        // The palette menu opens as a popup window; its grid is read from the latest popup.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pallet_gl_gridview);
        assertEquals(7, grid.getAdapter().getCount());
        // The bitmap checked here is the object fetched before the click, so turning grey means
        // the palette change redrew that same bitmap.
        grid.performItemClick(null, 0, 0);
        assertTrue(grey(picture));

        // Back asks to save; yes rewrites the file.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        assertTrue(activity.isFinishing());

        // The file is reopened to check what was written: palette 0, four analysers, and P0 as
        // type 1 at the hot spot in sensor pixels with 80 °C, while the file still decodes as an
        // image.
        GuideImage saved = new GuideImage();
        assertTrue(saved.openFile(file.getPath()));
        ZGKJIMAGE.GuideIrImageBaseInfo info = saved.getGuideIrImageBaseInfo();
        assertEquals(0, info.getPaletteIndex());
        assertEquals(4, info.getAnalyserListCount());
        ZGKJIMAGE.GuideIrAnalyser first = info.getAnalyserList(0);
        assertEquals("P0", first.getName());
        assertEquals(1, first.getAnalyserType());
        assertEquals(HOT_X, first.getAnaPoints(0).getPointX());
        assertEquals(HOT_Y, first.getAnaPoints(0).getPointY());
        assertEquals(80f, first.getAnalyserMaxTemp(), 0.01f);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * Pairs two points in difference mode by tapping them in turn, then leaves the mode and checks
     * that a long press still opens the marks popup.
     */
    @Test
    public void tappingTwoAnalysersInDifferenceModeListsTheirDifferenceAndHoldingOneOpensItsMarks() throws Exception {
        File file = writeTpImage();
        ActivityController<TpAnalyzeImageActivity> controller = Robolectric.buildActivity(TpAnalyzeImageActivity.class,
                new Intent(context, TpAnalyzeImageActivity.class).putExtra("ifr_full_path", file.getPath())).setup();
        controller.windowFocusChanged(true);
        idle();
        TpAnalyzeImageActivity activity = controller.get();
        ViewGroup layer = activity.findViewById(R.id.analyserIfrCameraShow);
        ListView list = activity.findViewById(R.id.analyser_listView);

        View objectPoint = findInPager(activity, R.id.object_point);
        objectPoint.performClick();
        idle();
        ImageView p0 = find(layer, AnalyserPoint.class);
        drag(layer, p0, 8 * 3, 6 * 3, HOT_X * 3, HOT_Y * 3);
        objectPoint.performClick();

        // Difference mode: P0 (80 °C) then P1 (7.6 °C) make one pair.
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.image_analyze_pager)).setCurrentItem(2, false);
        idle();
        findInPager(activity, R.id.temp_diff_layout).performClick();
        // In difference mode the list shows only pairs, so it stays empty until two analysers are
        // tapped.
        assertEquals(0, list.getAdapter().getCount());
        // Both taps are mapped through p0's matrix; the second lands on P1, still at the centre,
        // so the pair reads 80 - 7.6 = 72.4.
        tap(layer, p0, HOT_X * 3, HOT_Y * 3, 0);
        tap(layer, p0, 8 * 3, 6 * 3, 0);
        assertEquals(1, list.getAdapter().getCount());
        AlalyzeTemperature row = (AlalyzeTemperature) list.getAdapter().getItem(0);
        assertEquals("P0\u25b3P1", row.getAlayzeName());
        assertEquals("\u0394Max:72.4", row.getMaxAlalyzeTemperature());

        // Out of difference mode, holding P1 still opens the popup of its marks.
        findInPager(activity, R.id.temp_diff_layout).performClick();
        // Leaving the mode lists the two points again.
        assertEquals(2, list.getAdapter().getCount());
        // A 1000 ms hold on P1 counts as a long press.
        tap(layer, p0, 8 * 3, 6 * 3, 1000);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.place_max_analyser_switchview));
    }

    /**
     * Uses the image a StandInCamera writes; its labels must match its base info, where max and
     * min are stored in tenths of a degree and divided by 10, while the centre value is formatted
     * as stored.
     */
    @Test
    public void theStandInCamerasTpImageOpensWithItsStatisticsAndKeepsItsMaxCursorThroughSave() throws Exception {
        StandInCamera camera = new StandInCamera(folder.newFolder("camera"), 0, 0);
        camera.stop();
        // The camera is stopped and the first file in its DCIM/100MEDIA folder is used.
        File file = new File(camera.getRoot(), "DCIM/100MEDIA").listFiles()[0];
        GuideImage image = new GuideImage();
        assertTrue(image.openFile(file.getPath()));
        ZGKJIMAGE.GuideIrImageBaseInfo info = image.getGuideIrImageBaseInfo();

        TpAnalyzeImageActivity activity = open(file);
        HighLowCursorMarkShow marks = find((ViewGroup) activity.findViewById(R.id.analyserIfrCameraShow), HighLowCursorMarkShow.class);
        // Locale.US keeps a decimal point whatever the default locale is.
        assertEquals(String.format(Locale.US, "%.1f\u2103", info.getMaxTemp() / 10f), shown(marks, "maxTempTxt"));
        assertEquals(String.format(Locale.US, "%.1f\u2103", info.getMinTemp() / 10f), shown(marks, "minTempTxt"));
        assertEquals(String.format(Locale.US, "%.1f\u2103", info.getCentreTemp()), shown(marks, "centerTxt"));
        // maxP is the max cursor's point; PointF equality later compares its x and y.
        PointF max = (PointF) shown(marks, "maxP");

        // Saved and opened again, the max cursor stays where it was.
        findInPager(activity, R.id.none_isotherm).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // Reopening builds a fresh activity from the rewritten file.
        activity = open(file);
        marks = find((ViewGroup) activity.findViewById(R.id.analyserIfrCameraShow), HighLowCursorMarkShow.class);
        assertEquals(max, shown(marks, "maxP"));
    }

    /**
     * Pauses and resumes the activity before any change, then checks that moving the isotherm
     * threshold on the tape still repaints the picture.
     */
    @Test
    public void afterLeavingAndReturningAnIsothermThresholdMovedOnTheTapeStillRedrawsThePicture() throws Exception {
        ActivityController<TpAnalyzeImageActivity> controller = Robolectric.buildActivity(TpAnalyzeImageActivity.class,
                new Intent(context, TpAnalyzeImageActivity.class).putExtra("ifr_full_path", writeTpImage().getPath())).setup();
        controller.pause().resume();
        TpAnalyzeImageActivity activity = controller.get();

        // The high isotherm starts at 35 °C: only the hot pixel is above it.
        findInPager(activity, R.id.high_isotherm).performClick();
        Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        // Bitmap pixel (1, 1) is sampled; by the corner comment below it shows the 5 °C pixel.
        int before = picture.getPixel(1, 1);
        // Moved down to 0 °C on the tape, it takes in the 5 °C pixel at the frame's corner.
        ColoredTapeView tape = activity.findViewById(R.id.analyze_layout_image_palette);
        Isotherm isotherm = tape.getIsotherm();
        isotherm.highTemperature = 0f;
        // The picture is polled rather than read once, because its redraw is not finished when
        // this call returns.
        tape.setColoredTapeIsotherm(isotherm, true);
        // Up to 100 rounds of a 20 ms sleep plus a looper idle, about 2 s, stopping as soon as the
        // pixel changes.
        for (int i = 0; i < 100 && picture.getPixel(1, 1) == before; i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(before == picture.getPixel(1, 1));
    }

    @Test
    @Config(qualifiers = "land")
    public void openedInLandscapeThePictureTakesTheLandscapeLayout() throws Exception {
        TpAnalyzeImageActivity activity = open(writeTpImage());
        ViewGroup.LayoutParams lp = activity.findViewById(R.id.analyze_activity_framelayout_content).getLayoutParams();
        assertTrue(lp.height > 0);
        // Math.round keeps the 4:3 check exact for heights not divisible by 3.
        assertEquals(Math.round(lp.height * 4f / 3f), lp.width);
    }

    /**
     * Builds TPParameterView without an activity and checks that setEmiss(0, 50) selects wheel
     * item 49, one below the second argument.
     */
    @Test
    public void aParameterViewBuiltInCodeShowsTheEmissivitySet() {
        TPParameterView view = new TPParameterView(context);
        view.setEmiss(0, 50);
        assertEquals(49, ((WheelView) view.findViewById(R.id.custom_material_right_wheelview)).getCurrentItem());
    }

    /**
     * Builds, sets up, focuses and idles an analysis activity for the file, as the first two tests
     * do inline.
     */
    private TpAnalyzeImageActivity open(File file) {
        ActivityController<TpAnalyzeImageActivity> controller = Robolectric.buildActivity(TpAnalyzeImageActivity.class,
                new Intent(context, TpAnalyzeImageActivity.class).putExtra("ifr_full_path", file.getPath())).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /**
     * Only pages attached as children of the pager are searched; a miss fails the test.
     */
    private static View findInPager(TpAnalyzeImageActivity activity, int id) {
        ViewGroup pager = activity.findViewById(R.id.image_analyze_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not in the pager");
    }
}

/*
 * Robolectric tests of the recording analysis screen (AnalyzeVideoActivity), fed a three-frame
 * recording that writeRecording() saves into a temporary folder. setUp opens the screen and gives
 * it window focus, which starts playback on its own thread; most tests pause first, then seek with
 * the seek bar, add rectangle analysers, switch the temperature or distance unit in the
 * guide_setting preferences, rotate with recreate(), lock the colour tape or clear the analysers.
 * Results are read from the centre label and the analyser list's single row. Because frames come
 * from the play thread, some tests sleep in real time and idle the main looper to see what it
 * posted.
 */
package com.valvatec.capp.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.VideoSeekBar;
import com.valvatec.guidejui.IrgdRecordWriter;
import com.valvatec.guidejui.VideoFrameOtherParam;
import com.valvatec.guidejui.VideoFrameParam;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.modules.analyser.AnalyserRect;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * Native graphics lets the screen render frames and views with real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyzeVideoActivityTest {

    // A D160 recording: its analysers lie on the 160 x 120 sensor grid.
    private static final int W = 160;
    private static final int H = 120;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<AnalyzeVideoActivity> controller;
    private AnalyzeVideoActivity activity;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // Static counter, reset so the first analyser added in every test is named R0.
        AnalyserRect.index = 0;
        // New analysers mark their maximum.
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("analyze_status", true).putBoolean("max_analyze_status", true)
                .putBoolean("min_analyze_status", false).putBoolean("avg_analyze_status", false).commit();
        intent = new Intent(context, AnalyzeVideoActivity.class)
                .putExtra(Constants.LOCAL_DBFILE, writeRecording().getAbsolutePath());
        open();
    }

    /**
     * Builds a fresh screen from the current intent; tests that change preferences destroy the
     * first screen and call this again.
     */
    private void open() {
        controller = Robolectric.buildActivity(AnalyzeVideoActivity.class, intent).setup();
        activity = controller.get();
        // Layout done: the screen starts playing.
        controller.windowFocusChanged(true);
    }

    /**
     * Destroys whichever screen the controller holds last, including one reopened inside a test.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Three frames; one Y16 is a tenth of a degree (emissivity 1; at 0.1 m the air changes readings
     * by less than 0.01 °C).
     * Frame k: 20+k °C around, 30+5k °C at the centre, 50+5k °C at (90, 70) inside the default
     * rectangle, and 90 °C at (20, 20), outside it.
     */
    private File writeRecording() throws Exception {
        File file = folder.newFile("VID_1.irgd");
        VideoHeader header = new VideoHeader();
        header.camera = "D160";
        header.video_width = W;
        header.video_height = H;
        header.video_fps = 25;
        header.palette_index = 2;
        header.temp_max = 1500;
        header.temp_min = -200;
        IrgdRecordWriter writer = new IrgdRecordWriter(file.getPath(), header, 0.1f, 0f);
        for (int k = 0; k < 3; k++) {
            VideoFrameParam param = new VideoFrameParam();
            param.emiss = 100;
            param.ambient = 250;
            param.rel_humidity = 50;
            // 250 tenths, 25 °C, which the parameter panel later shows as 77 ℉.
            param.reflectT = 250;
            param.distance = 1;
            short[] y16 = new short[W * H];
            // Worked values for frame k = 2: background 220 (22 °C), centre 400 (40 °C), inner hot
            // spot 600 (60 °C), outer spot 900 (90 °C).
            Arrays.fill(y16, (short) (200 + 10 * k));
            // Row 60, column 80 is the centre of the 160 x 120 frame, the pixel the centre label
            // reads.
            y16[60 * W + 80] = (short) (300 + 50 * k);
            y16[70 * W + 90] = (short) (500 + 50 * k);
            // Hotter than anything in the rectangle, so a maximum of 50 or 60 shows the analyser
            // ignores points outside it.
            y16[20 * W + 20] = 900;
            writer.writeFrame(param, null, new VideoFrameOtherParam(), null, y16);
        }
        writer.close();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String centre() {
        return ((TextView) activity.findViewById(R.id.center_text)).getText().toString();
    }

    /**
     * Appends the degree Celsius sign the screen puts after a reading.
     */
    private static String celsius(String value) {
        return value + "\u2103";
    }

    /**
     * The control button toggles play; the real-time sleep lets the play thread end and idling
     * shows the frame it left.
     */
    private void pause() throws InterruptedException {
        activity.findViewById(R.id.control_video).performClick();
        // The play thread ends at once; then its last frame is shown.
        Thread.sleep(200);
        idle();
    }

    @Test
    public void playsEveryFrameOnceASecondAndRewindsAtTheEnd() throws Exception {
        List<String> shown = new ArrayList<>();
        ImageView play = (ImageView) activity.findViewById(R.id.control_video);
        // Up to eight seconds of real time, polled every 20 ms while the play thread advances
        // frames.
        long end = System.currentTimeMillis() + 8000;
        boolean stopped = false;
        while (!stopped && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
            String text = centre();
            // Records a reading only when it differs from the last, so each frame appears once
            // however many polls it lasts.
            if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                shown.add(text);
            }
            // Done after four distinct readings once the button shows the paused drawable.
            stopped = shown.size() == 4
                    && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.video_play_pause;
        }
        // Frames 0, 1 and 2 give 30, 35 and 40 °C; back at frame 0 after the end gives 30 again.
        assertEquals(Arrays.asList(celsius("30.0"), celsius("35.0"), celsius("40.0"), celsius("30.0")), shown);
        assertTrue("shows paused after the last frame", stopped);
    }

    /** Releases the seek bar's thumb at two thirds of its track: frame 2 of 0..2. */
    private void seekToTheThirdFrame() throws Exception {
        VideoSeekBar seekBar = (VideoSeekBar) ((LinearLayout) activity.findViewById(R.id.line_video_layout)).getChildAt(0);
        // Track ends come from private methods of the seek bar; two thirds of the way along maps
        // to frame 2 of 0..2.
        float x = track(seekBar, "trackStart") + (track(seekBar, "trackEnd") - track(seekBar, "trackStart")) * 2 / 3f;
        long t = SystemClock.uptimeMillis();
        // A press and release at the same point, 10 px down, with no move in between.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    private AlalyzeTemperature onlyRow() {
        ListView list = (ListView) activity.findViewById(R.id.analyser_listView);
        // Fails unless the list holds exactly one analyser.
        assertEquals(1, list.getAdapter().getCount());
        return (AlalyzeTemperature) list.getAdapter().getItem(0);
    }

    @Test
    public void seekingToTheThirdFrameShowsItsCentreTemperature() throws Exception {
        pause();
        seekToTheThirdFrame();
        // Frame 2's centre is 300 + 50 * 2 = 400 tenths, 40.0 °C.
        assertEquals(celsius("40.0"), centre());
    }

    @Test
    public void anAnalyserAddedOnAFrameListsItsMaximum() throws Exception {
        pause();
        activity.findViewById(R.id.object_square).performClick();
        idle();
        AlalyzeTemperature row = onlyRow();
        assertEquals("R0", row.getAlayzeName());
        // Paused on frame 0, the default rectangle's hottest pixel is 500 tenths, 50.0.
        assertEquals(activity.getString(R.string.max) + ":50.0", row.getMaxAlalyzeTemperature());
    }

    @Test
    public void inFahrenheitAnAnalyserListsItsMaximumConvertedOnce() throws Exception {
        pause();
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putInt("temperature_unit", 1).commit();
        activity.findViewById(R.id.object_square).performClick();
        idle();
        // 50 °C * 9 / 5 + 32 = 122 ℉; converting again would give 251.6.
        assertEquals(activity.getString(R.string.max) + ":122.0", onlyRow().getMaxAlalyzeTemperature());
    }

    @Test
    public void turningToLandscapeKeepsTheFrameAndTheAnalysers() throws Exception {
        pause();
        seekToTheThirdFrame();
        activity.findViewById(R.id.object_square).performClick();
        idle();
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        activity = controller.get();
        controller.windowFocusChanged(true);
        idle();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertEquals(celsius("40.0"), centre());
        // On frame 2 the rectangle's hottest pixel is 500 + 50 * 2 = 600 tenths, 60.0; both the
        // frame and the analyser survive recreation.
        assertEquals(activity.getString(R.string.max) + ":60.0", onlyRow().getMaxAlalyzeTemperature());
    }

    @Test
    public void inFahrenheitAndInchesSeekingOnFromAPauseAndTheParameterPanel() throws Exception {
        controller.pause().stop().destroy();
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putInt("temperature_unit", 1).putInt("distance_unit", 1).commit();
        open();
        // Paused on frame 1 (35 °C), seeking one frame on shows frame 2 (40 °C).
        for (long end = System.currentTimeMillis() + 3000; !centre().equals("95.0\u2109") && System.currentTimeMillis() < end; idle()) {
            Thread.sleep(20);
        }
        pause();
        seekToTheThirdFrame();
        // Frame 2's 40 °C is 104.0 ℉.
        assertEquals("104.0\u2109", centre());

        // Recorded 25 °C and 0.1 m show as 77 ℉ and 4 in.
        activity.findViewById(R.id.param_button_view).performClick();
        // Advances the looper clock 100 ms so the panel's delayed work runs before the wheels are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(77, ((WheelView) activity.findViewById(R.id.reflect_middle_wheelview)).getCurrentItem());
        // The left wheel turned one item on, from reflected temperature to distance.
        WheelView left = (WheelView) activity.findViewById(R.id.left_wheelview);
        // The drag starts at the wheel's centre and ends a third of its height higher, which turns
        // it one item on.
        float x = left.getWidth() / 2f, y = left.getHeight() / 2f, to = y - left.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, to, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        // A simulated second lets the wheel's scroll settle on its item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WheelView distance = (WheelView) activity.findViewById(R.id.distance_middle_wheelview);
        // 0.1 m is about 3.94 in, shown as 4.
        assertEquals(4, distance.getCurrentItem());

        // 60 in is used as 1.5 m, which Restore shows as 59 in.
        activity.onDistanceChange(60);
        activity.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertEquals(59, distance.getCurrentItem());
    }

    @Test
    public void aMissingRecordingOpensAndClosesWithoutACrash() {
        // Same intent but pointing at a file that does not exist; the test passes if the whole
        // lifecycle runs without throwing.
        Intent missing = new Intent(intent).putExtra(Constants.LOCAL_DBFILE, new File(folder.getRoot(), "none.irgd").getPath());
        ActivityController<AnalyzeVideoActivity> other = Robolectric.buildActivity(AnalyzeVideoActivity.class, missing).setup();
        other.windowFocusChanged(true);
        other.pause().stop().destroy();
    }

    @Test
    public void inFahrenheitALockedTapeKeepsItsRangeWhenTurned() throws Exception {
        controller.pause().stop().destroy();
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit().putInt("temperature_unit", 1).commit();
        open();
        pause();
        // the menu's fourth item locks the tape on its current range
        ((LineMenu) activity.findViewById(R.id.linemenu)).getChildAt(4).performClick();
        ColoredTapeView tape = (ColoredTapeView) activity.findViewById(R.id.analyze_layout_image_palette);
        float max = tape.getMaxT();
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        activity = controller.get();
        controller.windowFocusChanged(true);
        idle();
        tape = (ColoredTapeView) activity.findViewById(R.id.analyze_layout_image_palette);
        assertTrue(tape.isLock());
        // After rotation the tape must still be locked and its maximum within 0.15 of the value
        // before.
        assertEquals(max, tape.getMaxT(), 0.15);
    }

    @Test
    public void deletingAllAnalysersLeavesDeltaModeForTheNextOne() throws Exception {
        pause();
        activity.findViewById(R.id.object_square).performClick();
        // Page 1 holds the temperature-difference switch; clearing every analyser happens through
        // the title popup and its confirmation dialog.
        activity.onPageSelected(1);
        activity.findViewById(R.id.temp_diff_layout).performClick();
        activity.findViewById(R.id.title_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.all_object_clear_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        activity.onPageSelected(0);
        activity.findViewById(R.id.object_square).performClick();
        idle();
        // The new analyser shows its plain maximum, 50.0, not a difference.
        assertEquals(activity.getString(R.string.max) + ":50.0", onlyRow().getMaxAlalyzeTemperature());
    }

    /**
     * Calls a private no-argument float method of the seek bar by name through reflection.
     */
    private static float track(VideoSeekBar bar, String name) throws Exception {
        Method m = VideoSeekBar.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return (Float) m.invoke(bar);
    }
}

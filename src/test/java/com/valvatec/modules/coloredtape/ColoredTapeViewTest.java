/*
 * Drives ColoredTapeView as a laid-out 300x400 view with the range 20..40 °C, feeding it
 * MotionEvents and checking both its state getters and what it reports to its listener. Recorder
 * turns each listener call into a string in call order, so a test can check the sequence and the
 * exact float values the tape sent. JUnit builds a new instance per test, so each test starts with
 * a fresh tape and an empty recorder.
 */
package com.valvatec.modules.coloredtape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColoredTapeViewTest {

    /** Records what the tape reports. */
    private static class Recorder implements ColoredTapeView.OnColoredTapeListener {
        /**
         * Lock and dimming entries embed float values as Java prints them, so 40 appears as 40.0.
         */
        final List<String> calls = new ArrayList<>();
        float isothermHigh;

        @Override
        public void onIsothermChanged(Isotherm isotherm) {
            calls.add("isotherm");
            // Keeps only the latest isotherm's high temperature.
            isothermHigh = isotherm.highTemperature;
        }

        @Override
        public void setLock(float high, float low) {
            calls.add("lock " + high + " " + low);
        }

        @Override
        public void manualDimming() {
            calls.add("manual");
        }

        @Override
        public void sendDimming(float min, float max) {
            calls.add("dimming " + min + " " + max);
        }

        @Override
        public void sendAutoDimmerMode() {
            calls.add("auto");
        }

        @Override
        public void onColorTapePopup() {
            calls.add("popup");
        }

        /**
         * Wheel callbacks are not checked by any test.
         */
        @Override
        public void onHighWheelChanged(float high, float low) {
        }

        @Override
        public void onLowWheelChanged(float high, float low) {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ColoredTapeView tape;
    private final Recorder recorder = new Recorder();
    /**
     * Set on each down and reused for the moves and up of the same gesture, since a gesture's
     * events share one down time.
     */
    private long downTime;

    @Before
    public void setUp() {
        // As inflated from a layout: the styled attributes are read, with their defaults.
        tape = new ColoredTapeView(context, Robolectric.buildAttributeSet().build());
        tape.setColoredTapeListener(recorder);
        // Sets the range that every worked number in these tests starts from.
        tape.setLowHight(20f, 40f);
        // Measured, laid out and drawn once, so the touch targets sit where the tests' coordinates
        // expect them.
        tape.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tape.layout(0, 0, 300, 400);
        draw();
    }

    private void draw() {
        tape.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        tape.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    // Layout from the drawables: tape 24x256 at (128, 34); the maximum readout ends at its top.

    @Test
    public void lockingThenDraggingShiftsTheRange() {
        // A tap on the high readout locks the tape, which first reports the locked max and min,
        // then manual mode.
        float readoutY = tape.getHighLockBackRect().centerY();
        touch(MotionEvent.ACTION_DOWN, 150, readoutY);
        touch(MotionEvent.ACTION_UP, 150, readoutY);
        assertTrue(tape.isLock());
        assertEquals("lock 40.0 20.0", recorder.calls.get(0));
        assertEquals("manual", recorder.calls.get(1));

        // 64 px down on a 256 px tape moves the range by a quarter of its half span (10): 2.5.
        recorder.calls.clear();
        touch(MotionEvent.ACTION_DOWN, 140, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 164);
        touch(MotionEvent.ACTION_UP, 140, 164);
        assertTrue(recorder.calls.contains("dimming 17.5 37.5"));
        // A drag is not taken as a tap, so no popup is asked for.
        assertFalse(recorder.calls.contains("popup"));
        assertEquals(37.5f, tape.getMaxT(), 0.001);
        assertEquals(17.5f, tape.getMinT(), 0.001);

        // A double tap in the dimming area restores the range and asks for auto dimming.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 140, 200);
            touch(MotionEvent.ACTION_UP, 140, 200);
        }
        assertTrue(recorder.calls.contains("auto"));
        assertEquals(40f, tape.getMaxT(), 0.001);
        assertEquals(20f, tape.getMinT(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void builtInCodeOnTheMissingCustomPaletteTheTapeKeepsItsDrawables() {
        // Built without an AttributeSet, yet its tape must measure like the one built from
        // attributes.
        ColoredTapeView plain = new ColoredTapeView(context);
        assertEquals(tape.getColorTapeWidth(), plain.getColorTapeWidth());
        assertEquals(tape.getColorTapeHeight(), plain.getColorTapeHeight());
        // Index 10 of 10 is the custom palette, whose file is not on storage.
        plain.setColorTapeCount(10);
        plain.setCurrentIndex(10);
        // The test passes if drawing completes without an exception.
        plain.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aTapeScaledUnderOnePixelWideReloadsItsBitmapsAndMeasuresAgain() {
        int full = tape.getColorTapeWidth();
        // 24 px at 0.04 is under one pixel: the tape is held at 1 px wide.
        tape.setCurrentIndex(1);
        // 24 * 0.04 = 0.96 px, under one pixel.
        tape.setScale(0.04f, 1f);
        tape.LcdOrLcosChange(false);
        tape.setPaletteResIds(new int[]{R.drawable.color_tape_2});
        tape.setOffset(4);
        tape.requestLayout();
        tape.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // full - 23 is 1 px for the 24 px tape.
        assertEquals(full - 23, tape.getColorTapeWidth());
    }

    @Test
    public void draggingTheHighIsothermSliderReportsTheNewIsotherm() {
        Isotherm isotherm = new Isotherm();
        isotherm.isothermType = Isotherm.IsothermType.High;
        isotherm.highTemperature = 30f;
        isotherm.color = Color.RED;
        tape.setColoredTapeIsotherm(isotherm, false);
        draw();

        // 30 lies half way down the tape: the slider ends at y 34 + 128, left of the tape.
        recorder.calls.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // The down on the slider, at x 100 left of the tape, switches to DRAG before any move.
        assertEquals(ColoredTapeView.DRAG, tape.getMode());
        touch(MotionEvent.ACTION_MOVE, 100, 214);
        touch(MotionEvent.ACTION_UP, 100, 214);
        // y 214 is 180 px below the top: 40 - 180 / 256 * 20 = 25.94, kept to 0.1.
        assertEquals("isotherm", recorder.calls.get(0));
        assertEquals(25.9f, recorder.isothermHigh, 0.001);
        assertEquals(25.9f, tape.getIsotherm().highTemperature, 0.001);
        assertTrue(tape.isChanged());
    }
}

/*
 * Drives the wheel pickers of ParameterView, BParameterView and TPParameterView with synthetic
 * touch drags under Robolectric, and checks the listener values and wheel positions. drag turns
 * "move by N items" into a down event, slow moves and an up event, then advances the main looper's
 * clock so the wheel settles. The tests chain drags: the left wheel picks which parameter the next
 * wheels edit.
 */
package com.valvatec.capp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.image.adapter.TpDistanceParamAdapter;
import com.valvatec.image.view.TPParameterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ParameterViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Drags the wheel by items (positive: towards later items) slowly enough not to fling. */
    private static void drag(View parent, int wheelId, int visibleItems, int items) {
        WheelView wheel = (WheelView) parent.findViewById(wheelId);
        // Item height is the wheel's height divided by the visible item count the caller passes,
        // so that count must match the wheel, for example 3 for the left wheel.
        float itemHeight = wheel.getHeight() / (float) visibleItems;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // A positive item count gives a negative dy, moving the finger up and scrolling toward
        // later items; -1 moves one item back.
        float dy = -items * itemHeight;
        long down = SystemClock.uptimeMillis();
        long t = down;
        touch(wheel, down, t, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, 50 ms apart, cover the whole distance over 500 ms.
        for (int i = 1; i <= 10; i++) {
            t += 50;
            touch(wheel, down, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        // A final move at the same spot 400 ms later leaves almost no velocity at release, so the
        // up event does not fling.
        t += 400;
        touch(wheel, down, t, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(wheel, down, t, MotionEvent.ACTION_UP, x, y + dy);
        // Advancing the clock one second lets the wheel finish settling and fire its listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        // Meta state 0; the event is recycled back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickingAStandardMaterialHandsItsEmissivityToTheListener() {
        ParameterView view = new ParameterView(activity, null);
        // change[0] gets the emissivity type and change[1] gets the value.
        final int[] change = new int[2];
        view.setParameterListener(new ParameterView.ParameterListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void complete() {
            }

            @Override
            public void onReflectTChange(int value) {
            }

            @Override
            public void onDistanceChange(int value) {
            }

            @Override
            public void onHumidityChange(int value) {
            }

            @Override
            public void onEmissivityChange(int emissType, int emiss) {
                change[0] = emissType;
                change[1] = emiss;
            }
        });
        // Attaching the view and idling lays it out, so drag reads real wheel sizes instead of
        // zero.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        drag(view, R.id.left_wheelview, 3, -1);                     // reflected temp. -> emissivity
        drag(view, R.id.materical_type_middle_wheelview, 2, 1);     // custom -> standard
        drag(view, R.id.standard_material_right_wheelview, 5, 2);   // third standard material

        int[] values = activity.getResources().getIntArray(R.array.standard_material_value);
        // After the third standard material (index 2) is picked, the type is 3 and the value is
        // standard_material_value[2].
        assertEquals(3, change[0]);
        assertEquals(values[2], change[1]);
    }

    @Test
    public void pickersMadeInCodeShowTheSetReflectedTemperature() {
        BParameterView b = new BParameterView(activity);
        b.setReflectT(30);
        // The same 30° lands on item 50 in BParameterView but on item 30 in ParameterView, so the
        // two wheels index temperatures differently.
        assertEquals(50, ((WheelView) b.findViewById(R.id.reflect_middle_wheelview)).getCurrentItem());
        ParameterView c = new ParameterView(activity);
        c.setReflectT(30);
        assertEquals(30, ((WheelView) c.findViewById(R.id.reflect_middle_wheelview)).getCurrentItem());
    }

    @Test
    public void tpDistanceWheelShowsTheSetDistanceAndReportsTheNextStepInMetres() {
        TPParameterView view = new TPParameterView(activity, null);
        final float[] distance = new float[1];
        view.setTPParameterListener(new TPParameterView.TPParameterListener() {
            @Override
            public void onEmissivityChange(int emissType, int emiss) {
            }

            @Override
            public void onReflectTChange(int reflectT) {
            }

            @Override
            public void onDistanceChange(float value) {
                distance[0] = value;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void complete() {
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // Set before switching to the distance wheel; the adapter renders the current item as
        // "1.5m".
        view.setDistance(1.5f);
        drag(view, R.id.left_wheelview, 3, 1);                      // reflected temp. -> distance
        WheelView wheel = (WheelView) view.findViewById(R.id.distance_middle_wheelview);
        TextView shown = (TextView) new TpDistanceParamAdapter(activity)
                .getItem(wheel.getCurrentItem(), null, null);
        assertEquals("1.5m", shown.getText().toString());

        // One item later the listener reports 1.6, a step of 0.1 m per item from 1.5.
        drag(view, R.id.distance_middle_wheelview, 4, 1);
        assertEquals(1.6f, distance[0], 1e-6f);
    }
}

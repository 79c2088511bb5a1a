/*
 * Exercises HsbDialog hosted on a bare Activity: seek-bar drags change the preview and the value
 * labels, and undo, redo, done and cancel manage the steps. The helpers open the dialog, fake
 * touches on a seek bar, click views, and drain the main looper after each action so that posted
 * work finishes before the checks run. On done, the chosen values must appear in the
 * "guide_setting" preferences and in palette files under the Custom folder. On a confirmed cancel,
 * nothing may be written.
 */
package com.valvatec.capp.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.image.NativeMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HsbDialogTest {

    private Activity activity;
    private Dialog window;
    private File custom;

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so any background work the dialog starts
        // has finished before the next check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Palette output is expected under root/Custom; the done test reads color_tape.png and
        // palette.raw from here.
        custom = new File(CommonUtil.getAbsoluteEnvironmentRootPath(activity), "Custom");
    }

    private HsbDialog open() {
        HsbDialog dialog = new HsbDialog(activity);
        dialog.show();
        idle();
        // Views are looked up in the latest shown dialog; tests reassign window when a
        // confirmation dialog opens over it.
        window = ShadowDialog.getLatestDialog();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the seek bar at a fraction of its track and lets go there. */
    private SeekBar drag(int id, float fraction) {
        SeekBar bar = (SeekBar) window.findViewById(id);
        // Maps the fraction onto the track between the paddings; for example, width 200 with 10 px
        // padding on each side and fraction 0.75 gives x = 10 + 0.75 * 180 = 145.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up arrive at the same point and time, like a tap, so the bar jumps straight to
        // that position as one step.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        return bar;
    }

    private void click(int id) {
        window.findViewById(id).performClick();
        idle();
    }

    private Bitmap preview() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) window.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        // Copies the shown bitmap so that later changes to the preview cannot alter the snapshot
        // being compared.
        return shown.copy(shown.getConfig(), false);
    }

    @Test
    public void hueDragUndoRedoAndDoneWriteTheCustomPalette() throws Exception {
        HsbDialog dialog = open();
        final boolean[] told = new boolean[1];
        dialog.setHsbDialogListener(new HsbDialog.HsbDialogListener() {
            @Override
            public void hsbDialogDismiss() {
                told[0] = true;
            }
        });
        Bitmap start = preview();
        TextView hText = (TextView) window.findViewById(R.id.h_tv);

        SeekBar hue = drag(R.id.seekbarH, 0.75f);
        int h = hue.getProgress();
        // Hue starts at 100, as the undo check below shows, so the drag must move it away from
        // that value.
        assertNotEquals(100, h);
        assertEquals(String.valueOf(h), hText.getText().toString());
        assertFalse(preview().sameAs(start));

        click(R.id.undo_iv);
        assertEquals(100, hue.getProgress());
        assertEquals("100", hText.getText().toString());
        assertTrue(preview().sameAs(start));

        click(R.id.redo_iv);
        assertEquals(h, hue.getProgress());

        click(R.id.done_tv);
        assertTrue(told[0]);
        assertFalse(window.isShowing());
        // Done stores hue under the "hue" key; -1 is only the default for a missing key.
        assertEquals(h, activity.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).getInt("hue", -1));
        assertTrue(new File(custom, "color_tape.png").isFile());
        // The expected palette is the iron-red raw palette put through NativeMethod.hsbJust with
        // the dragged hue and saturation and brightness left at 100.
        int[] expected = NativeMethod.hsbJust(FileUtil.palette2Array(activity, R.raw.palette_iron_red),
                h, 100, 100, 256, 1);
        // ByteBuffer reads big-endian by default, so the file is compared as capacity / 4 ints in
        // that byte order.
        ByteBuffer raw = ByteBuffer.wrap(Files.readAllBytes(new File(custom, "palette.raw").toPath()));
        int[] written = new int[raw.capacity() / 4];
        raw.asIntBuffer().get(written);
        assertArrayEquals(expected, written);

        // opened again, its own two steps come back after two undos
        dialog.show();
        idle();
        int h2 = drag(R.id.seekbarH, 0.25f).getProgress();
        SeekBar brightness = drag(R.id.seekbarB, 0.25f);
        int b2 = brightness.getProgress();
        for (int id : new int[]{R.id.undo_iv, R.id.undo_iv, R.id.redo_iv, R.id.redo_iv}) {
            click(id);
        }
        // Two undos then two redos must return both bars to their dragged values, so the history
        // of the reopened dialog holds these two steps.
        assertEquals(h2, hue.getProgress());
        assertEquals(b2, brightness.getProgress());
    }

    @Test
    public void aDragAfterAnUndoIsTheStepTheNextUndoAndRedoTake() {
        open();
        SeekBar hue = drag(R.id.seekbarH, 0.75f);
        click(R.id.undo_iv);
        SeekBar saturation = drag(R.id.seekbarS, 0.25f);
        int s = saturation.getProgress();
        assertNotEquals(100, s);

        click(R.id.undo_iv);
        assertEquals(100, saturation.getProgress());
        click(R.id.redo_iv);
        assertEquals(s, saturation.getProgress());
        assertEquals(100, hue.getProgress());
    }

    @Test
    public void cancelAsksBeforeDroppingTheChange() {
        open();
        Dialog hsb = window;
        drag(R.id.seekbarS, 0.25f);

        // Cancel after a change opens a confirmation dialog on top, whose buttons are then looked
        // up as the latest dialog.
        click(R.id.cancel_tv);
        window = ShadowDialog.getLatestDialog();
        click(R.id.dialog_normal_cancel);
        // Choosing cancel in the confirmation keeps the HSB dialog showing.
        assertTrue(hsb.isShowing());

        // Points the helpers back at the HSB dialog, because window still refers to the
        // confirmation.
        window = hsb;
        click(R.id.cancel_tv);
        window = ShadowDialog.getLatestDialog();
        click(R.id.dialog_normal_ok);
        assertFalse(hsb.isShowing());
        // A confirmed cancel writes nothing: there is no saturation key in the preferences and no
        // palette.raw file.
        assertFalse(activity.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).contains("saturation"));
        assertFalse(new File(custom, "palette.raw").exists());
    }
}

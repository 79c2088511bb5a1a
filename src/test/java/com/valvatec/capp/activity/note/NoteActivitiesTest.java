/*
 * Tests the note screens that write into a radiometric JPEG: freehand strokes, a text note and a
 * recorded voice clip. Each test builds a 160 by 120 JPEG with embedded measure and parameter data
 * in a temporary folder and opens a note activity on its path. It drives the activity with clicks
 * or synthetic touch gestures, then reopens the file through the JPEG wrapper and reads back the
 * saved strokes, note or audio. Some tests call the drawing view directly, undoing, clearing and
 * saving without the screen's buttons.
 */
package com.valvatec.capp.activity.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.note.view.DrawView;
import com.valvatec.capp.constant.Constants;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.modules.nativesupportpart.generaljni.GuideJniJpegWrapperImpl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NoteActivitiesTest {
    /**
     * Image size in pixels; both the saved measure and the pixel array below use it.
     */
    private static final int W = 160;
    private static final int H = 120;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The fake audio source is held statically by Robolectric, so it is cleared after each
        // test to keep the voice test's data from reaching other tests.
        ShadowAudioRecord.clearSource();
    }

    /** A radiometric JPEG with one saved stroke and the file note "old". */
    private String image() throws Exception {
        // The rule deletes the folder after each test, so every test starts from its own file.
        File file = folder.newFile("IRI_1.jpg");
        ImageIO.write(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ImageMeasure measure = new ImageMeasure();
        measure.image_width = W;
        measure.image_height = H;
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        param.file_note = "old";
        // The pixel array holds one short per pixel, 160 × 120 = 19200 entries, and the stroke
        // list is empty. saveAll must report success or the test stops here.
        assertTrue(new GuideJniJpegWrapperImpl().saveAll(file.getAbsolutePath(), null, null, null,
                new short[W * H], measure, param, new ArrayList<DrawPoint>(), null, null, null));
        return file.getAbsolutePath();
    }

    private static <T extends Activity> T open(Class<T> type, String path) {
        Intent intent = new Intent().putExtra(Constants.IFR_FULL_PATH, path);
        // setup() runs create, start and resume; idling then runs any work the screen posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One gesture: down at (x, y), moves to (x+20, y+10) and (x+40, y+20), then up at the last
     * point. All four events share one down time, as a real gesture does.
     */
    private static void stroke(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(view, down, MotionEvent.ACTION_MOVE, x + 40, y + 20);
        touch(view, down, MotionEvent.ACTION_UP, x + 40, y + 20);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The meta state is 0. The event is recycled once dispatch, which handles it
        // synchronously, has returned.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoStrokesOneUndoneSaveOneStrokeInImagePixels() throws Exception {
        String path = image();
        NoteDrawActivity activity = open(NoteDrawActivity.class, path);
        View drawView = activity.findViewById(R.id.draw_view);
        assertEquals(View.VISIBLE, drawView.getVisibility());
        stroke(drawView, 40, 100);
        stroke(drawView, 120, 120);
        // Undo removes the second stroke, so saving keeps only the one at (40, 100). Saving also
        // closes the screen.
        activity.findViewById(R.id.note_undo).performClick();
        activity.findViewById(R.id.note_save).performClick();
        assertTrue(activity.isFinishing());

        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        ArrayList<DrawPoint> strokes = jpeg.getDrawPointListI();
        assertEquals(1, strokes.size());
        // the view is the screen's width (320 px) for an image 160 px wide: x 40 is image x 20
        assertEquals(20, strokes.get(0).pontList[0].x);
        // The stroke colour is compared as a full ARGB value, alpha included.
        assertEquals(0xFFE8502E, strokes.get(0).color);
        jpeg.closeFile();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEraserOnAPictureWithoutStrokesDrawsAVisibleStroke() throws Exception {
        NoteDrawActivity activity = open(NoteDrawActivity.class, image());
        View drawView = activity.findViewById(R.id.draw_view);
        activity.findViewById(R.id.note_eraser).performClick();
        // The stroke runs across the middle of the view, so it stays inside the bounds whatever
        // the height.
        int y = drawView.getHeight() / 2;
        stroke(drawView, 40, y);

        Bitmap shot = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(shot));
        // The first segment runs from (40, y) to (60, y + 10), so at x 45 it passes y + 2.5. The
        // pixel at (45, y + 2) therefore lies on the stroke and must be strongly red.
        assertTrue(Color.red(shot.getPixel(45, y + 2)) > 200);
    }

    /** The view as any caller drives it, without the screen handing it the pen at each stroke. */
    @Test
    public void theChosenPenOutlivesAnUndoAndTheCurrentListLeavesTheStrokesAlone() throws Exception {
        String path = image();
        DrawView view = (DrawView) open(NoteDrawActivity.class, path).findViewById(R.id.draw_view);
        // With the screen's touch listener removed, touches reach the view's own handler, so the
        // colour set here is the only one in play.
        view.setOnTouchListener(null);
        view.setColor(0xFF0000FF);
        stroke(view, 40, 100);
        stroke(view, 120, 120);
        view.undo();
        // Drawn after the undo, this stroke must still use the blue chosen before it.
        stroke(view, 60, 60);
        // The first result is dropped. Checking the second call and then the saved file shows that
        // reading the current list leaves the stored coordinates in image pixels, with screen x 40
        // staying image x 20.
        view.getCurrentDrawList();
        assertEquals(20, view.getCurrentDrawList().get(0).pontList[0].x);
        view.save();

        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        ArrayList<DrawPoint> strokes = jpeg.getDrawPointListI();
        assertEquals(20, strokes.get(0).pontList[0].x);
        // Index 1 is the stroke drawn after the undo, saved in the chosen blue.
        assertEquals(0xFF0000FF, strokes.get(1).color);
        jpeg.closeFile();
    }

    @Test
    public void cleanCurrentAfterAnUndoTakesTheRemainingNewStroke() throws Exception {
        String path = image();
        DrawView view = (DrawView) open(NoteDrawActivity.class, path).findViewById(R.id.draw_view);
        stroke(view, 40, 100);
        stroke(view, 120, 120);
        // After the undo one new stroke remains; cleanCurrent removes it, so the file keeps no
        // strokes.
        view.undo();
        view.cleanCurrent();
        view.save();

        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        assertEquals(0, jpeg.getDrawPointListI().size());
        jpeg.closeFile();
    }

    @Test
    public void textNoteSavedAndReadBack() throws Exception {
        String path = image();
        TextActivity activity = open(TextActivity.class, path);
        EditText edit = (EditText) activity.findViewById(R.id.text_note_edit);
        // The edit box opens pre-filled with the note stored in the file.
        assertEquals("old", edit.getText().toString());
        edit.setText("bearing hot");
        activity.findViewById(R.id.note_save).performClick();

        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        assertEquals("bearing hot", jpeg.getFile_noteI());
        jpeg.closeFile();
    }

    @Test
    public void recordedVoiceIsSavedAsTheFilesAudio() throws Exception {
        // Total bytes the fake microphone serves; once they run out, each read returns 0.
        final int total = 6400;
        final AtomicInteger served = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Each read hands out at most the bytes left and fills byte i with the running
                // count plus i. However the reads are split, the stream is 0, 1, 2 and so on,
                // wrapping every 256, which matches the expected array below.
                int n = Math.min(sizeInBytes, total - served.get());
                for (int i = 0; i < n; i++) {
                    audioData[offsetInBytes + i] = (byte) (served.get() + i);
                }
                served.addAndGet(n);
                return n;
            }
        });
        String path = image();
        VoiceRecordActivity activity = open(VoiceRecordActivity.class, path);
        View record = activity.findViewById(R.id.voice_record);
        record.performClick();
        // The test sleeps in 10 ms steps, for up to 5 s of wall time, until all 6400 bytes have
        // been served.
        long end = System.currentTimeMillis() + 5000;
        while (served.get() < total && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The second click stops recording; saving then writes the clip into the file.
        record.performClick();
        activity.findViewById(R.id.note_save).performClick();

        byte[] expected = new byte[total];
        for (int i = 0; i < total; i++) {
            expected[i] = (byte) i;
        }
        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        // The audio read back must be exactly the 6400 served bytes, with nothing dropped or
        // added.
        assertArrayEquals(expected, jpeg.getAudioDataI());
        jpeg.closeFile();
    }
}

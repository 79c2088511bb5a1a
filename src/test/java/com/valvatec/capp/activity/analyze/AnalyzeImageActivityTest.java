/*
 * Opens ImageEditActivity on a photo written by NativeSupportTest.writePhoto and follows its
 * analyse button into AnalyzeImageActivity. There it checks the maximum mark, a new point analyser
 * and a palette choice, and that confirming on back saves both into the JPEG. A second test checks
 * that a photo with fusion_type 3 greys out gather and analyse. setUp resets AnalyserPoint's
 * static counter so the first point is named P0, and stores guide_setting flags so new analysers
 * show only their maximum.
 */
package com.valvatec.capp.activity.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.ImageEditActivity;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.modules.analyser.AnalyserPoint;
import com.valvatec.modules.analyserimageshow.utils.NativeSupportTest;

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

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The photo of NativeSupportTest: 32x24, warm spot 38 °C at (20, 5), centre (16, 12) 23.4 °C. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyzeImageActivityTest {

    /**
     * Each test writes its photo into a new temporary folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, used for preferences and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The counter is static and survives between tests, so without this reset the first
        // analyser's name would not be P0.
        AnalyserPoint.index = 0;
        // New analysers mark their maximum.
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("analyze_status", true).putBoolean("max_analyze_status", true)
                .putBoolean("min_analyze_status", false).putBoolean("avg_analyze_status", false).commit();
    }

    /**
     * Starts the hub with the photo path in the "ifr_full_path" extra.
     */
    private ImageEditActivity openHub(String path) {
        return Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(context, ImageEditActivity.class).putExtra("ifr_full_path", path)).setup().get();
    }

    @Test
    public void theHubOpensTheAnalysisWhichMeasuresAnAddedAnalyserAndSavesItOnLeaving() throws Exception {
        String path = NativeSupportTest.writePhoto(folder.newFile("IR_1.jpg"), null, null, null);
        ImageEditActivity hub = openHub(path);
        hub.findViewById(R.id.analyze_layout).performClick();
        // The hub starts the analysis screen through an intent; the test reads that intent and
        // builds the activity from it.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(AnalyzeImageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AnalyzeImageActivity> controller =
                Robolectric.buildActivity(AnalyzeImageActivity.class, intent).setup();
        // Window focus is given by hand; the loop below waits for the picture to load after setup.
        controller.windowFocusChanged(true);
        AnalyzeImageActivity activity = controller.get();
        ImageView picture = activity.findViewById(R.id.imageview);
        // Polls up to 1000 times 5 ms, running the main looper each time, until the picture has a
        // drawable.
        for (int i = 0; i < 1000 && picture.getDrawable() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());

        // The file's maximum at its warm spot.
        ViewGroup layer = activity.findViewById(R.id.analyserIfrCameraShow);
        // Keeps the last HighLowCursorMarkShow child of the layer, if there is more than one.
        HighLowCursorMarkShow marks = null;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof HighLowCursorMarkShow) {
                marks = (HighLowCursorMarkShow) layer.getChildAt(i);
            }
        }
        // The maximum text is a private field, so it is read by reflection; 38.0 ℃ is the photo's
        // warm spot.
        Field maxText = HighLowCursorMarkShow.class.getDeclaredField("maxTempTxt");
        maxText.setAccessible(true);
        assertEquals("38.0\u2103", maxText.get(marks));

        // A point analyser starts at the centre and lists its own maximum.
        findInPager(activity, R.id.object_point).performClick();
        ListView list = activity.findViewById(R.id.analyser_listView);
        // The analyser list's first row belongs to the new point; 23.4 is the temperature at the
        // centre pixel.
        AlalyzeTemperature row = (AlalyzeTemperature) list.getAdapter().getItem(0);
        assertEquals("P0", row.getAlayzeName());
        assertEquals("Max:23.4", row.getMaxAlalyzeTemperature());

        // Palette 5 (arctic) from the grid.
        activity.findViewById(R.id.linemenu_palette_iv).performClick();
        // The palette grid lives in the newest popup window; this screen offers 10 palettes.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pallet_gl_gridview);
        assertEquals(10, grid.getAdapter().getCount());
        // Position 5 is clicked with no view, which is enough for the item-click listener.
        grid.performItemClick(null, 5, 0);

        // Back asks to save; yes keeps the analyser and the palette in the file.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the save dialog finishes the activity after writing to the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        assertTrue(activity.isFinishing());

        // Reopens the same file to read what was saved: palette 5 and a single P0 analyser at (16,
        // 12), which is 32/2 and 24/2, with a maximum of 23.
        GuideJniJpegWrapper saved = new GuideJniJpegWrapper();
        assertTrue(saved.openFile(path));
        assertEquals(5, saved.getImageParam().imageParam.palette_index);
        ArrayList<Analyser> analysers = saved.getAnalysersInfo();
        assertEquals(1, analysers.size());
        assertEquals("P0", analysers.get(0).name);
        assertEquals(23, analysers.get(0).tmax);
        assertEquals(16, analysers.get(0).points[0].x);
        assertEquals(12, analysers.get(0).points[0].y);
        saved.closeFile();
    }

    /**
     * With fusion_type 3 in the image parameters, the gather and analyse buttons must be
     * unclickable at alpha 0.3, while the text button stays clickable.
     */
    @Test
    public void theHubDisablesGatherAndAnalyseForFusionType3() throws Exception {
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        param.fusion_type = 3;
        ImageEditActivity hub = openHub(NativeSupportTest.writePhoto(folder.newFile("IR_2.jpg"), null, param, null));

        for (int id : new int[]{R.id.gather_layout, R.id.analyze_layout}) {
            View view = hub.findViewById(id);
            assertFalse(view.isClickable());
            // A delta of 0 demands exactly 0.3.
            assertEquals(0.3f, view.getAlpha(), 0);
        }
        assertTrue(hub.findViewById(R.id.text_layout).isClickable());
    }

    /**
     * The button sits on one of the pager's pages, so each page child is searched in turn; not
     * finding it fails the test.
     */
    private static View findInPager(AnalyzeImageActivity activity, int id) {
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

/*
 * Drives the full-screen image viewer and its edit hub under Robolectric with native graphics,
 * using real photo files and database rows made by the album test helpers. Each test builds an
 * activity from an intent and idles the main looper so posted work finishes. It then clicks views
 * by id and checks files on disk, rows in the file and album-link tables, dialogs, popups and view
 * state.
 */
package com.valvatec.capp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AlbumTestFiles;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.popupwindow.ImageInfoPopupWindow;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.modules.analyserimageshow.utils.NativeSupportTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMainActivityTest {

    /**
     * The Robolectric application context, used to build intents and to place test photos and
     * thumbnails.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the viewer on path, with paths as the list it pages through, and runs setup() and
     * visible() so the views are laid out before any click. The looper is idled afterwards so any
     * work the activity posted during startup has run before the test reads its views.
     */
    private ImageMainActivity open(String path, String... paths) {
        Intent intent = new Intent(context, ImageMainActivity.class)
                .putExtra("ifr_full_path", path).putExtra("is_main_activity", true)
                .putStringArrayListExtra("ifr_full_path_list", new ArrayList<>(Arrays.asList(paths)));
        ImageMainActivity activity = Robolectric.buildActivity(ImageMainActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Deleting takes two clicks: the delete button opens a confirmation dialog, and only its OK
     * button deletes. Idling afterwards lets work queued on the main looper by the deletion finish
     * before the assertions run.
     */
    private static void deleteShownFile(ImageMainActivity activity) {
        activity.findViewById(R.id.delect_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingTheLastPageRemovesItsFileRowAndLinksAndShowsThePrevious() throws Exception {
        // The two photos are 60000 ms (one minute) apart. b is the newer one and sits last in the
        // list [a, b], so it is the last page.
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        String b = AlbumTestFiles.photoWithRow(context, "IRI_b.jpg", 1700000060000L, 0, 0);
        AlbumFileER link = new AlbumFileER();
        link.setPath(b);
        link.setAlbum_name("Trip");
        // Links b into the album "Trip" so the test can check that deleting a file also drops its
        // album links.
        AlbumFileERHelper.getInstance().insertAlbumFileER(link);
        ImageMainActivity activity = open(b, a, b);

        deleteShownFile(activity);
        assertFalse(new File(b).exists());
        // The thumbnail for b, found through the path helper with the argument 1, must be removed
        // along with the photo.
        assertFalse(new File(SdCardUtils.getGuideFileThumbnallPathByFilepath(context, b, 1)).exists());
        assertTrue(FileHelper.getInstance().getFileByPath(b).isEmpty());
        assertTrue(AlbumFileERHelper.getInstance().getAllByAlbumName("Trip").isEmpty());
        assertTrue(new File(a).exists());
        // One photo remains, so the viewer stays open instead of finishing.
        assertFalse(activity.isFinishing());

        // the viewer moved to the remaining photo: deleting again removes it and closes
        deleteShownFile(activity);
        assertFalse(new File(a).exists());
        // Both file rows are gone, so the list ordered by time comes back empty and the viewer has
        // nothing left to show.
        assertTrue(FileHelper.getInstance().getAllAscByTime().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoOpensTheDetailsOfTheShownFile() throws Exception {
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        // Opened on a list holding only this one photo.
        ImageMainActivity activity = open(a, a);
        activity.findViewById(R.id.info_layout).performClick();

        // The popup is read from the application's shadow, which records the latest popup window
        // shown by any part of the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ImageInfoPopupWindow);
        assertTrue(popup.isShowing());
        // The popup's path field must show exactly the full path the viewer was opened with.
        assertEquals(a, ((TextView) popup.getContentView().findViewById(R.id.tv_img_path)).getText().toString());
    }

    @Test
    public void theEditHubKeepsGatherAndAnalyzeOffForAFusionImageAfterRotating() throws Exception {
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        param.fusion_type = 3;
        // Writes a photo into the cache folder whose embedded parameters carry the camera name and
        // fusion type set above.
        String path = NativeSupportTest.writePhoto(new File(context.getCacheDir(), "IR_f.jpg"), null, param, null);
        ActivityController<ImageEditActivity> hub = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent(context, ImageEditActivity.class).putExtra("ifr_full_path", path)).setup();
        // Switching the qualifiers to landscape and applying the change puts the hub through a
        // rotation. The checks below therefore cover the state after rotating, not just the first
        // layout.
        RuntimeEnvironment.setQualifiers("+land");
        hub.configurationChange();

        // The gather entry stays on screen but cannot be clicked, and neither can analyze.
        assertTrue(hub.get().findViewById(R.id.gather_layout).isShown());
        assertFalse(hub.get().findViewById(R.id.gather_layout).isClickable());
        assertFalse(hub.get().findViewById(R.id.analyze_layout).isClickable());
    }
}

/*
 * Robolectric tests run the album grid screen (AlbumDetailActivity) over photos and file-table
 * rows made by AlbumTestFiles, then check what it shows and what it starts: item counts with day
 * headers, the map bar and map screen, the PDF and share intents built from a selection, and what
 * a delete removes from storage and from album links. Each test builds the screen, idles the main
 * looper so posted list updates land, enters selection mode through album_textView and picks grid
 * positions with tap(). Tests that delete swap AsyncTask's executor for an inline one, so the
 * background half of the delete runs during the click.
 */
package com.valvatec.capp.activity.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.adapter.AlbumAdapter;
import com.valvatec.capp.activity.map.googlemap.GoogleMapActivity;
import com.valvatec.capp.activity.pdf.BuildPdfActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode makes the Bitmap calls in AlbumTestFiles produce real JPEG data for the
 * screen to load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumDetailActivityTest {

    /**
     * The application context serves storage paths, intents and resource strings for every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Expected layout: header, b, a, header, c, which is the 5 items asserted below (2 headers
     * plus 3 photos).
     */
    @Test
    public void twoSelectedPhotosGoToThePdfScreen() throws Exception {
        // newest first: b, then a, both under one header; c a day older under its own
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        // b is the only photo with a nonzero latitude and longitude, so the map counts one file.
        String b = AlbumTestFiles.photoWithRow(context, "IRI_b.jpg", 1700000060000L, 30.5, 114.2);
        AlbumTestFiles.photoWithRow(context, "IRI_c.jpg", 1700000000000L - 86400000L, 0, 0);
        // The extras are passed as the screen reads them; the album name is the localized
        // all-photos string.
        Intent intent = new Intent(context, AlbumDetailActivity.class)
                .putExtra("isallpic", true).putExtra("is_main_activity", true)
                .putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG, context.getString(R.string.all_photos));
        // setup() runs create, start and resume; visible() attaches the window so the RecyclerView
        // lays out its rows and view holders exist.
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible().get();
        // Runs the work posted to the main looper during startup, so the grid holds its final list
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.album_detail_recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        // one file has a position, so the map bar is live; the map pins that one
        assertEquals(context.getString(R.string.enter_the_map),
                ((TextView) activity.findViewById(R.id.map_info)).getText().toString());
        // The map bar starts GoogleMapActivity; that captured intent is used to build the map
        // screen itself.
        activity.findViewById(R.id.map_click_layout).performClick();
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(context.getString(R.string.map_file_count, 1),
                ((TextView) map.findViewById(R.id.map_count)).getText().toString());

        // Tapping the title switches to selection mode, which shows the bottom action bar.
        activity.findViewById(R.id.album_textView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_detail_bottom_ll).getVisibility());
        // Position 1 is b and position 2 is a, both under the first day's header at 0.
        tap(grid, 1);
        tap(grid, 2);
        activity.findViewById(R.id.album_pdf_layout).performClick();

        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF list follows the grid, newest first: b, then a.
        assertEquals(Arrays.asList(b, a), pdf.getExtras().getStringArrayList(Constants.PDF_LIST));
    }

    @Test
    public void selectedPhotosOrOneRecordingAreSharedAsContentUris() throws Exception {
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        String b = AlbumTestFiles.photoWithRow(context, "IRI_b.jpg", 1700000060000L, 0, 0);
        // a recording a day older: the screen finds it on storage and rebuilds the rows from the files' dates
        File dir = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + Constants.GUIDE_VIDEO_SOURCE_PATH_MP4);
        dir.mkdirs();
        File video = new File(dir, "IRV_a.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        // A day before the photos, so after the rebuild the grid reads: header, b, a, header,
        // recording at position 4.
        video.setLastModified(1700000000000L - 86400000L);
        // The photos' file times match their rows, so the rebuilt rows keep b newer than a.
        new File(a).setLastModified(1700000000000L);
        new File(b).setLastModified(1700000060000L);
        Intent intent = new Intent(context, AlbumDetailActivity.class)
                .putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG, context.getString(R.string.all_photos));
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.album_detail_recyclerView);
        activity.findViewById(R.id.album_textView).performClick();
        tap(grid, 1);
        tap(grid, 2);
        activity.findViewById(R.id.album_share_layout).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        // Two selected items are shared in one ACTION_SEND_MULTIPLE intent.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Each URI must be a content URI whose bytes, read back through the resolver, equal the
        // file's; the first is b, the newest.
        for (int i = 0; i < 2; i++) {
            assertEquals("content", uris.get(i).getScheme());
            InputStream in = context.getContentResolver().openInputStream(uris.get(i));
            assertArrayEquals(FileUtil.getContent(i == 0 ? b : a), ByteUtils.inputStream2Byte(in));
            in.close();
        }

        // Tapping 1 and 2 again clears b and a; tapping 4 selects the recording alone, which is
        // shared with plain ACTION_SEND.
        tap(grid, 1);
        tap(grid, 2);
        tap(grid, 4);
        activity.findViewById(R.id.album_share_layout).performClick();
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        InputStream in = context.getContentResolver().openInputStream(uri);
        assertArrayEquals(FileUtil.getContent(video.getAbsolutePath()), ByteUtils.inputStream2Byte(in));
        in.close();
    }

    @Test
    public void deletingTheNewestPhotoOfADayKeepsTheDaysHeader() throws Exception {
        // The delete's background work runs inline during the click, while its result still waits
        // on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        String newest = null;
        // Three photos one minute apart fall under one header; newest ends as the last one
        // written, k = 2, shown at position 1.
        for (int k = 0; k < 3; k++) {
            newest = AlbumTestFiles.photoWithRow(context, "IRI_" + k + ".jpg", 1700000000000L + 60000L * k, 0, 0);
        }
        Intent intent = new Intent(context, AlbumDetailActivity.class)
                .putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG, context.getString(R.string.all_photos));
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.album_detail_recyclerView);
        activity.findViewById(R.id.album_textView).performClick();
        tap(grid, 1);
        delete(activity);
        // the delete has run; the grid's list changes only once its result reaches the UI thread
        assertEquals(4, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Header plus the two photos left; the header at 0 stays because the day still has photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(((AlbumAdapter) grid.getAdapter()).isHeader(0));
        assertFalse(new File(newest).exists());
    }

    @Test
    public void anAlbumShowsItsOwnFilesAfterTheRebuildAndADeleteUnlinksFromItAlone() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        AlbumTestFiles.photoWithRow(context, "IRI_b.jpg", 1700000060000L, 0, 0);
        // a photo without a row makes the screen rebuild the table; a linked file outside the
        // app's folders never gets a row
        AlbumTestFiles.photo(context, "IRI_c.jpg");
        // A file in the app's private files directory, outside the photo folders, so the rebuild
        // gives it no row.
        File elsewhere = new File(context.getFilesDir(), "IRI_x.jpg");
        assertTrue(elsewhere.createNewFile());
        // Trip links a and the outside file; Other links a too, so deleting from Trip must leave
        // Other's link.
        AlbumTestFiles.link("Trip", a);
        AlbumTestFiles.link("Trip", elsewhere.getPath());
        AlbumTestFiles.link("Other", a);
        Intent intent = new Intent(context, AlbumDetailActivity.class).putExtra("isallpic", false)
                .putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG, "Trip");
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.album_detail_recyclerView);
        // Only a is listed, under its header: the outside file has no row and is not shown.
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.album_textView).performClick();
        tap(grid, 1);
        delete(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // With a gone from the album, its header goes too and the grid is empty.
        assertEquals(0, grid.getAdapter().getItemCount());
        // Deleting inside an album only removes the link: the file stays on disk, Other keeps its
        // link and Trip keeps the outside file's link.
        assertTrue(new File(a).exists());
        assertEquals(1, AlbumFileERHelper.getInstance().getAllByAlbumName("Other").size());
        assertEquals(elsewhere.getPath(), AlbumFileERHelper.getInstance().getAllByAlbumName("Trip").get(0).getPath());
    }

    /**
     * Presses the delete bar, then OK on the confirmation dialog it opens.
     */
    private static void delete(AlbumDetailActivity activity) {
        activity.findViewById(R.id.album_delect_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
    }

    /**
     * Idles first so pending adapter changes are bound; without it the view holder for a position
     * could be missing and the lookup would return null.
     */
    private static void tap(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

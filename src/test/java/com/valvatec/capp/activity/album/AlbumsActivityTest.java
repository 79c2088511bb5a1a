/*
 * Robolectric tests of the album list screen (AlbumsActivity): creating an album, importing photos
 * into it from the import popup, deleting an album by a swipe, and the photo counts shown on each
 * row. With no albums the list has three rows: two fixed rows at 0 and 1, with 0 opening all
 * photos, and an add-album row at 2; a new album takes position 2 and pushes the add row down.
 * Photos and links are laid down with AlbumTestFiles or the helpers directly, and a row with no
 * file-table entry makes the screen rebuild the table when it opens. Each test opens the screen
 * through openAlbums() and idles the main looper before reading the list.
 */
package com.valvatec.capp.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.ImageMainActivity;
import com.valvatec.capp.db.Album;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.AlbumHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;

import org.junit.Before;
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
import java.util.Arrays;
import java.util.HashSet;

/**
 * Native graphics gives the JPEGs written by AlbumTestFiles real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every table rebuild and delete finishes inside the call that
     * starts it.
     */
    @Before
    public void runTasksInline() {
        // the table rebuild runs at once; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Opens the list as from the main screen and idles so the rebuild's posted result updates the
     * rows.
     */
    private AlbumsActivity openAlbums() {
        Intent intent = new Intent(context, AlbumsActivity.class).putExtra("is_main_activity", true);
        AlbumsActivity activity = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the count label of the visible child at that index, which matches the adapter position
     * only while the list is unscrolled.
     */
    private static String rowCount(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void aNewAlbumGetsTheImportedPhotosInItsGrid() throws Exception {
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        String b = AlbumTestFiles.photoWithRow(context, "IRI_b.jpg", 1700000060000L, 0, 0);
        AlbumsActivity activity = openAlbums();
        ListView list = (ListView) activity.findViewById(R.id.album_list_view);
        // Two fixed rows and the add-album row, since no album exists yet.
        assertEquals(3, list.getCount());

        // "Add album", a name, OK
        list.performItemClick(list.getChildAt(2), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_edit)).setText("Trip");
        dialog.findViewById(R.id.dialog_input_ok).performClick();
        // The new album is stored before any photo is imported and is first in the newest-first
        // list.
        assertEquals("Trip", AlbumHelper.getInstance().getAllDesc().get(0).getName());

        // the import sheet: a header, then both photos; pick both and import
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = (RecyclerView) popup.getContentView().findViewById(R.id.import_recyclerView);
        // The popup's grid is measured and laid out by hand at 480 by 800 so its view holders
        // exist for the clicks below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // One day's header and the two photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        popup.getContentView().findViewById(R.id.import_confirm).performClick();
        // Confirming the import closes the popup; idling then lets the list refresh.
        assertTrue(!popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        // Trip now sits at position 2 with a count of 2, ahead of the add-album row.
        assertEquals(4, list.getCount());
        assertEquals("Trip", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", rowCount(list, 2));

        // the album's grid lists both photos; a tap opens the viewer over them
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, detailIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albumGrid = (RecyclerView) detail.findViewById(R.id.album_detail_recyclerView);
        assertEquals("Trip", ((TextView) detail.findViewById(R.id.album_title)).getText().toString());
        // The album's grid shows one header and both photos, with the album name as the screen
        // title.
        assertEquals(3, albumGrid.getAdapter().getItemCount());
        albumGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageMainActivity.class.getName(), viewer.getComponent().getClassName());
        // Compared as sets, so the order of paths in the viewer's list does not matter.
        assertEquals(new HashSet<>(Arrays.asList(a, b)),
                new HashSet<>(viewer.getStringArrayListExtra("ifr_full_path_list")));
    }

    @Test
    public void swipingAnAlbumAwayKeepsItsPhotosInAllPhotos() throws Exception {
        // files on storage without rows: the table is rebuilt when the screen opens
        String a = AlbumTestFiles.photo(context, "IRI_c.jpg");
        String b = AlbumTestFiles.photo(context, "IRI_d.jpg");
        Album album = new Album();
        album.setName("Site");
        album.setDate(1L);
        AlbumHelper.getInstance().insertAlbum(album);
        for (String path : new String[]{a, b}) {
            AlbumFileER link = new AlbumFileER();
            link.setPath(path);
            link.setAlbum_name("Site");
            AlbumFileERHelper.getInstance().insertAlbumFileER(link);
        }
        AlbumsActivity activity = openAlbums();
        ListView list = (ListView) activity.findViewById(R.id.album_list_view);
        // The rebuild created one row per photo.
        assertEquals(2, FileHelper.getInstance().getAllAscByTime().size());
        // Row 0 counts all photos and row 2 counts Site's links, two each.
        assertEquals("2", rowCount(list, 0));
        assertEquals("2", rowCount(list, 2));

        // a fixed row does not move; the album's row slides open on a swipe to the left
        swipeLeft(list, 0);
        // Swiping the fixed row leaves its content view unmoved.
        assertEquals(0f, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getTranslationX(), 0);
        swipeLeft(list, 2);
        ViewGroup row = (ViewGroup) list.getChildAt(2);
        // The swiped album row shows its menu view, whose first child deletes the album.
        View menu = row.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Back to the two fixed rows and the add row, with the album and its links gone but both
        // files still on storage and still counted in all photos.
        assertEquals(3, list.getCount());
        assertTrue(AlbumHelper.getInstance().getAllDesc().isEmpty());
        assertTrue(AlbumFileERHelper.getInstance().getAllByAlbumName("Site").isEmpty());
        assertTrue(new File(a).exists() && new File(b).exists());
        assertEquals("2", rowCount(list, 0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        AlbumDetailActivity all = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // one day's header and the two photos
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.album_detail_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anAlbumLinkingAFileWithoutARowStillLists() throws Exception {
        String a = AlbumTestFiles.photoWithRow(context, "IRI_a.jpg", 1700000000000L, 0, 0);
        File elsewhere = new File(context.getFilesDir(), "IRI_x.jpg");
        assertTrue(elsewhere.createNewFile());
        Album album = new Album();
        album.setName("Site");
        album.setDate(1L);
        AlbumHelper.getInstance().insertAlbum(album);
        AlbumTestFiles.link("Site", a);
        AlbumTestFiles.link("Site", elsewhere.getPath());
        ListView list = (ListView) openAlbums().findViewById(R.id.album_list_view);
        assertEquals("Site", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // The count is 2 even though the outside file has no row, so the album row counts links,
        // not listed photos.
        assertEquals("2", rowCount(list, 2));
    }

    /**
     * Presses near the right edge at the row's vertical centre, moves left 30 px every 10 ms for
     * ten steps, then lifts 300 px left of the start at 120 ms.
     */
    private static void swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 30 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}

/*
 * Drives FtpActivity under Robolectric against a StandInCamera whose files sit in a temporary
 * folder, and checks listing, downloading, deleting and the back key for both the C640P and the
 * T120V screen layouts. setUp takes a free loopback port, gives it to the camera and stores the
 * host and ports in XmlSettingUtils. open sets the device type on the camera's control server and
 * waits until ClientManager reports it, and only then builds the activity. Tests act through grid
 * taps and button clicks, then poll with waitFor, which runs the main looper while background work
 * goes on. Expected names and sizes are read from the camera folder, not written into the tests.
 */
package com.valvatec.capp.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.bean.FtpItemObj;
import com.valvatec.capp.constant.DownLoadStatus;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.stub.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Native graphics mode gives decoded images real bitmaps, which the thumbnail check below needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FtpActivityTest {

    /**
     * A new folder for each test, so every test starts from the camera's initial files and earlier
     * deletes or appends do not carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInCamera camera;
    private File root;

    @Before
    public void setUp() throws Exception {
        // The camera's file tree; tests read it for expected names and sizes and to see deletions.
        root = folder.newFolder("camera");
        int ftpPort;
        // Port 0 asks the OS for a free port; try-with-resources closes the socket before the
        // camera binds to that number.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ftpPort = free.getLocalPort();
        }
        // The chosen number is passed as the camera's FTP port; the control port is read back from
        // the camera just below.
        camera = new StandInCamera(root, 0, ftpPort);
        // The app is pointed at loopback and at both camera ports through the shared
        // XmlSettingUtils instance.
        XmlSettingUtils.getInstance().setCameraHost("127.0.0.1");
        XmlSettingUtils.getInstance().setCameraFtpPort(ftpPort);
        XmlSettingUtils.getInstance().setCameraControlPort(camera.getControlPort());
    }

    @After
    public void tearDown() {
        // Puts the control server back to C640P, since open may have switched it to T120V, then
        // shuts the camera down.
        camera.getControlServer().setDeviceType("C640P");
        camera.stop();
    }

    /**
     * In C640P mode the photo tab should list exactly the .jpg files under SourceImage. Both sides
     * are sorted because the grid order can differ from the order of the names.
     */
    @Test
    public void photoTabListsTheCameraImages() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        // The listing arrives asynchronously, so the count is polled; 2 is the number of photos
        // the camera starts with.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Both lists are sorted before they are compared, so the grid's own order does not matter.
        assertEquals(serverNames("SourceImage", ".jpg"), listedNames(grid));
        // The photo/video switch is shown for C640P; the T120V tests expect it to be hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switch_layout).getVisibility());
        // the cells show the camera's thumbnails once fetched
        waitFor(() -> ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ftp_item_thumbnail))
                .getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Selects both photos, starts a download and presses back during it, then checks each saved
     * file, thumbnail, database row and media-scan broadcast, and finally that back leaves without
     * asking.
     */
    @Test
    public void downloadingTwoWritesFilesThumbnailsAndRowsAndLeavingAsksMeanwhile() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Tapping selects an item; civ_download then acts on the selected items.
        tap(grid, 0);
        tap(grid, 1);
        activity.findViewById(R.id.civ_download).performClick();

        // leaving while it runs asks first
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // While a download runs, back opens the quit dialog instead of finishing; cancelling it
        // keeps the activity open and the download going.
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ftp_quit_tip_title),
                ((TextView) quit.findViewById(R.id.dialog_normal_title)).getText().toString());
        quit.findViewById(R.id.dialog_normal_cancel).performClick();
        assertFalse(activity.isFinishing());

        // Downloads land under this root: SourceImage for the photos and ThumbnailImage for their
        // THUMB_ thumbnails.
        String local = CommonUtil.getAbsoluteEnvironmentRootPath(activity);
        // Both conditions are needed because the rows and the per-item FINISH status are set
        // separately; the rows alone could exist before the grid shows the end.
        waitFor(() -> FileHelper.getInstance().getAllAscByTime().size() == 2 && allFinished(grid));
        assertFalse(activity.isFinishing());
        List<DbFile> rows = FileHelper.getInstance().getAllAscByTime();
        for (String name : serverNames("SourceImage", ".jpg")) {
            // Drops the four characters of ".jpg" and adds "_FTP", so "IR_1.jpg" gives "IR_1_FTP",
            // saved as SourceImage/IR_1_FTP.jpg with ThumbnailImage/THUMB_IR_1_FTP.jpg.
            String base = name.substring(0, name.length() - 4) + "_FTP";
            File file = new File(local + "/SourceImage/" + base + ".jpg");
            // A length equal to the camera's copy shows the whole file arrived.
            assertEquals(new File(root, "SourceImage/" + name).length(), file.length());
            assertTrue(new File(local + "/ThumbnailImage/THUMB_" + base + ".jpg").length() > 0);
            // The row is found by the exact local path, and it must record type 0, storage type 1
            // and a positive date.
            DbFile row = rowOf(rows, file.getPath());
            assertEquals(0, (int) row.getType());
            assertEquals(1, (int) row.getStorage_type());
            assertTrue(row.getDate() > 0);
            // The saved file must also have been announced to the media scanner.
            assertTrue(scanned(file));
        }
        // the radiometric photo's EXIF puts it west of Greenwich
        assertTrue(rowOf(rows, local + "/SourceImage/" + serverNames("SourceImage", ".jpg").get(0)
                .replace(".jpg", "_FTP.jpg")).getLongtitude() < 0);

        // nothing runs now: leaving does not ask
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With nothing running, back finishes the activity at once.
        assertTrue(activity.isFinishing());
    }

    /**
     * Deletes one selected photo after confirming the dialog; the grid drops the item right away,
     * while the camera's photo and its thumbnail disappear asynchronously.
     */
    @Test
    public void deletingOneRemovesItFromTheCamera() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        String name = listedNames(grid).get(0);
        // Finds the unsorted grid position of the alphabetically first name, so the item tapped is
        // the one whose files are checked.
        tap(grid, listedNamesInOrder(grid).indexOf(name));
        activity.findViewById(R.id.civ_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();

        // The grid shrinks as soon as the confirmation is clicked, before the camera has removed
        // anything.
        assertEquals(1, grid.getAdapter().getCount());
        File onCamera = new File(root, "SourceImage/" + name);
        File thumbnail = new File(root, "ThumbnailImage/THUMB_" + name);
        waitFor(() -> !onCamera.exists() && !thumbnail.exists());
        // Only the other photo is left in the camera's SourceImage folder.
        assertEquals(1, new File(root, "SourceImage").list().length);
    }

    /**
     * The video button switches the grid to the .irgd files in the camera's SouceVideoY16 folder
     * and clears the photo button's selected state.
     */
    @Test
    public void videoTabListsTheRecording() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        activity.findViewById(R.id.video_button_view).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(serverNames("SouceVideoY16", ".irgd"), listedNames(grid));
        assertFalse(activity.findViewById(R.id.photo_button_view).isSelected());
    }

    /**
     * In T120V mode the screen starts on a grid of DCIM folders with the file grid and both
     * control bars hidden. It then opens the only folder, downloads its only file and deletes it
     * from the camera.
     */
    @Test
    public void t120vShowsTheDcimFoldersAndDownloadsAndDeletesInOne() throws Exception {
        FtpActivity activity = open("T120V");
        GridView dirs = (GridView) activity.findViewById(R.id.ftp_dir_gridview);
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        assertEquals(View.VISIBLE, dirs.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.switch_layout).getVisibility());
        waitFor(() -> dirs.getAdapter().getCount() == 1);
        // The folder adapter's items are plain folder-name strings.
        assertEquals("100MEDIA", dirs.getAdapter().getItem(0));

        // Opening a folder makes the file grid visible and lists that folder's files.
        dirs.performItemClick(dirs.getAdapter().getView(0, null, dirs), 0, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        waitFor(() -> grid.getAdapter().getCount() == 1);
        String name = listedNames(grid).get(0);
        assertEquals(Arrays.asList(new File(root, "DCIM/100MEDIA").list()), Collections.singletonList(name));

        tap(grid, 0);
        activity.findViewById(R.id.civ_download).performClick();
        // The local path uses convertFileNameWithFtpTag, the same tagged name the download writes.
        String local = CommonUtil.getAbsoluteEnvironmentRootPath(activity) + "/SourceImage/"
                + CommonUtil.convertFileNameWithFtpTag(name);
        // One row for that exact path, together with every item at FINISH, marks the end of the
        // round.
        waitFor(() -> FileHelper.getInstance().getFileByPath(local).size() == 1 && allFinished(grid));
        assertEquals(new File(root, "DCIM/100MEDIA/" + name).length(), new File(local).length());

        // The same position is tapped again to select the file for deletion; once the camera copy
        // is gone, the grid must be empty.
        tap(grid, 0);
        activity.findViewById(R.id.civ_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        File onCamera = new File(root, "DCIM/100MEDIA/" + name);
        waitFor(() -> !onCamera.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    /**
     * With two files in 100MEDIA, downloads the second and then the first in separate rounds, then
     * deletes the second; only the first must stay listed.
     */
    @Test
    public void t120vDownloadsTheCheckedOneOfTwoInTurnAndDeletesOne() throws Exception {
        FtpActivity activity = open("T120V");
        File dir = new File(root, "DCIM/100MEDIA");
        String first = dir.list()[0];
        // The copy is made after the activity opens but before the folder is entered, so the
        // folder listing includes it; the "B_" prefix gives it a distinct name.
        Files.copy(new File(dir, first).toPath(), new File(dir, "B_" + first).toPath());
        GridView dirs = (GridView) activity.findViewById(R.id.ftp_dir_gridview);
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> dirs.getAdapter().getCount() == 1);
        dirs.performItemClick(dirs.getAdapter().getView(0, null, dirs), 0, 0);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Grid order is captured once, and the indices below refer to it.
        List<String> names = listedNamesInOrder(grid);
        // the second, then the first: each round ends, so the next check counts
        for (int i : new int[]{1, 0}) {
            tap(grid, i);
            activity.findViewById(R.id.civ_download).performClick();
            String local = CommonUtil.getAbsoluteEnvironmentRootPath(activity) + "/SourceImage/"
                    + CommonUtil.convertFileNameWithFtpTag(names.get(i));
            // Only the row for this file is awaited before the next round starts.
            waitFor(() -> FileHelper.getInstance().getFileByPath(local).size() == 1);
        }
        tap(grid, 1);
        activity.findViewById(R.id.civ_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        waitFor(() -> !new File(dir, names.get(1)).exists());
        // After the deletion the grid holds just the first file.
        assertEquals(Collections.singletonList(names.get(0)), listedNamesInOrder(grid));
    }

    /**
     * Switching to the video tab while two photos download must not stop them: both rows still
     * appear. The video list shows its single item as NODOWNLOAD, not with the photos' download
     * status.
     */
    @Test
    public void switchingToVideosWhileTwoPhotosDownloadStillSavesBoth() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        tap(grid, 0);
        tap(grid, 1);
        activity.findViewById(R.id.civ_download).performClick();
        activity.findViewById(R.id.video_button_view).performClick();
        waitFor(() -> FileHelper.getInstance().getAllAscByTime().size() == 2);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(DownLoadStatus.NODOWNLOAD, ((FtpItemObj) grid.getAdapter().getItem(0)).getDownLoadStatus());
    }

    /**
     * One byte appended after listing makes the camera file larger than its listed size, so the
     * download's size check cannot pass. The item must end as FAIL, and back must then finish at
     * once, which shows the round is over.
     */
    @Test
    public void aPhotoThatKeepsFailingItsSizeCheckEndsFailedAndEndsTheRound() throws Exception {
        FtpActivity activity = open("C640P");
        GridView grid = (GridView) activity.findViewById(R.id.lv_activity_ftp);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // the camera's file grows after it was listed
        Files.write(new File(root, "SourceImage/" + listedNamesInOrder(grid).get(0)).toPath(),
                new byte[]{1}, StandardOpenOption.APPEND);
        tap(grid, 0);
        activity.findViewById(R.id.civ_download).performClick();
        waitFor(() -> ((FtpItemObj) grid.getAdapter().getItem(0)).getDownLoadStatus() == DownLoadStatus.FAIL);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the camera's device type, asks ClientManager to fetch it, and polls up to 100 times 50
     * ms (5 s) before asserting it arrived. Only then is the activity built, so it starts with
     * that type.
     */
    private FtpActivity open(String deviceType) throws Exception {
        camera.getControlServer().setDeviceType(deviceType);
        ClientManager.getInstance().sendDeviceTypeRequest();
        for (int i = 0; i < 100 && !deviceType.equals(ClientManager.getInstance().getDeviceType()); i++) {
            Thread.sleep(50);
        }
        assertEquals(deviceType, ClientManager.getInstance().getDeviceType());
        return Robolectric.buildActivity(FtpActivity.class).setup().get();
    }

    /** Runs the main looper until condition holds (20 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 50 ms make the 20 s of sleep; time spent in idle comes on top.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after the looper has drained, so it sees every update
            // already posted.
            if (condition.call()) {
                // the worker's last message follows what the condition sees
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Builds a fresh view for the position and passes the position as both position and id; this
     * fires the grid's item-click listener without a laid-out grid.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Every item must be FINISH; an empty grid counts as finished.
     */
    private static boolean allFinished(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FtpItemObj) grid.getAdapter().getItem(i)).getDownLoadStatus() != DownLoadStatus.FINISH) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name of each item's infrared FTP file, in adapter order.
     */
    private static List<String> listedNamesInOrder(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((FtpItemObj) grid.getAdapter().getItem(i)).getInfraredImg().getFtpFile().getName());
        }
        return names;
    }

    /**
     * Sorts the new list from listedNamesInOrder, so comparisons with serverNames ignore grid
     * order.
     */
    private static List<String> listedNames(GridView grid) {
        List<String> names = listedNamesInOrder(grid);
        Collections.sort(names);
        return names;
    }

    /**
     * Files in the camera folder whose names end with the suffix, sorted like listedNames.
     */
    private List<String> serverNames(String folderName, String suffix) {
        List<String> names = new ArrayList<>();
        for (String name : new File(root, folderName).list()) {
            if (name.endsWith(suffix)) {
                names.add(name);
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The first row whose stored path equals the given one exactly; a missing row fails the test.
     */
    private static DbFile rowOf(List<DbFile> rows, String path) {
        for (DbFile row : rows) {
            if (row.getPath().equals(path)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + path);
    }

    /**
     * True when any broadcast recorded by Robolectric is a media-scanner request whose data path
     * equals the file's path.
     */
    private static boolean scanned(File file) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && file.getPath().equals(intent.getData().getPath())) {
                return true;
            }
        }
        return false;
    }
}

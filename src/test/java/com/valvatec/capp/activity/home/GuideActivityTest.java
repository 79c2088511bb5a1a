/*
 * Runs GuideActivity, the live camera screen, against a StandInCamera. The RtspService the
 * activity asks for is created and started by hand from its intent. setUp points XmlSettingUtils
 * at the camera's control and voice ports, reports a connected Wi-Fi network and stores analyser
 * and video preferences. It then waits until the centre reading shows ℃, after which every test
 * runs against a live stream. Expected readings are recomputed from CameraScene.makeY16 with
 * objectTemp and the arguments 0.95f and 25f. tearDown closes the activity before the service and
 * the camera.
 */
package com.valvatec.capp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AnalyzeVideoActivity;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.guidelibrary.stub.CameraLibrary;
import com.valvatec.guidelibrary.stub.CameraScene;
import com.valvatec.guidelibrary.stub.CameraState;
import com.valvatec.modules.analyser.AnalyserRect;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The live camera screen against the stand-in camera (C640P, 640 x 480, on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideActivityTest {

    /**
     * Frame width and height; pixel (x, y) of a Y16 frame is at index y * W + x.
     */
    private static final int W = 640;
    private static final int H = 480;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInCamera camera;
    private ActivityController<GuideActivity> controller;
    private ServiceController<RtspService> service;
    private GuideActivity activity;

    @Before
    public void setUp() throws Exception {
        // Static counter reset so the first rectangle analyser is named R0.
        AnalyserRect.index = 0;
        camera = new StandInCamera(folder.newFolder("camera"), 0, 0);
        XmlSettingUtils.getInstance().setCameraHost("127.0.0.1");
        XmlSettingUtils.getInstance().setCameraControlPort(camera.getControlPort());
        // Besides the control port, the voice server's port is also given to the app.
        XmlSettingUtils.getInstance().setCameraVoicePort(camera.getVoiceServer().getPort());
        // the phone is on the camera's Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric is told the active network is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // new analysers mark their maximum; recordings are radiometric (irgd)
        context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("analyze_status", true).putBoolean("max_analyze_status", true)
                .putInt("video_type", Constants.MEDIA_TYPE_VIDEO_IRGD).commit();

        controller = Robolectric.buildActivity(GuideActivity.class).setup();
        activity = controller.get();
        // the screen asked for the stream service; here it is run by hand
        Intent started;
        // Skips started-service intents until the one naming RtspService.
        do {
            started = shadowOf(activity).getNextStartedService();
        } while (started.getComponent() == null
                || !RtspService.class.getName().equals(started.getComponent().getClassName()));
        // Runs create and then startCommand with flags 0 and startId 1, since Robolectric does not
        // start services on its own.
        service = Robolectric.buildService(RtspService.class, started).create().startCommand(0, 1);
        // The ℃ sign in the centre text shows that frames are arriving and being converted.
        waitFor(() -> centre().contains("\u2103"), () -> "centre shows " + centre());
    }

    @After
    public void tearDown() throws Exception {
        // The activity is closed before its service, and the camera is stopped last.
        controller.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        camera.stop();
    }

    /**
     * The centre pixel is index 240 * 640 + 320 = 153920; its temperature, formatted to one
     * decimal with ℃, must match the label.
     */
    @Test
    public void showsTheCentreTemperatureOfTheStream() {
        short[] y16 = CameraScene.makeY16(W, H);
        float centre = CameraScene.objectTemp(y16[H / 2 * W + W / 2], 0.95f, 25f);
        assertEquals(ConvertDataTypeUtils.float2StrWithOneDecimal(centre) + "\u2103", centre());
    }

    /**
     * The live palette grid has 11 entries; clicking position 3 must show up as palette 3 in the
     * camera's current state.
     */
    @Test
    public void aPaletteChosenInTheGridReachesTheCamera() throws Exception {
        activity.findViewById(R.id.pallet).performClick();
        idle();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pallet_gl_gridview);
        assertEquals(11, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        waitFor(() -> CameraState.CURRENT.copy().palette == 3, () -> "camera palette " + CameraState.CURRENT.copy().palette);
    }

    /**
     * Position 10 is the custom palette. Its custom button opens an HSB dialog; hue is set to 160
     * and done writes the palette files. Apply then hands the YUV tables to the camera library,
     * which must equal palette.raw converted with the full-range BT.601 (JFIF) YCbCr formulas.
     */
    @Test
    public void aCustomPaletteMadeWithHsbIsAppliedToTheStream() throws Exception {
        activity.findViewById(R.id.pallet).performClick();
        idle();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pallet_gl_gridview);
        grid.performItemClick(null, 10, 10);
        grid.getAdapter().getView(10, null, grid).findViewById(R.id.pallet_custom_tv).performClick();
        idle();
        Dialog hsb = ShadowDialog.getLatestDialog();
        ((SeekBar) hsb.findViewById(R.id.seekbarH)).setProgress(160);
        hsb.findViewById(R.id.done_tv).performClick();
        File custom = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context), "Custom");
        // 768 bytes are three planes of 256 entries.
        waitFor(() -> new File(custom, Constants.YUV_RAW).length() == 768, () -> "no yuv.raw");
        grid.getAdapter().getView(10, null, grid).findViewById(R.id.pallet_apply_tv).performClick();
        byte[][] yuv = CameraLibrary.customPaletteInUse();
        int[] colors = FileUtil.palette2Array(new File(custom, "palette.raw").getPath());
        for (int i = 0; i < 256; i++) {
            int r = Color.red(colors[i]), g = Color.green(colors[i]), b = Color.blue(colors[i]);
            // & 0xFF reads the signed byte as 0 to 255; a tolerance of 1 allows for rounding.
            assertEquals(0.299 * r + 0.587 * g + 0.114 * b, yuv[0][i] & 0xFF, 1);
            assertEquals(128 - 0.168736 * r - 0.331264 * g + 0.5 * b, yuv[1][i] & 0xFF, 1);
            assertEquals(128 + 0.5 * r - 0.418688 * g - 0.081312 * b, yuv[2][i] & 0xFF, 1);
        }
    }

    /**
     * A shutter press in photo mode must add one row of type 0, a thumbnail and a JPEG with one
     * Y16 value per pixel, 640 * 480 = 307200. The recent-file button then opens that path in
     * ImageMainActivity.
     */
    @Test
    public void aPhotoAddsAFileAndARowAndOpensInTheViewer() throws Exception {
        activity.findViewById(R.id.phone_video_button).performClick();
        waitFor(() -> FileHelper.getInstance().getAllAscByTimeDesc().size() == 1, () -> "no row");
        DbFile row = FileHelper.getInstance().getAllAscByTimeDesc().get(0);
        assertEquals(Integer.valueOf(0), row.getType());
        String thumbnail = SdCardUtils.getGuideFileThumbnallPath(context, row);
        waitFor(() -> new File(thumbnail).isFile(), () -> "no thumbnail " + thumbnail);
        GuideJniJpegWrapper photo = new GuideJniJpegWrapper();
        assertTrue(photo.openFile(row.getPath()));
        assertEquals(W * H, photo.getY16().length);
        photo.closeFile();

        // the recent file opens in the viewer
        activity.findViewById(R.id.fos_img_display).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageMainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(row.getPath(), viewer.getStringExtra(Constants.IFR_FULL_PATH));
    }

    /**
     * In video mode two presses 1.5 s apart record a clip. It must become a single .irgd row of
     * the radiometric type holding at least 3 frames. AnalyzeVideoActivity then plays it until its
     * centre label shows ℃.
     */
    @Test
    public void aShortRecordingAddsAnIrgdTheVideoScreenOpens() throws Exception {
        activity.setModeType(GuideActivity.TYPE_VIDEO);
        activity.findViewById(R.id.phone_video_button).performClick();
        Thread.sleep(1500);
        idle();
        activity.findViewById(R.id.phone_video_button).performClick();
        idle();
        List<DbFile> rows = FileHelper.getInstance().getAllAscByTimeDesc();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(Constants.MEDIA_TYPE_VIDEO_IRGD), rows.get(0).getType());
        String path = rows.get(0).getPath();
        assertTrue(path, path.endsWith(".irgd"));

        GuideJNI reader = new GuideJNI();
        // The test expects 1 from openRecord before it reads the header.
        assertEquals(1, reader.openRecord(path));
        VideoHeader header = new VideoHeader();
        reader.getRecordHeaderInfo(header);
        reader.closeRecord();
        assertTrue("frames " + header.video_frames, header.video_frames >= 3);

        ActivityController<AnalyzeVideoActivity> video = Robolectric.buildActivity(AnalyzeVideoActivity.class,
                new Intent(context, AnalyzeVideoActivity.class).putExtra(Constants.LOCAL_DBFILE, path)).setup();
        // laid out: it starts playing
        video.windowFocusChanged(true);
        TextView videoCentre = (TextView) video.get().findViewById(R.id.center_text);
        waitFor(() -> videoCentre.getText().toString().contains("\u2103"), () -> "video centre " + videoCentre.getText());
        // The video screen is closed here, since tearDown only handles the main one.
        video.pause().stop().destroy();
    }

    /**
     * Page 1 of the pager holds the analyser buttons; the square adds rectangle R0. Its row must
     * show the temperature of the hottest frame pixel under it, prefixed with the max label and a
     * colon.
     */
    @Test
    public void anAddedAnalyserShowsItsTemperature() throws Exception {
        ((ViewPager) activity.findViewById(R.id.guide_pager)).setCurrentItem(1);
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
        pager.findViewById(R.id.guide_object_square).performClick();
        ListView list = (ListView) activity.findViewById(R.id.guide_activity_analyser_listView);
        waitFor(() -> list.getAdapter().getCount() == 1
                && ((AlalyzeTemperature) list.getAdapter().getItem(0)).getMaxAlalyzeTemperature() != null,
                () -> "rows " + list.getAdapter().getCount());
        AlalyzeTemperature row = (AlalyzeTemperature) list.getAdapter().getItem(0);
        assertEquals("R0", row.getAlayzeName());
        // the hottest of the frame's pixels under the rectangle
        short[] y16 = CameraScene.makeY16(W, H);
        // Starting at Short.MIN_VALUE lets any pixel value replace it.
        int max = Short.MIN_VALUE;
        for (PointF p : activityAnalyserPoints()) {
            // Point coordinates are truncated to whole pixels before indexing.
            max = Math.max(max, y16[(int) p.y * W + (int) p.x]);
        }
        assertEquals(activity.getString(R.string.max) + ":"
                + ConvertDataTypeUtils.float2StrWithOneDecimal(CameraScene.objectTemp(max, 0.95f, 25f)),
                row.getMaxAlalyzeTemperature());
    }

    /**
     * A scope recording started first keeps the camera busy, and the test expects 1 from that
     * start. The record button must then show the scope_start_fail toast, leave no dialog showing
     * and stay clickable for another try.
     */
    @Test
    public void aRefusedRecordingStartLetsTheUserTryAgain() throws Exception {
        // the camera is busy with another recording, so it refuses the start
        assertEquals(1, RtspService.scopeStart(folder.newFolder("busy").getPath() + "/other", GuideMedia.ScopeType.Y16Only));
        activity.setModeType(GuideActivity.TYPE_VIDEO);
        View record = activity.findViewById(R.id.phone_video_button);
        record.performClick();
        idle();
        // The other recording is stopped once the refusal has been shown.
        RtspService.scopeStop();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.scope_start_fail)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(record.isClickable());
    }

    /**
     * Taps the video, photo, photo and video cells in that order, each with touch events at the
     * cell's centre in window coordinates. After each tap the tapped cell's text must be yellow.
     */
    @Test
    public void tappingAModeCellSelectsThatMode() {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidetype_view)).getChildAt(0);
        for (int cell : new int[]{0, 1, 1, 0}) {       // video, photo, photo again, video
            TextView tapped = (TextView) strip.getChildAt(cell);
            int[] at = new int[2];
            tapped.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // DOWN and UP share one timestamp and one position, so they form a tap.
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                        at[0] + tapped.getWidth() / 2f, at[1] + tapped.getHeight() / 2f, 0));
            }
            // the 200 ms slide runs as the screen is drawn
            Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth() * 3, strip.getHeight(), Bitmap.Config.ARGB_8888));
            // Two rounds of drawing and 300 ms of looper time cover the 200 ms slide.
            for (int i = 0; i < 2; i++) {
                strip.draw(canvas);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
            assertEquals("cell " + cell, Color.YELLOW, tapped.getCurrentTextColor());
        }
    }

    /** All the pixels of the one analyser on the picture. */
    private PointF[] activityAnalyserPoints() {
        // Returns the points of the first child of the camera view that is an analyser.
        ViewGroup picture = (ViewGroup) activity.findViewById(R.id.home_main_camera);
        for (int i = 0; i < picture.getChildCount(); i++) {
            if (picture.getChildAt(i) instanceof AnalysersInterface) {
                return ((AnalysersInterface) picture.getChildAt(i)).getAllPoints();
            }
        }
        throw new AssertionError("no analyser");
    }

    /**
     * Current text of the centre temperature label.
     */
    private String centre() {
        return ((TextView) activity.findViewById(R.id.center_text)).getText().toString();
    }

    /**
     * Runs the main looper and moves its clock on by 100 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 300 rounds of idle plus 25 ms. The condition is then checked one last time and the
     * state text becomes the failure message.
     */
    private static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(state.call(), condition.call());
    }
}

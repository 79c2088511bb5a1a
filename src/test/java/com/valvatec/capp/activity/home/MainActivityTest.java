/*
 * Tests the home screen's start-up sequence and its navigation under Robolectric. Shared
 * preferences decide whether the user agreement dialog and the help screen come first. The
 * permission request follows, and its result either starts the location service or closes the
 * activity with a toast. Each test reads what the activity started through its shadow's queues of
 * started activities and services, idling the main looper after clicks so posted work runs. setUp
 * points the camera host and ports at the loopback address, so the network checks made on start-up
 * reach only local sockets the test controls.
 */
package com.valvatec.capp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AlbumsActivity;
import com.valvatec.capp.activity.setting.SettingActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.service.LocationService;
import com.valvatec.capp.utils.SharedPrefsUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.stub.camera.CameraControlServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The five permissions in the order the activity is expected to request them. The first-start
     * test compares the requested array to this one as an ordered list, so the order matters.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * Set fresh in setUp. Its preferences and permission grants carry the state the activity reads
     * at start-up.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loopback host, and a port picked by binding to port 0 so the system chooses a free one.
        // The socket closes when the try block ends, leaving a known-free port number, which both
        // the FTP port and the control port are set to.
        XmlSettingUtils.getInstance().setCameraHost("127.0.0.1");
        // nothing listens there: the T120V check finds no camera
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            XmlSettingUtils.getInstance().setCameraFtpPort(free.getLocalPort());
            XmlSettingUtils.getInstance().setCameraControlPort(free.getLocalPort());
        }
    }

    /**
     * Runs the tasks queued on the main looper now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A start after the agreement and help were seen, with the five permissions granted. */
    private MainActivity startReady() {
        // Permissions are granted before the activity is built, so its start-up check finds them
        // already held.
        SharedPrefsUtils.putBooleanValue(app, "isShowUserAgreement", false);
        SharedPrefsUtils.putIntValue(app, "version_code", 1);
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The classes and actions of the activities started since the last call. */
    private static List<String> started(MainActivity activity) {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return started;
    }

    /**
     * One result code per requested permission, for passing to onRequestPermissionsResult; for
     * example, all(GRANTED) gives five granted codes.
     */
    private static int[] all(int result) {
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, result);
        return results;
    }

    @Test
    public void firstStartAsksAgreementThenHelpAndPermissions() {
        // With empty preferences the agreement dialog comes first, and no permission has been
        // asked for yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Accepting stores the flag as false, opens the help screen and only then asks for the
        // permissions.
        agreement.findViewById(R.id.user_agreement_ok).performClick();
        idle();
        assertFalse(agreement.isShowing());
        assertFalse(SharedPrefsUtils.getBooleanValue(app, "isShowUserAgreement", true));
        assertTrue(started(activity).contains(HelpActivity.class.getName()));
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // The shadow's grant is set before the result is delivered, so any permission check made
        // inside the callback agrees with the reported results.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(0, PERMISSIONS, all(PackageManager.PERMISSION_GRANTED));
        // A granted result starts the location service.
        assertEquals(LocationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The filter button opens a dialog whose layout holds the seekbarH bar.
        activity.findViewById(R.id.main_filter).performClick();
        idle();
        Dialog hsb = ShadowDialog.getLatestDialog();
        assertTrue(hsb.isShowing());
        assertNotNull(hsb.findViewById(R.id.seekbarH));
    }

    @Test
    public void afterTheFirstStartTheHomeScreenLocatesAgainOnItsReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_ok).performClick();
        idle();
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.get().onRequestPermissionsResult(0, PERMISSIONS, all(PackageManager.PERMISSION_GRANTED));
        // back from the help screen
        controller.pause().resume();
        // The service queue was not drained after the grant, so both starts are still queued when
        // counted: one from the granted result and one from the resume that follows.
        int located = 0;
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedService()) != null; ) {
            located += LocationService.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(2, located);
    }

    @Test
    public void cancellingTheAgreementLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_cancel).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The flag is read with a default of false, so only a stored true passes.
        assertTrue(SharedPrefsUtils.getBooleanValue(app, "isShowUserAgreement", false));
        // neither help nor the permission prompt comes up behind a user who declined
        assertTrue(started(activity).isEmpty());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusedPermissionsLeave() {
        SharedPrefsUtils.putBooleanValue(app, "isShowUserAgreement", false);
        SharedPrefsUtils.putIntValue(app, "version_code", 1);
        // Only CAMERA reports that a rationale should be shown, and that is enough for the
        // activity to show its rationale dialog before requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // rationale first; cancelling it is a denial
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The activity finishes and shows a toast asking for the permission.
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.applied_for_the_permission_to_use_the_application),
                ShadowToast.getTextOfLatestToast());

        // a denial with no rationale left is "never ask again"
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Every permission is denied while CAMERA has no rationale left, so the activity closes
        // with the toast that tells the user to reopen the permissions.
        activity.onRequestPermissionsResult(0, PERMISSIONS, all(PackageManager.PERMISSION_DENIED));
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.reopen_the_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = startReady();
        // Three seconds of looper time pass, so the timed hiding of the logo has run before any
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.tp_logo).getVisibility());

        // Each row pairs a button id with the activity class its click must start. The next
        // started intent is read right after each click, so a button that starts nothing fails on
        // a null intent.
        Object[][] buttons = {{R.id.main_camera, GuideActivity.class}, {R.id.main_setting, SettingActivity.class},
                {R.id.main_album, AlbumsActivity.class}, {R.id.main_guide, HelpActivity.class}};
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
        // The Wi-Fi button starts the system picker by action, with both extras set to true.
        activity.findViewById(R.id.main_wifi).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", wifi.getAction());
        assertTrue(wifi.getBooleanExtra("extra_prefs_show_button_bar", false));
        assertTrue(wifi.getBooleanExtra("wifi_enable_next_on_connect", false));

        // on the TP series page the camera entry is off
        ((ViewPager) activity.findViewById(R.id.main_guide_pager)).setCurrentItem(3, false);
        // Page 3 was selected without smooth scrolling, so the change took effect at once and the
        // camera button is already disabled.
        assertFalse(activity.findViewById(R.id.main_camera).isClickable());
    }

    @Test
    public void twoBacksWithinTwoAndAHalfSecondsLeave() {
        MainActivity activity = startReady();
        // One ACTION_DOWN back event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the leave hint.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.back_app_tip), ShadowToast.getTextOfLatestToast());
        // 3000 ms is past the 2500 ms window, so the next press counts as a new first press and
        // the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // 2000 ms later, the third press falls inside the window opened by the second, so the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeOnTheCameraWifiAsksTheDeviceTypeAndFindsAT120V() throws Exception {
        // The fake control server binds to a free port (port 0) and reports the device type
        // "B320V".
        CameraControlServer control = new CameraControlServer(0);
        control.setDeviceType("B320V");
        XmlSettingUtils.getInstance().setCameraControlPort(control.getPort());
        // a T120V greets on its FTP port with its own line
        final ServerSocket ftp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The FTP port points at a listener that takes one connection. The greeter thread accepts
        // one client, writes the flag line ending in CRLF as ASCII bytes and closes; its errors
        // are ignored because the assertions below decide the outcome.
        XmlSettingUtils.getInstance().setCameraFtpPort(ftp.getLocalPort());
        Thread greeter = new Thread(() -> {
            try (Socket s = ftp.accept(); OutputStream out = s.getOutputStream()) {
                out.write((Constants.T120V_STR_FLAG + "\r\n").getBytes("US-ASCII"));
            } catch (Exception ignored) {
            }
        });
        greeter.start();
        // The active network is reported as a connected Wi-Fi network before the activity starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            startReady();
            // join waits at most 5 s for the greeting to be sent. Polling follows because the two
            // values may be set after startReady returns.
            greeter.join(5000);
            // Polls up to 100 times with 50 ms sleeps, about 5 s, until both the device type and
            // the T120V version are set.
            for (int i = 0; i < 100 && (ClientManager.getInstance().getDeviceType() == null
                    || MainApp.getMainApp().getGuideCameraConfig().getVersion() != VersionFactory.VERSION.VERSION_T120V); i++) {
                Thread.sleep(50);
            }
            assertEquals("B320V", ClientManager.getInstance().getDeviceType());
            assertEquals(VersionFactory.VERSION.VERSION_T120V, MainApp.getMainApp().getGuideCameraConfig().getVersion());
        } finally {
            // The listener and the control server are closed even on failure, so their ports and
            // threads do not outlive the test.
            ftp.close();
            control.stop();
        }
    }
}

package com.valvatec.capp.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AlbumsActivity;
import com.valvatec.capp.activity.analyze.AnalyzeImageActivity;
import com.valvatec.capp.activity.home.GuideActivity;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.image.activity.TPImageEditActivity;
import com.valvatec.stub.camera.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start (not a test; the default test run leaves it out, `mvn -B test -Pstart` runs
 * it): the stand-in camera on 127.0.0.1, the phone on its Wi-Fi, then the launcher activity as a
 * person meets it: the agreement, help, the permissions, then each screen the home screen opens.
 * A PNG of each screen shown goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private static final File SCREENS = new File("target/screens");
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private final List<Object> services = new ArrayList<>();
    private Application app;
    private StandInCamera camera;
    private int shot;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        int ftpPort = freePort();
        camera = new StandInCamera(Files.createTempDirectory("camera").toFile(), 0, ftpPort);
        XmlSettingUtils.getInstance().setCameraFtpPort(ftpPort);
        try {
            run(camera);
        } finally {
            camera.stop();
        }
    }

    private void run(StandInCamera camera) throws Exception {
        XmlSettingUtils settings = XmlSettingUtils.getInstance();
        settings.setCameraHost("127.0.0.1");
        settings.setCameraControlPort(camera.getControlPort());
        settings.setCameraVoicePort(camera.getVoiceServer().getPort());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // the launcher's entry for this app
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> home = Robolectric.buildActivity(activityClass(launch), launch).setup();
        Activity main = home.get();
        pause(500);
        shoot("splash_agreement", main);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_ok));

        // help opens after an install; a person reads it and goes back
        for (Intent intent : started(main)) {
            visit(intent, main);
        }
        // the system's permission prompt: the person allows all five
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(0, PERMISSIONS, granted());
        runServices(main);
        pause(3000);
        shoot("home", main);

        int[] buttons = {R.id.main_camera, R.id.main_album, R.id.main_setting, R.id.main_guide, R.id.main_wifi};
        for (int id : buttons) {
            click(main.findViewById(id));
            for (Intent intent : started(main)) {
                home.pause().stop();
                visit(intent, main);
                home.restart().start().resume();
                pause(500);
            }
        }
        click(main.findViewById(R.id.main_filter));
        pause(500);
        shoot("hsb_filter", main);
        home.pause().stop().destroy();
        System.out.println("screens written to " + SCREENS.getAbsolutePath());
    }

    /**
     * Shows the screen an intent opens, as the system would, shoots it, follows the buttons next
     * names into the screens they open, and leaves it with Back.
     */
    private void visit(Intent intent, Activity from, int... next) throws Exception {
        if (intent.getComponent() == null) {
            // a system screen (the Wi-Fi picker): not part of the app
            System.out.println("system screen, not shown: " + intent.getAction());
            return;
        }
        Class<? extends Activity> cls = activityClass(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        runServices(controller.get());
        pause(1500);
        shoot(cls.getSimpleName(), controller.get());
        tour(controller.get());
        if (next.length > 0) {
            follow(controller.get(), next);
        }
        controller.get().onBackPressed();
        pause(300);
        controller.pause().stop().destroy();
        started(controller.get());
    }

    /** What a person does on a screen beyond looking at it: the panels it opens, the screens beyond. */
    private void tour(Activity activity) throws Exception {
        if (activity instanceof GuideActivity) {
            click(activity.findViewById(R.id.guide_object));
            shoot("camera_isotherms", activity);
            ViewPager pager = activity.findViewById(R.id.guide_pager);
            pager.setCurrentItem(1);
            click(pager.findViewById(R.id.guide_object_square));
            pause(1000);
            shoot("camera_analysers", activity);
            click(activity.findViewById(R.id.param_button_view));
            shoot("camera_parameters", activity);
            // a screen drawn again after its parameter wheels have drawn
            shoot("camera_parameters", activity);
            click(activity.findViewById(R.id.back_guide_clickimageview));
            click(activity.findViewById(R.id.phone_video_button));
            pause(1500);
            // the photo just taken: the viewer, its edit hub and the analysis
            follow(activity, R.id.fos_img_display, R.id.edit_layout, R.id.analyze_layout);
        } else if (activity instanceof AnalyzeImageActivity) {
            click(activity.findViewById(R.id.object_square));
            shoot("analysis_analysers", activity);
        } else if (activity instanceof AlbumsActivity) {
            ListView albums = activity.findViewById(R.id.album_list_view);
            albums.performItemClick(albums.getChildAt(1), 1, 1);
            for (Intent intent : started(activity)) {
                visit(intent, activity);
            }
            // a TP image from the camera: its edit hub and the analysis
            File[] tp = new File(camera.getRoot(), "DCIM/100MEDIA").listFiles();
            visit(new Intent(app, TPImageEditActivity.class).putExtra("ifr_full_path", tp[0].getPath()),
                    activity, R.id.tp_analyze_layout);
        }
    }

    /** Clicks the first button and visits what it opens, following the rest from there. */
    private void follow(Activity activity, int... next) throws Exception {
        click(activity.findViewById(next[0]));
        for (Intent intent : started(activity)) {
            visit(intent, activity, Arrays.copyOfRange(next, 1, next.length));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the services an activity started, as the system would. */
    @SuppressWarnings("unchecked")
    private void runServices(Activity activity) throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
        }
    }

    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null || !i.getAction().contains("REQUEST_PERMISSIONS")) {
                intents.add(i);
            }
        }
        return intents;
    }

    private static void click(View view) {
        view.performClick();
        pause(300);
    }

    /** Lets the app's main thread run for a while, the clock going on, and its workers too. */
    private static void pause(int ms) {
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The activity's window with the dialog shown over it, if any, into the next PNG. */
    private void shoot(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(SCREENS, String.format("%02d_%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getName());
    }

    private static int[] granted() {
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}

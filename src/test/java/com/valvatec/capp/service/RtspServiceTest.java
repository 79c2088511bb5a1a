/*
 * Runs RtspService against a local CameraControlServer and checks two things: Y16 frames reach a
 * GuideCameraSurface with the palette set over the control channel, and audio packets play with
 * their channel count. setUp points the settings at the server and registers a receiver that
 * answers the service's broadcast by handing the Surface to RtspService. It then starts the
 * service and waits for status 4 and an open state of 1. Frames arrive on other threads, so the
 * Surface's fields are volatile. waitFor polls them while draining the main looper.
 */
package com.valvatec.capp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;


import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.stub.camera.CameraControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RtspServiceTest {

    private CameraControlServer server;
    private ServiceController<RtspService> service;
    private final Surface surface = new Surface();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which getPort reads back for the settings.
        server = new CameraControlServer(0);
        XmlSettingUtils.getInstance().setCameraHost("127.0.0.1");
        XmlSettingUtils.getInstance().setCameraControlPort(server.getPort());
        // the live screen's answer to the service's broadcast
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RtspService.setGuideMediaCallBack(surface);
            }
        }, new IntentFilter(Constants.BROADCAST_ACTION));
        service = Robolectric.buildService(RtspService.class).create().startCommand(0, 1);
        // Waits until onY8Y16Status reports 4; on timeout the failure message shows the last
        // status seen.
        waitFor(() -> surface.status == 4, () -> "stages running: " + surface.status);
        assertEquals(1, RtspService.returnOpenState());
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops, while its connection is still open.
        service.destroy();
        server.stop();
    }

    @Test
    public void y16FramesCarryThePaletteTheControlChannelSet() throws Exception {
        // Sends palette 3 over the control channel, then waits for a Y16 frame carrying that
        // palette index.
        ClientManager.getInstance().sendPalletOrder(3);
        waitFor(() -> surface.palette == 3, () -> "palette " + surface.palette);
        // A Y16 frame holds one short per pixel, so its length equals width times height.
        assertEquals(surface.width * surface.height, surface.y16Length);
    }

    @Test
    public void monoAndStereoSoundPlaysWithItsChannels() {
        List<Integer> channels = new ArrayList<>();
        // Records the channel count of each audio write Robolectric sees.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> channels.add(format.getChannelCount()));
        GuideMedia media = new GuideMedia();
        media.OnY8CameraDataTreatAudioDataArrived(8000, 1, new byte[320]);
        media.OnY8CameraDataTreatStateChanged(0);      // stopped: the next packet builds a new track
        media.OnY8CameraDataTreatAudioDataArrived(8000, 2, new byte[320]);
        // One entry per packet, in order: mono then stereo.
        assertEquals(Arrays.asList(1, 2), channels);
    }

    /**
     * Polls up to 400 times, 25 ms apart, about ten seconds in all. Each round idles the main
     * looper so broadcasts and posted callbacks run. The final assert fails with the state message
     * if the condition is still false.
     */
    private static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(state.call(), condition.call());
    }

    /** Stands for the live screen. */
    private static class Surface implements GuideCameraSurface {
        /**
         * Last value passed to onY8Y16Status.
         */
        volatile int status;
        /**
         * Stays at -1 until the first Y16 frame, so it can't match a palette index by accident.
         */
        volatile int palette = -1;
        volatile int width;
        volatile int height;
        volatile int y16Length;

        @Override
        public void onY8Y16Status(int state) {
            status = state;
        }

        @Override
        public void OnY8CameraDataTreatYUVDataArrived(int imgWidth, int imgHeight, byte[] yData, byte[] uData,
                                                      byte[] vData) {
        }

        @Override
        public void OnY16CameraDataTreatY16DataArrived(short[] y16Data, int palette_index, int emiss, int emiss_type,
                                                       int ambient, int humidity, int distance, int reflectT,
                                                       int y16Width, int y16height, int manual_mapping,
                                                       int tmax_mapping, int tmin_mapping, int iso_type, int iso_tmax,
                                                       int iso_tmin, int iso_color, int iso_othercolor,
                                                       int temp_range_index, int temp_range_max, int temp_range_min,
                                                       int len_index) {
            // Keeps the size, array length and palette of the latest Y16 frame for the tests to
            // compare.
            width = y16Width;
            height = y16height;
            y16Length = y16Data.length;
            palette = palette_index;
        }

        @Override
        public void onSlapFinish(boolean isSuc) {
        }

        /**
         * The tests use only status and Y16 frames, so the other callbacks do nothing or return
         * null.
         */
        @Override
        public GuideAnalyser[] getCurrentAnalysers() {
            return null;
        }

        @Override
        public GuideFileParam generateFileParam() {
            return null;
        }

        @Override
        public String onGetMeasureParamFromFile(int index) {
            return null;
        }

        @Override
        public String onSaveMeasureParamToFile(int index) {
            return null;
        }
    }
}

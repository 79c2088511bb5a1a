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
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.stub.camera.CameraControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RtspServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraControlServer server;
    private ServiceController<RtspService> service;
    private final Surface surface = new Surface();

    @Before
    public void setUp() throws Exception {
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
        waitFor(() -> surface.status == 4, () -> "stages running: " + surface.status);
        assertEquals(1, RtspService.returnOpenState());
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void y16FramesCarryThePaletteTheControlChannelSet() throws Exception {
        ClientManager.getInstance().sendPalletOrder(3);
        waitFor(() -> surface.palette == 3, () -> "palette " + surface.palette);
        assertEquals(surface.width * surface.height, surface.y16Length);
    }

    @Test
    public void slapWritesARadiometricJpegWithTheFrameMaxTemperature() throws Exception {
        File photo = new File(folder.getRoot(), "IRI_1.jpg");
        assertEquals(1, RtspService.slap(photo.getPath()));
        waitFor(() -> surface.slapResult != null, () -> "no slap result");
        assertTrue(surface.slapResult);

        GuideJniJpegWrapper wrapper = new GuideJniJpegWrapper();
        assertTrue(wrapper.openFile(photo.getPath()));
        float max = -Float.MAX_VALUE;
        for (float t : wrapper.getTempArray()) {
            max = Math.max(max, t);
        }
        // unlocked, the camera maps each frame over its own range
        assertEquals(surface.tmaxMapping / 10f, max, 0.1f);
    }

    @Test
    public void aRecordingOpensInTheRecordReader() throws Exception {
        String path = new File(folder.getRoot(), "IRI_2").getPath();
        assertEquals(1, RtspService.scopeStart(path, GuideMedia.ScopeType.Y16Only));
        Thread.sleep(1000);
        assertEquals(1, RtspService.scopeStop());

        GuideJNI reader = new GuideJNI();
        assertTrue(reader.openRecord(path + ".irgd") > 0);
        VideoHeader header = new VideoHeader();
        reader.getRecordHeaderInfo(header);
        assertTrue(header.video_frames >= 3);
        short[] y16 = new short[header.video_width * header.video_height];
        assertEquals(1, reader.getRecordCurrFrameY16Data(y16));
        reader.closeRecord();
    }

    private static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(state.call(), condition.call());
    }

    /** Stands for the live screen. */
    private static class Surface implements GuideCameraSurface {
        volatile int status;
        volatile int palette = -1;
        volatile int width;
        volatile int height;
        volatile int y16Length;
        volatile int tmaxMapping;
        volatile Boolean slapResult;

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
            width = y16Width;
            height = y16height;
            y16Length = y16Data.length;
            tmaxMapping = tmax_mapping;
            palette = palette_index;
        }

        @Override
        public void onSlapFinish(boolean isSuc) {
            slapResult = isSuc;
        }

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

/*
 * Runs ClientManager against a local CameraControlServer, whose port and host are written into
 * XmlSettingUtils before each test. Replies arrive asynchronously, so each test polls with short
 * sleeps until a state changes or a time limit runs out. The tests cover the device-type reply,
 * the lock flag that stays pending until the camera holds the lock, and a temperature range the
 * camera accepts, which the colored tape shows and sends back once.
 */
package com.valvatec.capp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.guidelibrary.stub.CameraState;
import com.valvatec.stub.camera.CameraControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {

    private CameraControlServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getPort then supplies the real one to the
        // client settings.
        server = new CameraControlServer(0);
        XmlSettingUtils.getInstance().setCameraHost("127.0.0.1");
        XmlSettingUtils.getInstance().setCameraControlPort(server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceTypeRequestGetsTheCameraDeviceType() throws Exception {
        server.setDeviceType("D384A");
        ClientManager.getInstance().sendDeviceTypeRequest();
        // Polls up to 100 times at 50 ms, about 5 seconds, for the asynchronous reply.
        for (int i = 0; i < 100 && ClientManager.getInstance().getDeviceType() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("D384A", ClientManager.getInstance().getDeviceType());
    }

    @Test
    public void lockIsPendingUntilTheCameraHasTakenIt() throws Exception {
        ClientManager manager = ClientManager.getInstance();
        manager.sendLock(true);
        // isSetLock is true straight after sending and is expected to clear once the camera has
        // taken the lock, which CameraState then shows as 1.
        assertTrue(manager.isSetLock());
        for (int i = 0; i < 100 && manager.isSetLock(); i++) {
            Thread.sleep(50);
        }
        assertFalse(manager.isSetLock());
        assertEquals(1, CameraState.CURRENT.copy().lock);
    }

    @Test
    public void aRangeTheCameraTookShowsOnTheTapeWhichSendsItBackOnce() throws Exception {
        ClientManager manager = ClientManager.getInstance();
        final AtomicInteger sentBack = new AtomicInteger();
        ColoredTapeView tape = new ColoredTapeView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // as the live screen does: the tape's ranges go to the camera
        tape.setColoredTapeListener(new RangeSender(sentBack));
        // The tape starts at 20..30, so the incoming 25..35 range differs from what it already
        // shows.
        tape.setLowHight(20f, 30f);
        manager.setmColoredTapeView(tape);
        try {
            // The manager takes the high value first and the low value second, here 35 and 25.
            manager.sendLowHighTemperature(35f, 25f);
            // About one second of main-looper draining and sleeps lets the reply reach the tape
            // and any send-back finish.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            // Clears the view from the singleton manager even if the wait fails, so later tests do
            // not update this tape.
            manager.setmColoredTapeView(null);
        }
        assertEquals(35f, tape.getMaxT(), 0.01f);
        assertEquals(25f, tape.getMinT(), 0.01f);
        // the range it already shows is not taken (and sent) again
        assertEquals(1, sentBack.get());
        assertFalse(manager.isSetHighLow());
    }

    /**
     * Stands in for the live screen: it counts each range the tape reports and forwards it to the
     * manager; the other callbacks do nothing.
     */
    private static class RangeSender implements ColoredTapeView.OnColoredTapeListener {
        private final AtomicInteger sent;

        RangeSender(AtomicInteger sent) {
            this.sent = sent;
        }

        @Override
        public void sendDimming(float minT, float maxT) {
            sent.incrementAndGet();
            // The listener supplies min then max, while sendLowHighTemperature takes max then min,
            // so the arguments are swapped here.
            ClientManager.getInstance().sendLowHighTemperature(maxT, minT);
        }

        @Override
        public void onIsothermChanged(Isotherm isotherm) {
        }

        @Override
        public void setLock(float highTemperature, float lowTemperature) {
        }

        @Override
        public void manualDimming() {
        }

        @Override
        public void sendAutoDimmerMode() {
        }

        @Override
        public void onColorTapePopup() {
        }

        @Override
        public void onHighWheelChanged(float highTemperature, float lowTemperature) {
        }

        @Override
        public void onLowWheelChanged(float highTemperature, float lowTemperature) {
        }
    }
}

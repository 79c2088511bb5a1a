package com.valvatec.capp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.guidelibrary.stub.CameraState;
import com.valvatec.stub.camera.CameraControlServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {

    private CameraControlServer server;

    @Before
    public void setUp() throws Exception {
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
        for (int i = 0; i < 100 && ClientManager.getInstance().getDeviceType() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("D384A", ClientManager.getInstance().getDeviceType());
    }

    @Test
    public void lockIsPendingUntilTheCameraHasTakenIt() throws Exception {
        ClientManager manager = ClientManager.getInstance();
        manager.sendLock(true);
        assertTrue(manager.isSetLock());
        for (int i = 0; i < 100 && manager.isSetLock(); i++) {
            Thread.sleep(50);
        }
        assertFalse(manager.isSetLock());
        assertEquals(1, CameraState.CURRENT.copy().lock);
    }
}

/*
 * Runs GuideFtpClient against a CameraFtpServer on a free local port, serving a temporary camera
 * folder seeded with two photos under SourceImage. Downloads and deletes report through callbacks
 * with GuideFtpClient step codes, which the tests capture in one-element arrays. The server is
 * stopped after each test.
 */
package com.valvatec.modules.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvatec.stub.camera.CameraFtpServer;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GuideFtpClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraFtpServer server;
    private GuideFtpClient client;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = folder.newFolder("camera");
        int port;
        // The port of a briefly opened server socket, closed before CameraFtpServer binds the same
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new CameraFtpServer(root, port);
        client = new GuideFtpClient("127.0.0.1", port, "ftp", "ftp");
        // Files.write creates no folders, so SourceImage must already exist under root once the
        // server is built.
        Files.write(new File(root, "SourceImage/IR_1.jpg").toPath(), new byte[]{1, 2, 3, 4, 5});
        Files.write(new File(root, "SourceImage/IR_2.jpg").toPath(), new byte[]{6, 7});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsDownloadsAndDeletes() throws Exception {
        // Names are sorted before comparing, because the listing order is not fixed.
        FTPFile[] files = client.listFiles("/SourceImage", FTPFile::isFile, null);
        List<String> names = new ArrayList<>();
        for (FTPFile file : files) {
            names.add(file.getName());
        }
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("IR_1.jpg", "IR_2.jpg"), names);

        final int[] step = {-1};
        // The local folder does not exist yet; the successful download still leaves the file
        // there.
        File local = new File(folder.getRoot(), "local/IR_1.jpg");
        client.downloadSingleFile("/SourceImage/IR_1.jpg", local.getAbsolutePath(),
                (currentStep, size, file) -> step[0] = currentStep, null);
        assertEquals(GuideFtpClient.FTP_DOWN_SUCCESS, step[0]);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(local.toPath()));

        client.deleteSingleFile("/SourceImage/IR_2.jpg");
        assertFalse(new File(root, "SourceImage/IR_2.jpg").exists());
    }

    @Test
    public void askingForAMissingFileReportsItAndWritesNothing() throws Exception {
        // report[1] starts non-null, so the assertNull below proves the callback passed null as
        // the file.
        final Object[] report = {null, "unset"};
        File local = new File(folder.getRoot(), "local/none.jpg");
        client.downloadSingleFile("/SourceImage/none.jpg", local.getAbsolutePath(),
                (currentStep, size, file) -> {
                    report[0] = currentStep;
                    report[1] = file;
                }, null);
        assertEquals(GuideFtpClient.FTP_FILE_NOTEXISTS, report[0]);
        assertNull(report[1]);
        assertFalse(local.exists());
    }

    @Test
    public void missingOrRefusedDownloadsFailAndCloseTheirConnections() throws Exception {
        final int[] step = {-1};
        File local = new File(folder.getRoot(), "local/IR_1.jpg");
        // more than the server's ten logins; a folder's path is refused by RETR
        for (int i = 0; i < 14; i++) {
            // Twelve missing-file downloads exceed the ten logins, so each must have closed its
            // connection. The last two ask for a folder and fail, and a real download still
            // succeeds afterwards.
            client.downloadSingleFile(i < 12 ? "/SourceImage/none.jpg" : "/SourceImage",
                    local.getAbsolutePath(), (currentStep, size, file) -> step[0] = currentStep, null);
            assertEquals(i < 12 ? GuideFtpClient.FTP_FILE_NOTEXISTS : GuideFtpClient.FTP_DOWN_FAIL, step[0]);
        }
        client.downloadSingleFile("/SourceImage/IR_1.jpg", local.getAbsolutePath(),
                (currentStep, size, file) -> step[0] = currentStep, null);
        assertEquals(GuideFtpClient.FTP_DOWN_SUCCESS, step[0]);
    }

    @Test
    public void aRefusedLoginIsReportedAsEachCallsFailure() throws Exception {
        // The same user with the wrong password, so the server refuses the login.
        GuideFtpClient stranger = new GuideFtpClient("127.0.0.1", client.getServerPort(), "ftp", "wrong");
        final int[] step = {-1, -1};
        stranger.downloadSingleFile("/SourceImage/IR_1.jpg", new File(folder.getRoot(), "x.jpg").getAbsolutePath(),
                (currentStep, size, file) -> step[0] = currentStep, null);
        stranger.deleteSingleFile("/SourceImage/IR_2.jpg", (currentStep, path) -> step[1] = currentStep, null);
        assertEquals(GuideFtpClient.FTP_DOWN_FAIL, step[0]);
        assertEquals(GuideFtpClient.FTP_DELETEFILE_FAIL, step[1]);
        // The refused delete left the file in place.
        assertTrue(new File(root, "SourceImage/IR_2.jpg").exists());
    }

    @Test
    public void anUploadIntoAFolderThatCannotBeEnteredFails() throws Exception {
        File photo = folder.newFile("IR_3.jpg");
        // The failed upload writes nothing at the server root either; the upload into /Reports
        // then succeeds.
        assertFalse(client.uploadSingleFile(photo, "/Reports/2024"));
        assertFalse(new File(root, "IR_3.jpg").exists());
        assertTrue(client.uploadSingleFile(photo, "/Reports"));
        assertTrue(new File(root, "Reports/IR_3.jpg").exists());
    }
}

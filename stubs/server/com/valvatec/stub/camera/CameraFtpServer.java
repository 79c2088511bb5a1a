/*
 * Stand-in for the camera's FTP server (the camera is a device that cannot be had here): an
 * Apache FtpServer on 127.0.0.1 serving a local folder laid out as the camera's, user and
 * password "ftp", as GuideFtpClient and FtpActivity expect.
 */
package com.valvatec.stub.camera;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class CameraFtpServer {

    /** The folders the camera keeps (Config's FTP paths and the T120V /DCIM). */
    public static final String[] FOLDERS = {"SourceImage", "SourceVideo", "SourceVideoY16", "SouceVideoY16",
            "ThumbnailImage", "ThumbnailVideo", "DCIM"};

    private final FtpServer server;

    /**
     * Lays out the camera's folders under root and serves them on 127.0.0.1:port.
     */
    public CameraFtpServer(File root, int port) throws FtpException {
        for (String folder : FOLDERS) {
            new File(root, folder).mkdirs();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftp");
        user.setPassword("ftp");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}

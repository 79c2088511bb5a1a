/*
 * Stand-in for the camera's control server (the camera is a device that cannot be had here): it
 * answers the commands of ClientManager (its protocol is described at the top of ClientManager)
 * on 127.0.0.1 and applies them to CameraState, so that they show in the stand-in stream's next
 * frames. The device type it answers is its setting.
 */
package com.valvatec.stub.camera;

import com.valvatec.guidelibrary.stub.CameraState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class CameraControlServer {

    private final ServerSocket serverSocket;

    /** Serves on 127.0.0.1:port; port 0 takes a free one (see getPort). */
    public CameraControlServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "camera-control");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setDeviceType(String deviceType) {
        synchronized (CameraState.CURRENT) {
            CameraState.CURRENT.deviceType = deviceType;
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread client = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "camera-control-client");
            client.setDaemon(true);
            client.start();
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                out.write(answer(line.trim()) + "\n");
                out.flush();
            }
        } catch (IOException ignored) {
            // the app went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Applies one request to CameraState and makes its answer line. */
    String answer(String request) {
        String[] f = request.split(" ");
        String command = f[0];
        CameraState s = CameraState.CURRENT;
        try {
            synchronized (s) {
                switch (command) {
                    case "DEVICE_TYPE":
                        return "OK DEVICE_TYPE " + s.deviceType;
                    case "PALETTE":
                        s.palette = Integer.parseInt(f[1]);
                        return "OK PALETTE " + s.palette;
                    case "EMISS":
                        s.emiss = Integer.parseInt(f[1]);
                        return "OK EMISS " + s.emiss;
                    case "REFLECT_T":
                        s.reflectT = Integer.parseInt(f[1]) * 10;
                        return "OK REFLECT_T " + f[1];
                    case "DISTANCE":
                        s.distance = Integer.parseInt(f[1]);
                        return "OK DISTANCE " + s.distance;
                    case "HUMIDITY":
                        s.humidity = Integer.parseInt(f[1]);
                        return "OK HUMIDITY " + s.humidity;
                    case "LOCK":
                        // locking keeps the range the camera was showing
                        s.lock = "1".equals(f[1]) ? 1 : 0;
                        return "OK LOCK " + s.lock;
                    case "RANGE":
                        s.tmaxMapping = tenths(f[1]);
                        s.tminMapping = tenths(f[2]);
                        s.lock = 1;
                        return "OK RANGE " + f[1] + " " + f[2];
                    case "ISOTHERM":
                        s.isoType = Integer.parseInt(f[1]);
                        s.isoMax = tenths(f[2]);
                        s.isoMin = tenths(f[3]);
                        s.isoColor = Integer.parseInt(f[4]);
                        s.isoOtherColor = Integer.parseInt(f[5]);
                        return request.replaceFirst("^ISOTHERM", "OK ISOTHERM");
                    case "FOCUS":
                        // a fixed-focus picture: the lens has nothing to move
                        return "OK FOCUS " + Integer.parseInt(f[1]);
                    case "HUMAN":
                        return String.format(Locale.US, "OK HUMAN %d %d %.1f %.1f %.1f", s.bodyTempReflected ? 1 : 0,
                                s.speedyScreening ? 1 : 0, s.shutterTempInit, s.bodyMaxMapping, s.bodyMinMapping);
                    default:
                        return "ERR " + command + " unknown";
                }
            }
        } catch (RuntimeException e) {
            return "ERR " + command + " bad arguments";
        }
    }

    private static int tenths(String celsius) {
        return Math.round(Float.parseFloat(celsius) * 10);
    }
}

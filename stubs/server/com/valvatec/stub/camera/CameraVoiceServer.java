/*
 * Stand-in for the camera's voice intercom (the camera is a device that cannot be had here): it
 * speaks the protocol of ClientSender (described at its top) on 127.0.0.1. It keeps what the app
 * says (its talk state and the speech bytes received) and can talk to the app itself.
 */
package com.valvatec.stub.camera;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CameraVoiceServer {

    private static final int TYPE_TALK = 1;
    private static final int TYPE_AUDIO = 2;

    private final ServerSocket serverSocket;
    private volatile DataOutputStream out;
    private volatile boolean appTalking;
    private volatile long speechBytes;

    /** Serves on 127.0.0.1:port; port 0 takes a free one (see getPort). */
    public CameraVoiceServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "camera-voice");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Whether the app holds the talk. */
    public boolean isAppTalking() {
        return appTalking;
    }

    /** Bytes of speech received from the app so far. */
    public long getSpeechBytes() {
        return speechBytes;
    }

    /** Whether an app is connected. */
    public boolean isConnected() {
        return out != null;
    }

    /** Talks to the connected app: takes the talk, sends pcm, releases the talk. */
    public synchronized boolean talk(byte[] pcm) {
        DataOutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            send(o, TYPE_TALK, new byte[]{1});
            send(o, TYPE_AUDIO, pcm);
            send(o, TYPE_TALK, new byte[]{0});
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private static void send(DataOutputStream o, int type, byte[] data) throws IOException {
        o.writeByte(type);
        o.writeInt(data.length);
        o.write(data);
        o.flush();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            // the newest app is the one spoken to
            Thread client = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "camera-voice-client");
            client.setDaemon(true);
            client.start();
        }
    }

    private void serve(Socket socket) {
        DataOutputStream mine = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            mine = new DataOutputStream(socket.getOutputStream());
            out = mine;
            while (true) {
                int type = in.readUnsignedByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (type == TYPE_TALK && data.length > 0) {
                    appTalking = data[0] == 1;
                } else if (type == TYPE_AUDIO) {
                    speechBytes += data.length;
                }
            }
        } catch (IOException ignored) {
            // the app went away
        } finally {
            if (out == mine) {
                out = null;
                appTalking = false;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

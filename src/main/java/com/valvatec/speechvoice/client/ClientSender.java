package com.valvatec.speechvoice.client;

import android.os.Handler;
import android.util.Log;

import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.speechvoice.SpeechAudioMedia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The app's end of the camera's voice intercom: one TCP connection to the camera host
 * (XmlSettingUtils) on its intercom port. Either side holds the talk while it speaks.
 *
 * <p>Protocol (ours). Each message is a type byte, a big-endian 4-byte length and that many bytes:
 * <pre>
 *   1 TALK   one byte, 1 when the sender starts talking, 0 when it stops
 *   2 AUDIO  speech, PCM 16-bit little-endian mono at SpeechAudioMedia.SAMPLE_RATE
 * </pre>
 * The other side's talk is told to the handler (MSG_TALK_TAKEN, MSG_TALK_RELEASED) and its speech
 * is played by the SpeechAudioMedia given with it.
 */
public class ClientSender {

    private static final String TAG = "ClientSender";
    private static final int CONNECT_TIMEOUT = 3000;

    public static final int TYPE_TALK = 1;
    public static final int TYPE_AUDIO = 2;

    /** Recording volume, arg1 0..100. */
    public static final int MSG_VOLUME = 2048;
    /** The other side stopped talking. */
    public static final int MSG_TALK_RELEASED = 2050;
    /** The other side started talking. */
    public static final int MSG_TALK_TAKEN = 2053;

    private volatile Handler mHandler;
    private volatile SpeechAudioMedia mMedia;
    private Socket mSocket;
    private DataOutputStream mOut;
    private Thread mReader;

    /** Where the other side's talk and speech go. */
    public void setHandler(Handler handler, SpeechAudioMedia media) {
        mHandler = handler;
        mMedia = media;
    }

    /** Connects to the camera's intercom on a background thread and listens to it. */
    public synchronized void startConnect() {
        if (mReader != null) {
            return;
        }
        final XmlSettingUtils settings = XmlSettingUtils.getInstance();
        final String host = settings.getCameraHost();
        final int port = settings.getCameraVoicePort();
        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(host, port);
            }
        }, "voice-intercom");
        mReader.setDaemon(true);
        mReader.start();
    }

    /** Ends the connection. */
    public synchronized void closeConnect() {
        if (mReader != null) {
            mReader.interrupt();
            mReader = null;
        }
        close();
    }

    public synchronized boolean isConnected() {
        return mSocket != null;
    }

    /** Tells the camera that this side starts (true) or stops talking. */
    public void sendTalk(boolean talking) {
        send(TYPE_TALK, new byte[]{(byte) (talking ? 1 : 0)}, 1);
    }

    /** Sends length bytes of speech. */
    public void sendAudio(byte[] pcm, int length) {
        send(TYPE_AUDIO, pcm, length);
    }

    private void send(int type, byte[] data, int length) {
        synchronized (this) {
            if (mOut == null) {
                return;
            }
            try {
                mOut.writeByte(type);
                mOut.writeInt(length);
                mOut.write(data, 0, length);
                mOut.flush();
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + e);
                close();
            }
        }
    }

    private void listen(String host, int port) {
        Socket socket = new Socket();
        DataInputStream in;
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            in = new DataInputStream(socket.getInputStream());
            synchronized (this) {
                if (Thread.currentThread() != mReader) {
                    socket.close();
                    return;
                }
                mSocket = socket;
                mOut = new DataOutputStream(socket.getOutputStream());
            }
        } catch (IOException e) {
            Log.w(TAG, "no intercom at " + host + ":" + port + ": " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int type = in.readUnsignedByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (type == TYPE_TALK && data.length > 0) {
                    talk(data[0] == 1);
                } else if (type == TYPE_AUDIO) {
                    SpeechAudioMedia media = mMedia;
                    if (media != null) {
                        media.play(data);
                    }
                }
            }
        } catch (IOException e) {
            // closed by either side
        } finally {
            synchronized (this) {
                if (mSocket == socket) {
                    close();
                }
            }
        }
    }

    private void talk(boolean taken) {
        if (!taken) {
            SpeechAudioMedia media = mMedia;
            if (media != null) {
                media.stopPlay();
            }
        }
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(taken ? MSG_TALK_TAKEN : MSG_TALK_RELEASED);
        }
    }

    private synchronized void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        mOut = null;
    }
}

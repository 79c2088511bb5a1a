package com.valvatec.capp.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The camera's control channel: one TCP connection to the camera at the camera host and control
 * port of XmlSettingUtils (by default Constants.HOST and Constants.WIFI_PORT), kept open between
 * commands and opened again when it breaks. Commands go out one at a time from a background
 * thread, in the order they were sent, and their answers are handled on that thread.
 *
 * <p>Protocol (ours). UTF-8 text, one message per line ending in '\n', fields split by one space,
 * numbers in decimal with '.' for the decimal point, colours as signed 32-bit ARGB. The app sends
 * a request line; the camera applies it and answers one line, "OK &lt;COMMAND&gt; [values]", or
 * "ERR &lt;COMMAND&gt; &lt;reason&gt;". An applied change shows in the parameters of the
 * camera's next Y16 frames.
 * <pre>
 *   DEVICE_TYPE                         -&gt; OK DEVICE_TYPE &lt;model code, e.g. C640P&gt;
 *   PALETTE &lt;index&gt;                     -&gt; OK PALETTE &lt;index&gt;
 *   EMISS &lt;emissivity x 100&gt;            -&gt; OK EMISS &lt;emissivity x 100&gt;
 *   REFLECT_T &lt;reflected temp., whole C&gt; -&gt; OK REFLECT_T &lt;C&gt;
 *   DISTANCE &lt;object distance, m x 10&gt;  -&gt; OK DISTANCE &lt;m x 10&gt;
 *   HUMIDITY &lt;relative humidity, %&gt;     -&gt; OK HUMIDITY &lt;%&gt;
 *   LOCK &lt;1 locked range | 0 automatic&gt;  -&gt; OK LOCK &lt;1|0&gt;
 *   RANGE &lt;max C&gt; &lt;min C&gt;              -&gt; OK RANGE &lt;max&gt; &lt;min&gt;  (a manual range, locked)
 *   ISOTHERM &lt;type&gt; &lt;high C&gt; &lt;low C&gt; &lt;color&gt; &lt;otherColor&gt;
 *                                       -&gt; OK ISOTHERM (the same fields)
 *                                          type 0 none, 1 high, 2 low, 3 high-low, 4 middle
 *   FOCUS &lt;0 auto | 1 nearer | 2 farther&gt;  -&gt; OK FOCUS &lt;0|1|2&gt;  (once the lens has moved)
 *   HUMAN                               -&gt; OK HUMAN &lt;bodyTempReflected 1|0&gt; &lt;speedyScreening 1|0&gt;
 *                                          &lt;shutterTempInit C&gt; &lt;maxMapping C&gt; &lt;minMapping C&gt;
 * </pre>
 * The answers to PALETTE, LOCK and RANGE are shown on the live screen's palette button, palette
 * grid and colour tape (those set here), so the screen follows what the camera took.
 */
public class ClientManager {

    private static final String TAG = "ClientManager";
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int ANSWER_TIMEOUT = 3000;
    /** Ranges closer than this are the same range (the camera keeps tenths). */
    private static final float RANGE_SAME = 0.1f;

    private static ClientManager instance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "camera-control");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Socket mSocket;
    private BufferedReader mReader;
    private Writer mWriter;

    private volatile String mDeviceType;
    // requests sent and not answered yet
    private final AtomicInteger mLockPending = new AtomicInteger();
    private final AtomicInteger mHighLowPending = new AtomicInteger();
    private final AtomicInteger mIsothermPending = new AtomicInteger();

    private volatile NotifySyncInterface mNotifySyncInterface;
    private volatile ImageView mPalletView;
    private volatile ColoredTapeView mColoredTapeView;
    private volatile PalletGLAdapter mGlPalletAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Told when the camera has taken an isotherm that the screen should wait to see. */
    public interface NotifySyncInterface {
        void onSyncChange();
    }

    public static synchronized ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    private ClientManager() {
    }

    public void sendDeviceTypeRequest() {
        request("DEVICE_TYPE", null, false);
    }

    /** The camera's model code, null until the camera has answered sendDeviceTypeRequest. */
    public String getDeviceType() {
        return mDeviceType;
    }

    public void sendPalletOrder(int index) {
        request("PALETTE " + index, null, false);
    }

    /** Emissivity in hundredths. */
    public void sendEmissRequest(int emiss) {
        request("EMISS " + emiss, null, false);
    }

    /** Reflected temperature in whole degrees Celsius. */
    public void sendReflectTempRequest(int reflectT) {
        request("REFLECT_T " + reflectT, null, false);
    }

    /** Object distance in tenths of a metre. */
    public void sendObjDistanceRequest(int distance) {
        request("DISTANCE " + distance, null, false);
    }

    public void sendHumidityRequest(int humidity) {
        request("HUMIDITY " + humidity, null, false);
    }

    public void sendLock(boolean lock) {
        request("LOCK " + (lock ? 1 : 0), mLockPending, false);
    }

    /** The manual range, degrees Celsius. */
    public void sendLowHighTemperature(float max, float min) {
        request(String.format(Locale.US, "RANGE %.1f %.1f", max, min), mHighLowPending, false);
    }

    /**
     * Sends an isotherm. With notifySync the sync listener is told once the camera has taken it,
     * so the screen waits for frames that show it.
     */
    public void sendEqualTempLine(EqualTempLine line, boolean notifySync) {
        request(String.format(Locale.US, "ISOTHERM %d %.1f %.1f %d %d", line.type, line.highTemperature,
                line.lowTemperature, line.color, line.otherColor), mIsothermPending, notifySync);
    }

    /** Moves the lens (0 auto focus, 1 nearer, 2 farther); onDone runs on this class's thread once the camera has answered or failed to. */
    public void sendFocus(int type, final Runnable onDone) {
        final String line = "FOCUS " + type;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleAnswer(line, exchange(line), false);
                } catch (IOException e) {
                    Log.w(TAG, "no answer to " + line + ": " + e);
                } finally {
                    if (onDone != null) {
                        onDone.run();
                    }
                }
            }
        });
    }

    /** Asks the C400M for its body-temperature parameters; the answer goes to MainApp.setHumanParam. */
    public void getHumanRequest() {
        request("HUMAN", null, false);
    }

    /** True while a lock change from the app is not answered yet. */
    public boolean isSetLock() {
        return mLockPending.get() > 0;
    }

    /** True while a manual range from the app is not answered yet. */
    public boolean isSetHighLow() {
        return mHighLowPending.get() > 0;
    }

    /** True while an isotherm from the app is not answered yet. */
    public boolean isSetIsotherm() {
        return mIsothermPending.get() > 0;
    }

    public void setNotifySyncInterfaceListener(NotifySyncInterface listener) {
        mNotifySyncInterface = listener;
    }

    /** The palette button: selected while the camera has a palette other than the first. */
    public void setmPalletView(ImageView palletView) {
        mPalletView = palletView;
    }

    /** The colour tape: shows the camera's palette, lock and range. */
    public void setmColoredTapeView(ColoredTapeView coloredTapeView) {
        mColoredTapeView = coloredTapeView;
    }

    /** The palette grid: frames the camera's palette. */
    public void setGlPalletAdapter(PalletGLAdapter adapter) {
        mGlPalletAdapter = adapter;
    }

    private void request(final String line, final AtomicInteger pending, final boolean notifySync) {
        if (pending != null) {
            pending.incrementAndGet();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleAnswer(line, exchange(line), notifySync);
                } catch (IOException e) {
                    Log.w(TAG, "no answer to " + line + ": " + e);
                } finally {
                    if (pending != null) {
                        pending.decrementAndGet();
                    }
                }
            }
        });
    }

    /** Sends one line and reads the answer; a kept connection that has gone stale is opened again once. */
    private String exchange(String line) throws IOException {
        while (true) {
            boolean reused = mSocket != null;
            try {
                if (!reused) {
                    connect();
                }
                mWriter.write(line + "\n");
                mWriter.flush();
                String answer = mReader.readLine();
                if (answer == null) {
                    throw new EOFException("connection closed");
                }
                return answer;
            } catch (IOException e) {
                disconnect();
                if (!reused) {
                    throw e;
                }
            }
        }
    }

    private void connect() throws IOException {
        XmlSettingUtils settings = XmlSettingUtils.getInstance();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(settings.getCameraHost(), settings.getCameraControlPort()),
                    CONNECT_TIMEOUT);
            socket.setSoTimeout(ANSWER_TIMEOUT);
            mReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            mWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        mSocket = socket;
    }

    private void disconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        mReader = null;
        mWriter = null;
    }

    private void handleAnswer(String request, String answer, boolean notifySync) {
        String command = request.split(" ")[0];
        String[] fields = answer.trim().split(" ");
        if (fields.length < 2 || !"OK".equals(fields[0]) || !command.equals(fields[1])) {
            Log.w(TAG, request + " -> " + answer);
            return;
        }
        try {
            switch (command) {
                case "DEVICE_TYPE":
                    mDeviceType = fields[2];
                    break;
                case "PALETTE":
                    showPalette(Integer.parseInt(fields[2]));
                    break;
                case "LOCK":
                    ColoredTapeView lockTape = mColoredTapeView;
                    // a newer lock order on its way makes this answer old
                    if (lockTape != null && mLockPending.get() == 1) {
                        lockTape.remoteSetLock("1".equals(fields[2]));
                    }
                    break;
                case "RANGE":
                    showRange(Float.parseFloat(fields[2]), Float.parseFloat(fields[3]));
                    break;
                case "ISOTHERM":
                    NotifySyncInterface listener = mNotifySyncInterface;
                    if (notifySync && listener != null) {
                        listener.onSyncChange();
                    }
                    break;
                case "HUMAN":
                    HumanParam humanParam = new HumanParam();
                    humanParam.openBodyTempReflected = "1".equals(fields[2]);
                    humanParam.openSpeedyScreeningMode = "1".equals(fields[3]);
                    humanParam.shutterTempInit = Float.parseFloat(fields[4]);
                    humanParam.maxMapping = Float.parseFloat(fields[5]);
                    humanParam.minMapping = Float.parseFloat(fields[6]);
                    MainApp.getMainApp().setHumanParam(humanParam);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // a short or malformed answer
            Log.w(TAG, request + " -> " + answer + ": " + e);
        }
    }

    private void showPalette(final int index) {
        final ImageView view = mPalletView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setSelected(index > 0);
                }
            });
        }
        ColoredTapeView tape = mColoredTapeView;
        if (tape != null) {
            tape.remoteUpdateCurrentIndex(index);
        }
        final PalletGLAdapter adapter = mGlPalletAdapter;
        if (adapter != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * The range the camera took, in degrees Celsius, onto the tape in the unit chosen. The tape
     * sends a range it is given back to the camera, so a range it already shows is left alone.
     */
    private void showRange(float maxC, float minC) {
        ColoredTapeView tape = mColoredTapeView;
        // while newer ranges from the app are on their way (a drag on the tape), this one is old
        if (tape == null || mHighLowPending.get() > 1) {
            return;
        }
        float max = AppUnitManager.convertCByAppUnit(MainApp.getMainApp(), maxC);
        float min = AppUnitManager.convertCByAppUnit(MainApp.getMainApp(), minC);
        if (Math.abs(tape.getMaxT() - max) < RANGE_SAME && Math.abs(tape.getMinT() - min) < RANGE_SAME) {
            return;
        }
        tape.remoteSetLowHigh(max, min);
    }
}

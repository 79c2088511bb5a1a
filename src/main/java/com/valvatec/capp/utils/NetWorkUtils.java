package com.valvatec.capp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvatec.capp.constant.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The phone's network and the camera on it.
 */
public class NetWorkUtils {

    private static final int TIMEOUT = 3000;

    /** True while the phone's active network is a connected Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * True when the camera is a T120V, which greets on its FTP port with Constants.T120V_STR_FLAG.
     * Connects to the camera host and FTP port of XmlSettingUtils and reads the greeting; blocks,
     * so call it off the main thread. False when the camera cannot be reached.
     */
    public static boolean isT120V() {
        XmlSettingUtils settings = XmlSettingUtils.getInstance();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(settings.getCameraHost(), settings.getCameraFtpPort()), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.US_ASCII));
            String greeting = reader.readLine();
            return greeting != null && Constants.T120V_STR_FLAG.equals(greeting.trim());
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

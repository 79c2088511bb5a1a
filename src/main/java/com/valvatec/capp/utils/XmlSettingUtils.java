/*
 * Lazily created singleton that reads and writes the camera's host and its control, FTP and voice
 * ports in the private preferences file "guide_setting", opened through MainApp. SharedPrefsUtils
 * opens the same file name, so a value written through one is read by the other. Each getter falls
 * back to a default when its key is unset.
 */
package com.valvatec.capp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.constant.Constants;

/**
 * Settings kept in the app's shared preferences file.
 */
public class XmlSettingUtils {

    public static final String HIGHT_ISOTHERM_COLOR = "hight_isotherm_color";
    public static final String LOW_ISOTHERM_COLOR = "low_isotherm_color";
    public static final String MIDDLE_ISOTHERM_COLOR = "middle_isotherm_color";
    /** The camera's address, read by everything that talks to the camera. */
    public static final String CAMERA_HOST = "camera_host";
    /** The camera's control port (ClientManager). */
    public static final String CAMERA_CONTROL_PORT = "camera_control_port";
    /** The camera's FTP port. */
    public static final String CAMERA_FTP_PORT = "camera_ftp_port";
    /** The camera's voice intercom port (ClientSender). */
    public static final String CAMERA_VOICE_PORT = "camera_voice_port";
    /** The intercom port the camera listens on when none is set. */
    public static final int DEFAULT_VOICE_PORT = 23022;

    private static final String FILE_NAME = "guide_setting";
    private static XmlSettingUtils instance;

    /**
     * synchronized so two threads making the first call at once cannot each build an instance.
     */
    public static synchronized XmlSettingUtils getInstance() {
        if (instance == null) {
            instance = new XmlSettingUtils();
        }
        return instance;
    }

    /**
     * Fetched on every call rather than cached, so MainApp's application must exist before the
     * first read or write.
     */
    private SharedPreferences getPreferences() {
        return MainApp.getMainApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Generic reader, e.g. for the isotherm colour keys above; defValue comes back when the key is
     * absent.
     */
    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public String getCameraHost() {
        return getPreferences().getString(CAMERA_HOST, Constants.HOST);
    }

    public void setCameraHost(String host) {
        getPreferences().edit().putString(CAMERA_HOST, host).apply();
    }

    public int getCameraControlPort() {
        return getPreferences().getInt(CAMERA_CONTROL_PORT, Constants.WIFI_PORT);
    }

    public void setCameraControlPort(int port) {
        getPreferences().edit().putInt(CAMERA_CONTROL_PORT, port).apply();
    }

    public int getCameraFtpPort() {
        // With no stored port, Constants.serverPort is used; NetWorkUtils.isT120V connects to this
        // port.
        return getPreferences().getInt(CAMERA_FTP_PORT, Constants.serverPort);
    }

    public void setCameraFtpPort(int port) {
        getPreferences().edit().putInt(CAMERA_FTP_PORT, port).apply();
    }

    public int getCameraVoicePort() {
        return getPreferences().getInt(CAMERA_VOICE_PORT, DEFAULT_VOICE_PORT);
    }

    public void setCameraVoicePort(int port) {
        getPreferences().edit().putInt(CAMERA_VOICE_PORT, port).apply();
    }
}

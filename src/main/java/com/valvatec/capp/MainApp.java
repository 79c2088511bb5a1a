package com.valvatec.capp;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DaoMaster;
import com.valvatec.capp.db.DaoSession;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;

/**
 * The application: opens the album database for the db helpers, initialises the image loader and
 * holds the state the screens share.
 */
public class MainApp extends Application {

    private static final String DB_NAME = "guide_db";

    private static MainApp mainApp;
    private DaoSession daoSession;
    private boolean isBackGuide;
    // The model of the camera in use (or of the image being analysed).
    private GuideCameraConfig guideCameraConfig;

    public static MainApp getMainApp() {
        return mainApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApp = this;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public boolean isBackGuide() {
        return isBackGuide;
    }

    public void setIsBackGuide(boolean isBackGuide) {
        this.isBackGuide = isBackGuide;
    }

    /** Before any camera or image set one: the C640P, the model GuideActivity falls back to. */
    public GuideCameraConfig getGuideCameraConfig() {
        if (guideCameraConfig == null) {
            guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C640P);
        }
        return guideCameraConfig;
    }

    public void setGuideCameraConfig(GuideCameraConfig guideCameraConfig) {
        this.guideCameraConfig = guideCameraConfig;
    }

    public int getStorageType() {
        return Constants.STORAGE_TYPE_INNER_SD;
    }
}

/*
 * Holds one shared list of added screens so that finishAllActivity can close them together;
 * getAppManager and both list methods are synchronized, and the list keeps weak references so it
 * does not keep a screen from being collected.
 */
package com.valvatec.capp.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The browsing screens that "back to camera" closes together.
 */
public class AppManager {

    private static AppManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every added screen still open and forgets them. */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // A collected screen reads as null, and one that is already closing is left alone.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

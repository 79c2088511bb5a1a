package com.valvatec.modules.analyserimageshow.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One worker thread with its own Looper; work is posted to getHandler(), which is null until the
 * thread has started its loop.
 */
public class RunSingleThread extends Thread {
    private volatile Handler mHandler;
    private volatile Looper mLooper;

    public RunSingleThread() {
        super("RunSingleThread");
    }

    @Override
    public void run() {
        Looper.prepare();
        mLooper = Looper.myLooper();
        mHandler = new Handler(mLooper);
        Looper.loop();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Ends the loop. safely: the work already posted runs first; otherwise it is dropped.
     */
    public void quit(boolean safely) {
        Looper looper = mLooper;
        if (looper == null) {
            return;
        }
        if (safely) {
            looper.quitSafely();
        } else {
            looper.quit();
        }
    }
}

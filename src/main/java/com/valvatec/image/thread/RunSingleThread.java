package com.valvatec.image.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker thread with a Looper; work posted to its Handler runs there in order.
 */
public class RunSingleThread extends HandlerThread {

    private Handler mHandler;

    public RunSingleThread() {
        super("RunSingleThread");
    }

    /**
     * The Handler of the worker; waits for the Looper if the thread has only just started. Null
     * if the thread was never started or has quit.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            android.os.Looper looper = getLooper();
            if (looper != null) {
                mHandler = new Handler(looper);
            }
        }
        return mHandler;
    }

    /**
     * Stops the worker: when safely, work already due still runs first.
     */
    public boolean quit(boolean safely) {
        return safely ? quitSafely() : quit();
    }
}

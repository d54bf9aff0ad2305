package com.galdetix.minivideoplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for file work (MD5, unzip).
 */
public class FileOperationHandlerThread {

    private static Handler sHandler;

    /**
     * Synchronized so two first calls can't start two threads; tasks then run one at a time, in
     * order.
     */
    public static synchronized void execute(Runnable runnable) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("mini-video-file");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        sHandler.post(runnable);
    }
}

package com.valtatra.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work on a shared pool. */
public final class ThreadUtils {

    /**
     * Unbounded: each task gets an idle or new thread. Idle threads end after 60 s.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static void runInBackground(Runnable task) {
        POOL.execute(task);
    }
}

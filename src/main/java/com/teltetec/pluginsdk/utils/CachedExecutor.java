/*
 * Runs tasks on one shared, process-wide cached thread pool whose threads are all named
 * "shell_cache". The static factory methods build the thread factory that the pool uses and can
 * also be used by other code to name threads.
 */
package com.teltetec.pluginsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CachedExecutor {
    /**
     * Created once when the class is initialised and never shut down here. Idle threads are
     * reused, and a new thread is started whenever none is free.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(createThreadFactory("shell_cache"));

    public static ThreadFactory createThreadFactory(final String name) {
        return createThreadFactory(name, false);
    }

    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread result = new Thread(r, name);
                // With the one-argument overload, daemon is false, so pool threads are ordinary
                // threads.
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public static void execute(Runnable runnable) {
        // submit wraps the task in a Future that is discarded here, so an exception thrown by the
        // runnable stays inside that Future instead of reaching the thread's uncaught-exception
        // handler.
        executor.submit(runnable);
    }
}

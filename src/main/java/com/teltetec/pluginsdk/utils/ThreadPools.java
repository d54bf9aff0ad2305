/*
 * Builds thread pools and thread factories for shell code. Each call to newShellThreadPool returns
 * a separate pool, and its threads come from the same name-only factory that this class provides.
 */
package com.teltetec.pluginsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    public static ExecutorService newShellThreadPool() {
        // Core size 0, an unbounded maximum, a 60-second idle timeout and a SynchronousQueue
        // mirror a cached pool. The queue holds nothing, so each task goes straight to an idle
        // thread or to a newly created one. The caller owns the returned pool and must shut it
        // down.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                createThreadFactory("shell_thread_pool"));
    }

    public static ThreadFactory createThreadFactory(final String name) {
        return createThreadFactory(name, false);
    }

    /**
     * Every thread from one factory gets the same name, so threads can't be told apart by name
     * alone.
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread result = new Thread(r, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}

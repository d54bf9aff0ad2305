package com.teltetec.pluginsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One ordered queue of work that needs the news plug-in: a task added before init has succeeded
 * waits, and runs on the main thread, in the order added, once it does. After a failure, the
 * listeners hear of it and the tasks are dropped.
 */
public class PluginInitManager {

    /** Tells whether the plug-in's init has succeeded. */
    public interface InitChecker {
        boolean isInitSuccess();
    }

    /** Hears how the plug-in's init ended. */
    public interface InitListener {
        void onInitSuccess();

        void onInitFailed();
    }

    private static final PluginInitManager INSTANCE = new PluginInitManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private final List<InitListener> listeners = new ArrayList<>();
    private InitChecker initChecker;
    private boolean done;

    public static PluginInitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setInitChecker(InitChecker checker) {
        this.initChecker = checker;
    }

    private synchronized boolean isInitSuccess() {
        return done && initChecker != null && initChecker.isInitSuccess();
    }

    public void addInitTask(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (!isInitSuccess() || !pending.isEmpty()) {
                pending.add(task);
                return;
            }
        }
        runOnMain(task);
    }

    public void addPendingTask(Runnable task) {
        addInitTask(task);
    }

    public void post(Runnable task) {
        addInitTask(task);
    }

    public void runWhenInitialized(Runnable task) {
        addInitTask(task);
    }

    /** A listener added after init has ended hears the outcome right after the current frame. */
    public synchronized void addOnInitListener(final InitListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (done) {
            final boolean success = isInitSuccess();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitFailed();
                    }
                }
            });
        }
    }

    public void onInitSuccess() {
        final List<InitListener> toNotify;
        synchronized (this) {
            done = true;
            toNotify = snapshotListeners();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Runnable task;
                    synchronized (PluginInitManager.this) {
                        if (pending.isEmpty()) {
                            break;
                        }
                        task = pending.remove(0);
                    }
                    task.run();
                }
                for (InitListener listener : toNotify) {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public void onInitFailed() {
        final List<InitListener> toNotify;
        synchronized (this) {
            done = true;
            pending.clear();
            toNotify = snapshotListeners();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (InitListener listener : toNotify) {
                    listener.onInitFailed();
                }
            }
        });
    }

    private synchronized List<InitListener> snapshotListeners() {
        return new ArrayList<>(listeners);
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}

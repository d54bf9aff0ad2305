package com.valtatra.common;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * The application object. Holds the process-wide context that the code reaches statically.
 */
public class AppContext extends Application {

    private static AppContext sInstance;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getContext returns null before Application.onCreate runs.
        sInstance = this;
    }

    /** The running application. */
    public static AppContext getContext() {
        return sInstance;
    }

    /** Whether this process is the app's main process (named after the package). */
    public static boolean isMainProcess() {
        if (sInstance == null) {
            // Before onCreate, or when this pid is not listed, the process counts as the main one.
            return true;
        }
        ActivityManager am = (ActivityManager) sInstance.getSystemService(ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // A secondary process has a suffix after the package, as in "pkg:remote", and
                    // gives false.
                    return sInstance.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** Runs the task on the main thread: now when already there, else posted. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs before this returns. From any other thread it runs
            // later, so callers must not rely on it having run.
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}

/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Forwards the app's activity lifecycle to the SDK's listeners.
 */
package com.selmetix.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class WindAdLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static WindAdLifecycleManager sInstance;

    private final List<LifecycleListener> mListeners = new ArrayList<>();

    public static WindAdLifecycleManager getInstance() {
        return sInstance;
    }

    public static synchronized void initalize(Application application) {
        if (sInstance == null && application != null) {
            sInstance = new WindAdLifecycleManager();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(mListeners)) {
            l.onDestroy(activity);
        }
    }
}

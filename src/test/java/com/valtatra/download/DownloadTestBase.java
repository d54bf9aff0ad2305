package com.valtatra.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.valtatra.common.AppContext;
import com.valtatra.dev.server.DevServer;
import com.valtatra.download.downloads.ActiveCounter;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.download.downloads.DownloadService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the download engine as Android would: the intents the code sends to DownloadService are
 * handed to one created service; files come from the replacement server (dl.example).
 */
public abstract class DownloadTestBase {

    /**
     * One service instance per test. Intents the engine starts reach it only through deliver(),
     * never by Android's own dispatch.
     */
    protected ServiceController<DownloadService> service;

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Before
    public void setUpEngine() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 GB free on the card (StatFs reports nothing unless told).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Wi-Fi is the default network for every test. A test can switch it with setNetwork before
        // starting work.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The engine's singletons outlive one test's application and database.
        reset(DownloadDbManager.class, "sInstance");
        // Each singleton is nulled before the service is created, so the service and everything it
        // builds start from the fresh test application.
        reset(ActiveCounter.class, "instance");
        reset(DownloadManager.class, "instance");
        reset(com.providers.downloads.DownloadManager.class, "instance");
        // FileProvider keeps the first test's storage folder otherwise.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The service is created but not started. It handles commands only when deliver() passes
        // them to onStartCommand.
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void stopEngine() {
        // Destroys the service so the next test's setup builds a new one rather than reusing this
        // one's state.
        service.destroy();
    }

    /**
     * Clears a static field. A renamed or removed field throws NoSuchFieldException and fails
     * setup before any test runs.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static String fileUrl(String name, long size) {
        return "http://dl.example/files/" + name + "?size=" + size;
    }

    /** Delivers every intent sent to DownloadService so far, in order. */
    protected void deliver() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // empty. Intents for other components are taken off and dropped.
        while ((intent = shadowOf(AppContext.getContext()).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getClassName().equals(DownloadService.class.getName())) {
                // Every command goes in with flags 0 and start id 1.
                service.get().onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Runs the main looper and the service's commands until the condition holds (10 s at most). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each is about 10 s, plus the time spent idling and
        // delivering.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            deliver();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static int status(long id) {
        return DownloadDbManager.getInstance().queryById(id).status;
    }
}

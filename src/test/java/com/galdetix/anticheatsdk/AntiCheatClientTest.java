package com.galdetix.anticheatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.supplier.IdSupplier;
import com.galdetix.identifier.OaidSupportListener;
import com.galdetix.identifier.OaidUpdateListener;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;
import com.valtatra.dev.server.DevServer;
import com.valtatra.dev.server.SdkRoutes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Anti-cheat as the app starts it: environment report, Shumei switch and events, touch monitor; OAID. */
@RunWith(RobolectricTestRunner.class)
public class AntiCheatClientTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    /**
     * Polls up to 250 times, idling the main looper between 20 ms sleeps, so roughly 5 s before
     * failing. Idling lets results posted to the main thread arrive.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void startReportsEnvironmentAndShumeiEventsReachTheServer() throws Exception {
        final List<org.json.JSONObject> reports = new ArrayList<>();
        AntiCheatClient.init(true, RuntimeEnvironment.getApplication(), reports::add);
        AntiCheatClient.initSMSDK(RuntimeEnvironment.getApplication());
        // The environment report is delivered asynchronously, so the first entry in reports is
        // that report.
        await(() -> !reports.isEmpty());
        assertEquals("0", reports.get(0).getString("xposed"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), reports.get(0).getString("opPackageName"));

        // Events carry the device id, so wait until one is available before sending.
        await(() -> !AntiCheatClient.getDeviceId().isEmpty());
        AntiCheatClient.setUserPassId("pass-1");
        Map<String, String> content = new HashMap<>();
        content.put("action", "sign");
        AntiCheatClient.onEvent("login", content);
        // The dev server records what it receives; poll until the login event shows up there.
        await(() -> SdkRoutes.received().stream().anyMatch(e -> "login".equals(e.getString("eventId"))));
        JSONObject data = SdkRoutes.received().stream().filter(e -> "login".equals(e.getString("eventId")))
                .findFirst().get().getJSONObject("data");
        assertEquals("pass-1", data.getString("tokenId"));
        assertEquals(AntiCheatClient.getDeviceId(), data.getString("deviceId"));
        assertEquals("sign", data.getString("action"));

        MotionEventMonitor monitor = new MotionEventMonitor(true);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        monitor.onEvent(down);
        monitor.onEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        monitor.onPause();
        // Read without waiting, so onPause must hand the gesture report to the listener
        // synchronously.
        org.json.JSONObject gesture = reports.get(reports.size() - 1);
        assertEquals(String.valueOf(down.getToolType(0)), gesture.getString("swipetype"));
        assertEquals("0", gesture.getString("virtualApp"));
    }

    @Test
    public void oaidReachesItsListenerOrFails() {
        final String[] oaid = new String[1];
        final boolean[] failed = new boolean[1];
        OaidUpdateListener listener = new OaidUpdateListener() {
            @Override
            public void onUpdate(String id) {
                oaid[0] = id;
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        };
        IdSupplier supplier = () -> "oaid-42";
        // OnSupport delivers the supplier's id when support is true and calls onFail when it is
        // false, both before it returns.
        new OaidSupportListener(listener).OnSupport(true, supplier);
        assertEquals("oaid-42", oaid[0]);
        assertFalse(failed[0]);
        new OaidSupportListener(listener).OnSupport(false, supplier);
        assertTrue(failed[0]);
    }
}

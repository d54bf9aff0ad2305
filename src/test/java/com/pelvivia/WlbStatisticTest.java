package com.pelvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.pelvivia.util.WlbFileUtils;
import com.valtatra.dev.server.DevServer;
import com.valtatra.dev.server.SdkRoutes;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statistics: start-up migration of the old data, and events reaching the statistics endpoint. */
@RunWith(RobolectricTestRunner.class)
public class WlbStatisticTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    /** Whether the server got an event that matches. */
    static boolean received(Predicate<JSONObject> match) {
        // Only batches with route "stat" are statistics uploads. Each one carries an events array
        // whose entries hold the payload under "data".
        for (JSONObject batch : SdkRoutes.received()) {
            if ("stat".equals(batch.getString("route"))) {
                for (Object event : batch.getJSONArray("events")) {
                    if (match.test(((JSONObject) event).getJSONObject("data"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same polling as elsewhere: up to 250 rounds of 20 ms, about 5 s in all.
     */
    static void await(Predicate<JSONObject> match) throws InterruptedException {
        for (int i = 0; i < 250 && !received(match); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not received", received(match));
    }

    @Test
    public void initMigratesTheOldPreferencesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so init sees these values in the old preferences file.
        app.getSharedPreferences("tongji2345", Context.MODE_PRIVATE).edit()
                .putString("uid", "old-uid").putString("main_channel", "market7").commit();
        WlbStatistic.init(app);
        assertEquals("old-uid", WlbInfoUtils.getWlbUid(app, ""));
        assertEquals("market7", WlbInfoUtils.getFirstInstallChannel(app));
        // The old file is deleted after migration, which keeps a later init from migrating again.
        assertFalse(WlbFileUtils.getSharedPrefFile(app, "tongji2345").exists());
    }

    @Test
    public void propEventIsSentAtOnceAndPlainAndPageEventsAtTheInterval() throws Exception {
        WlbStatistic.init(RuntimeEnvironment.getApplication());
        IWlbClient client = WlbStatistic.getAppClient(RuntimeEnvironment.getApplication());
        // sendNow skips the send interval, so this event must arrive without advancing the clock.
        client.newPropEvent("open_page").pageName("home").addExtendProp("from", "test").sendNow();
        await(e -> "open_page".equals(e.getString("actionID")) && "home".equals(e.getString("pageName"))
                && "test".equals(e.getJSONObject("extend").getString("from")));

        client.onEvent("later");
        // Pausing an activity produces a page event carrying its duration.
        Robolectric.buildActivity(Activity.class).setup().pause();
        // This gives an immediate send time to arrive. Its absence shows the plain event is held
        // for the interval.
        Thread.sleep(300);
        assertFalse(received(e -> "later".equals(e.getString("actionID"))));
        // Advancing the main looper clock by the send interval triggers the batched upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(WlbConfigure.getSendIntervalSeconds()));
        await(e -> "later".equals(e.getString("actionID")));
        await(e -> Activity.class.getName().equals(e.getString("pageName")) && e.containsKey("duration"));
    }
}

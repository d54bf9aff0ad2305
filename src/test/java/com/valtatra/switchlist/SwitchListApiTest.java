package com.valtatra.switchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.squareup.otto.Subscribe;
import com.valtatra.AppLauncher;
import com.valtatra.cache.CacheStore;
import com.valtatra.common.event.SearchHomeTopTipsUpdateEvent;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.dev.server.DevData;
import com.valtatra.dev.server.DevServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's switch-list fetch, what it stores, and a failed fetch. */
@RunWith(RobolectricTestRunner.class)
public class SwitchListApiTest {
    private final List<SearchHomeTopTipsUpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void onTips(SearchHomeTopTipsUpdateEvent event) {
        if ("SwitchListCallback".equals(event.source)) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        DevServer.start();
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        DevServer.start();
    }

    private void await(Runnable fetch) throws InterruptedException {
        int before = events.size();
        fetch.run();
        BooleanSupplier done = () -> events.size() > before;
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void fetchStoresWhatTheServerSentAndAFailedFetchKeepsIt() throws Exception {
        JSONObject sent = DevData.json("switch_list.json").getJSONObject("default");

        // the start's fetch
        await(AppLauncher::launch);

        JSONObject ad = sent.getJSONObject("commercialAd");
        assertEquals(ad.getLongValue("showTimes"), PreferenceUtils.getLong("ad_interact_exposure_count", -1));
        assertEquals(sent.getJSONObject("voiceSearchSwitch").getIntValue("status"),
                PreferenceUtils.getInt("sp_can_use_speech_search", -1));
        assertEquals(ad.getIntValue("switchStatus") == 1, SwitchListCache.isCommercialAdOn());
        assertEquals(sent.getIntValue("notificationBarSwitch") == 1, SwitchListCache.isNotificationBarSwitchOn());
        String stored = CacheStore.getInstance().query("switch_list").getContent();
        assertEquals(ad.getLongValue("showTimes"),
                JSONObject.parseObject(stored).getJSONObject("data").getJSONObject("commercialAd").getLongValue("showTimes"));

        DevServer.stop();
        PreferenceUtils.putLong("ad_interact_exposure_count", 42);
        await(SwitchListApi::fetchSwitchList);

        assertEquals(stored, CacheStore.getInstance().query("switch_list").getContent());
        assertEquals(42, PreferenceUtils.getLong("ad_interact_exposure_count", -1));
    }
}

package com.valtatra.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.minivideoplayer.MiniVideoSDK;
import com.pelvivia.WlbInfoUtils;
import com.selmetix.sdk.base.common.point.PointReporter;
import com.selmetix.sdk.base.common.utils.AdCache;
import com.selmetix.sdk.splash.SplashAdView;
import com.selmetix.windad.Splash.WindSplashAD;
import com.selmetix.windad.Splash.WindSplashADListener;
import com.selmetix.windad.Splash.WindSplashAdRequest;
import com.selmetix.windad.WindAdError;
import com.valtatra.LauncherActivity;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.dev.server.DevServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch splash: AdShowRules, MobSplashAd over WindSplashAD and the splash presenter, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * A plain activity and container for calling SplashAdHelper directly, apart from the launcher.
     */
    private Activity activity;
    private FrameLayout container;

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    @Before
    public void setUp() {
        // installed two days ago: no longer a new install
        PreferenceUtils.putLong("first_install_launch_time", System.currentTimeMillis() - 2 * 86_400_000L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * 250 rounds of 20 ms, about 5 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static SplashAdView find(View view) {
        if (view instanceof SplashAdView) {
            return (SplashAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SplashAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher as the app starts: the start sequence joins the SDKs, then the splash shows and leads on. */
    @Test
    public void launcherStartsTheSdksShowsTheSplashAndSkipLeadsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tongji2345", Context.MODE_PRIVATE).edit().putString("uid", "old-uid").commit();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The splash view must exist and be visible; it can be added before it is shown.
        await(() -> find(content) != null && find(content).getVisibility() == View.VISIBLE);
        // The launch counted exactly one open-screen show.
        assertEquals(1, PreferenceUtils.getInt("open_screen_business2345_ad_count", 0));
        SplashAdView view = find(content);
        assertEquals("跳过 5", view.getSkipView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The countdown started at 5; after 2 s it reads 3 or 4, so some timing slack is allowed.
        assertTrue("counts down", view.getSkipView().getText().toString().matches("跳过 [34]"));
        // Nothing is started before skip is pressed.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        view.getSkipView().performClick();
        await(launcher::isFinishing);
        assertEquals("com.valtatra.home.ui.HomePageActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // the SDKs the start joins: statistics (old data migrated), anti-cheat, video player
        assertEquals("old-uid", WlbInfoUtils.getWlbUid(app, ""));
        await(() -> AntiCheatClient.getEnvParams() != null);
        assertNotNull(MiniVideoSDK.getInstance().getApplication());
        // the server's open-screen settings (30 minutes apart) rule the next launch
        await(() -> SplashAdHelper.cachedRules() != null);
        // The first launch's show is under 30 minutes old, so the helper declines.
        assertFalse(SplashAdHelper.showIfAllowed(activity, container, () -> { }));
        // the close preloaded the next ad; a launch after the interval shows it, and skip leads home again
        await(() -> AdCache.get(AdCache.getSplashKey()) != null);
        // 31 minutes back puts the last show past the 30-minute interval.
        PreferenceUtils.putLong("open_screen_ad_show_time", System.currentTimeMillis() - 31 * 60_000L);
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup shown = again.findViewById(android.R.id.content);
        await(() -> find(shown) != null && find(shown).getVisibility() == View.VISIBLE);
        // Showing takes the cached ad out of the cache.
        assertNull("the cached ad is the one shown", AdCache.get(AdCache.getSplashKey()));
        find(shown).getSkipView().performClick();
        await(again::isFinishing);
        assertEquals("com.valtatra.home.ui.HomePageActivity",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureLeadsStraightOn() throws Exception {
        // The server is shared by the whole class, so the finally block restarts it for the tests
        // that follow.
        DevServer.stop();
        try {
            final int[] finished = new int[1];
            // True means the helper took over the launch. The failure must then call the callback
            // exactly once.
            assertTrue(SplashAdHelper.showIfAllowed(activity, container, () -> finished[0]++));
            await(() -> finished[0] == 1);
        } finally {
            DevServer.start();
        }
    }

    @Test
    public void unknownNetworkFailsOnceAndReportsThePlacement() throws Exception {
        SplashAdHelper.showIfAllowed(activity, container, () -> { });
        final List<WindAdError> failures = new ArrayList<>();
        new WindSplashAD(activity, container, new WindSplashAdRequest("splash_other_network", null, null),
                new WindSplashADListener() {
                    @Override
                    public void onSplashAdClicked() {
                    }

                    @Override
                    public void onSplashAdSuccessPresentScreen() {
                    }

                    @Override
                    public void onSplashAdFailToPresent(WindAdError message, String placementId) {
                        failures.add(message);
                    }

                    @Override
                    public void onSplashClosed() {
                    }
                });
        await(() -> !failures.isEmpty());
        // One more second lets a repeated failure arrive; the size check then proves there is only
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, failures.size());
        Map<String, String> load = null;
        // The loop keeps the last load event in the list.
        for (Map<String, String> event : PointReporter.getInstance().recent()) {
            if ("load".equals(event.get("category"))) {
                load = event;
            }
        }
        assertNotNull(load);
        assertEquals("splash_other_network", load.get("placement_id"));
        // The load id is its own value, not the placement id.
        assertFalse("splash_other_network".equals(load.get("load_id")));
    }

    @Test
    public void countAndIntervalRulesLimitTheSplash() {
        com.valtatra.ad.open.OperationADNetData data = new com.valtatra.ad.open.OperationADNetData();
        data.kaiping = new com.valtatra.ad.open.OperationADNetData.Kaiping();
        data.kaiping.data = new com.valtatra.ad.open.OperationADNetData.KaipingData();
        // Two shows a day, at least 30 minutes apart.
        data.kaiping.totalTimes = 2;
        data.kaiping.frequency = 30;
        assertTrue(AdShowRules.shouldShowOpenScreenAd(data));
        AdShowRules.recordOpenScreenAdShown();
        assertFalse("within 30 minutes", AdShowRules.shouldShowOpenScreenAd(data));
        PreferenceUtils.putLong("open_screen_ad_show_time", System.currentTimeMillis() - 31 * 60_000L);
        assertTrue(AdShowRules.shouldShowOpenScreenAd(data));
        AdShowRules.recordOpenScreenAdShown();
        PreferenceUtils.putLong("open_screen_ad_show_time", System.currentTimeMillis() - 31 * 60_000L);
        assertFalse("two shows a day", AdShowRules.shouldShowOpenScreenAd(data));
        data.kaiping.totalTimes = 50;
        assertTrue(AdShowRules.shouldShowOpenScreenAd(data));
        // The call caps totalTimes to 10 in the data passed to it.
        assertEquals(10, data.kaiping.totalTimes);
        PreferenceUtils.putInt("open_screen_business2345_ad_count", 10);
        // The count is at 10, so with no config the ten-a-day limit refuses.
        assertFalse("no config: ten a day", AdShowRules.shouldShowOpenScreenAd(null));
        AdShowRules.resetAdCounters();
        // After resetAdCounters the count and last-show time no longer block a show.
        assertTrue(AdShowRules.shouldShowOpenScreenAd(null));
    }
}

package com.valtatra.settings;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.dev.server.DevServer;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.update.UpgradeHelper;
import com.valtatra.webview.WebViewSettings;
import com.zendevan.library1.AccountClientTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Settings: font size, search engine, the rows it opens, and the update banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    private static String opens(SettingsActivity page, int row) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(row).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getIntExtra("NEXT_ACTION", -9);
    }

    @Test
    public void settingsRowsAndTheUpdateBanner() throws Exception {
        UpgradeHelper.init();
        final SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        page.findViewById(R.id.font_size_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fontsize_big).performClick();
        assertEquals(3, WebViewSettings.getFontSize());
        assertEquals("大", ((TextView) page.findViewById(R.id.font_size_status)).getText().toString());

        String before = SearchEngineManager.getCurrentName(page);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.search_engine).performClick();
        RecyclerView engines = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.search_engine_recyclerview);
        engines.measure(0, 0);
        engines.layout(0, 0, 600, 2000);
        engines.getChildAt(1).performClick();
        assertNotEquals(before, SearchEngineManager.getCurrentName(page));
        assertEquals(SearchEngineManager.getCurrentName(page),
                ((TextView) page.findViewById(R.id.search_engine_status)).getText().toString());

        assertEquals(".settings.AdsBlockSettingActivity -9", opens(page, R.id.ad_block));
        assertEquals(".settings.MessageManagerActivity -9", opens(page, R.id.notification_manager_bar));
        assertEquals(".usercenter.account.ui.UserCenterActivity 4", opens(page, R.id.account_manager_bar));

        TestWait.await(() -> page.findViewById(R.id.update_layout) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(PreferenceUtils.getString("updatehint1.0", null));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.update_layout).performClick();
        TestWait.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

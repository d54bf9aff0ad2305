package com.valtatra.rule.adblock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.valtatra.R;
import com.valtatra.rule.model.Adrule;
import com.valtatra.settings.AdsBlockSettingActivity;
import com.valtatra.webview.BrowserWebView;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled ABP rules block requests and the extension rules hide elements, through the
 * WebAdBlocker that pages use; the ad-block settings switch turns it off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdBlockerTest {

    private WebAdBlocker blocker;

    @Before
    public void loadRules() throws Exception {
        blocker = new WebAdBlocker();
        // The rules load on the loader's single worker; a task queued after them waits for them.
        AdRuleLoader.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    @Test
    public void blocksRequestsThatMatchARule() {
        String page = "http://news.example/today.html";
        blocker.setUrl(page);
        assertNotNull(blocker.interceptRequest(null, "http://ads.example/banner.js", page, null));
        assertNotNull(blocker.interceptRequest(null, "http://img.example/adbanner/1.png", page, null));
        assertNotNull(blocker.interceptRequest(null, "http://img.example/x.gif?id=1&ad_type=2", page, null));
        assertNull(blocker.interceptRequest(null, "http://img.example/logo.png", page, null));
        // $third-party: the ad server's own pages load its files.
        assertNotNull(blocker.interceptRequest(null, "http://adserver.example/a.js", page, null));
        assertNull(blocker.interceptRequest(null, "http://adserver.example/a2.js",
                "http://adserver.example/home", null));
        // Pages on the white list are never filtered.
        assertNull(blocker.interceptRequest(null, "http://ads.example/b.js", "http://safe.example/", null));
    }

    @Test
    public void sameResourceIsJudgedForEachPage() {
        String script = "http://adserver.example/shared.js";
        assertNull(blocker.interceptRequest(null, script, "http://adserver.example/home", null));
        assertNotNull(blocker.interceptRequest(null, script, "http://news.example/today.html", null));
    }

    @Test
    public void downloadedRulesAfterAOneCharacterLineStillLoad() throws Exception {
        Adrule rule = new Adrule();
        rule.setName("abp_rule");
        rule.setVersion("2");
        AdBlockManager manager = AdBlockManager.getInstance();
        manager.updateRules(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream("|\n||tracker.example^\n".getBytes("UTF-8")), rule);
        manager.loadBlockRules(RuntimeEnvironment.getApplication());
        assertNotNull(blocker.interceptRequest(null, "http://tracker.example/t.js", "http://news.example/", null));
    }

    @Test
    public void settingsSwitchTurnsBlockingOff() {
        AdsBlockSettingActivity settings = Robolectric.buildActivity(AdsBlockSettingActivity.class).setup().get();
        CompoundButton toggle = (CompoundButton) settings.findViewById(R.id.switch_ad_block);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertNull(blocker.interceptRequest(null, "http://ads.example/c.js", "http://news.example/", null));
        toggle.performClick();
        assertNotNull(blocker.interceptRequest(null, "http://ads.example/c.js", "http://news.example/", null));
    }

    @Test
    public void injectsElementHidingWhenThePageFinishes() {
        WebView view = new BrowserWebView(RuntimeEnvironment.getApplication());
        blocker.setUrl("http://news.example/today.html");
        blocker.onPageFinished(view);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js.contains("getElementsByClassName(\"ad-banner\")"));
        assertTrue(js.contains("getElementById(\"top-ad\")"));
        assertTrue(js.contains(".start();"));

        // Action 0 removes the element like action 1.
        blocker.setUrl("http://video.example/play");
        blocker.onPageFinished(view);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("getElementsByClassName(\"float-ad\")"));

        WebView plain = new BrowserWebView(RuntimeEnvironment.getApplication());
        blocker.setUrl("http://plain.example/");
        blocker.onPageFinished(plain);
        assertNull(shadowOf(plain).getLastEvaluatedJavascript());
    }
}

package com.valtatra.rule.appwhite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtatra.R;
import com.valtatra.RuleManager;
import com.valtatra.dev.server.DevServer;
import com.valtatra.home.ui.HomePageWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A link to another app from the web page goes through the jump rules: the bundled site rules,
 * the prompt, and the whitelist and decline list that its buttons fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJumpTest {

    /** The page asks the blacklist and rule servers: their hosts go to the replacement server. */
    @BeforeClass
    public static void startServer() {
        DevServer.start();
    }

    private static final String PKG = "com.example.shop";

    private HomePageWebViewActivity activity;
    private WebView view;
    private WebViewClient client;

    /** Installs an app whose activity opens links of the scheme. */
    private static void install(String pkg, String scheme) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.processName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    @Before
    public void setUp() throws Exception {
        install(PKG, "shop");
        install("com.example.video", "video");
        activity = Robolectric.buildActivity(HomePageWebViewActivity.class).setup().get();
        view = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        client = shadowOf(view).getWebViewClient();
        // The page opening starts loading the bundled rules in the background.
        long end = System.currentTimeMillis() + 10000;
        while (RuleManager.getInstance().queryAppJumpRules(PKG) == null
                || RuleManager.getInstance().queryAppJumpRules(PKG).isEmpty()) {
            assertTrue("rules not loaded", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean jumpFrom(String pageUrl) {
        view.loadUrl(pageUrl);
        return client.shouldOverrideUrlLoading(view, "shop://item/1");
    }

    @Test
    public void siteRulesPromptAndRememberTheAnswer() {
        assertTrue(AppJumpManager.isJumpEnabled());
        // A site rule allows the shop's own pages to open it directly.
        assertTrue(jumpFrom("http://shop.example/list"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop://item/1", opened.getDataString());

        // Elsewhere the "all" rule asks; Open opens the app and whitelists the page.
        assertTrue(jumpFrom("http://news.example/a"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        prompt.findViewById(com.valtatra.common.R.id.confirm).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(jumpFrom("http://news.example/a"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Cancel puts the page on the decline list: later jumps from it are dropped.
        assertTrue(jumpFrom("http://other.example/b"));
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(com.valtatra.common.R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(jumpFrom("http://other.example/b"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void domainRuleCoversEveryPageOfTheDomain() {
        // The bundled rule blocks the video app from any page of ads.example: no prompt, no app.
        view.loadUrl("http://ads.example/landing");
        assertTrue(client.shouldOverrideUrlLoading(view, "video://play/1"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

package com.valtatra.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.valtatra.R;
import com.valtatra.dev.server.DevServer;
import com.valtatra.home.ui.HomePageWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page asks the server whether the URL it loads is blacklisted; a listed one shows the
 * blacklist page, and the cached answer stops a later navigation to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    private static final String PAGE = "file:///android_asset/html/blacklist_page.html";

    @BeforeClass
    public static void startServer() throws Exception {
        DevServer.start();
    }

    private static WebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageWebViewActivity.class)
                .putExtra(HomePageWebViewActivity.ARG_URL, url);
        HomePageWebViewActivity activity = Robolectric.buildActivity(HomePageWebViewActivity.class, intent)
                .setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    /** Runs the main looper while the server's answer comes back, until the view loads url. */
    private static void await(WebView view, String url, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!url.equals(shadowOf(view).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listedUrlShowsTheBlacklistPage() throws Exception {
        WebView listed = open("http://blocked.example/page");
        await(listed, PAGE, 10000);
        assertEquals(PAGE, shadowOf(listed).getLastLoadedUrl());
        // The address bar keeps the listed URL.
        EditText bar = ((Activity) listed.getContext()).findViewById(R.id.web_url_bar);
        assertEquals("http://blocked.example/page", bar.getText().toString());
        // The answer is cached: a link to the listed URL loads the blacklist page in its place.
        listed.loadUrl("http://news.example/");
        assertTrue(shadowOf(listed).getWebViewClient().shouldOverrideUrlLoading(listed, "http://blocked.example/page"));
        assertEquals(PAGE, shadowOf(listed).getLastLoadedUrl());

        WebView safe = open("http://news.example/a");
        await(safe, PAGE, 1500);
        assertEquals("http://news.example/a", shadowOf(safe).getLastLoadedUrl());
        assertFalse(BlackListManager.isBlackUrl("http://news.example/a"));
    }
}

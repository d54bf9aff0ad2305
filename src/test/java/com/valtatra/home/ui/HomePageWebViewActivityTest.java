package com.valtatra.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valtatra.R;
import com.valtatra.dev.server.DevServer;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.helper.ClipboardHelper;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.DataController;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.webview.WebViewConfig;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page opens its URL, shows the title and saves it to history, hands file links to the
 * downloads, offers the long-press menu on a link and pastes a URL or words from the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageWebViewActivityTest {

    /** The page asks the blacklist and rule servers: their hosts go to the replacement server. */
    @BeforeClass
    public static void startServer() {
        DevServer.start();
    }

    private HomePageWebViewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageWebViewActivity.class)
                .putExtra(HomePageWebViewActivity.ARG_URL, url)
                .putExtra(HomePageWebViewActivity.ARG_FROM_TYPE, WebViewConfig.FROM_TYPE_HOT_WORDS);
        ActivityController<HomePageWebViewActivity> controller =
                Robolectric.buildActivity(HomePageWebViewActivity.class, intent).setup();
        return controller.get();
    }

    private static WebView webView(HomePageWebViewActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    @Test
    public void loadsThePageAndSavesItsTitle() {
        String url = "http://news.example/a.html";
        SuggestItem record = new SuggestItem();
        record.url = url;
        DataController.getInstance().setPendingRecord(record);

        HomePageWebViewActivity activity = start(url);
        WebView view = webView(activity);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onReceivedTitle(view, "Today's news");
        assertEquals("Today's news", ((EditText) activity.findViewById(R.id.web_url_bar)).getText().toString());
        assertEquals("Today's news", SearchHistoryManager.getInstance().queryRecentRecords().get(0).title);

        // A file link goes to the download confirmation (a mounted card with free space).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadow.getDownloadListener().onDownloadStart("http://dl.example/files/app.zip", "UA",
                "attachment; filename=app.zip", "application/zip", 2048);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressCopiesALinkAndSavesAnImage() {
        HomePageWebViewActivity activity = start("http://news.example/b.html");
        WebView view = webView(activity);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://news.example/c.html"));
        shadowOf(view).getOnLongClickListener().onLongClick(view);

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.button_copylink).performClick();
        assertEquals("http://news.example/c.html",
                ClipboardHelper.readClipboardText(activity, null).toString());

        // On an image the menu saves it: the image joins the downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String image = "http://img.example/pic/a.png";
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.button_saveimage).performClick();
        assertNotEquals(-1, DownloadHelpers.getDownloadStatus(image));
    }

    @Test
    public void pastesAndOpensAUrlFromTheClipboard() {
        HomePageWebViewActivity activity = start("http://news.example/d.html");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://news.example/e.html"));

        EditText bar = (EditText) activity.findViewById(R.id.web_url_bar);
        bar.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_urlbar_pasteandJump).performClick();
        assertEquals("http://news.example/e.html", shadowOf(webView(activity)).getLastLoadedUrl());
        // The pasted URL is not offered again.
        assertEquals("", ClipboardHelper.getNewClipboardUrl(activity, HomePageWebViewActivity.CLIPBOARD_KEY));

        // Words are searched with the current engine.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "weather today"));
        bar.performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button searchButton = (Button) popup.getContentView().findViewById(R.id.btn_urlbar_pasteandJump);
        assertEquals(activity.getString(R.string.urlbar_pasteandsearch), searchButton.getText().toString());
        searchButton.performClick();
        String searched = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(searched, searched.startsWith("http") && searched.contains("weather+today"));
    }

    /** Taps the address bar, a second after anything before, so that two taps are no double tap. */
    private static void tap(HomePageWebViewActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = activity.findViewById(R.id.web_url_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search page that the activity started. */
    private static SearchPageActivity searchPage(HomePageWebViewActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchPageActivity.class, next).setup().get();
    }

    /** Taps the address bar and opens the search page it starts. */
    private static SearchPageActivity tapAddressBar(HomePageWebViewActivity activity) {
        tap(activity);
        return searchPage(activity);
    }

    @Test
    public void copiedUrlIsOfferedOnceAndPasteOpensTheSearchPage() {
        HomePageWebViewActivity activity = start("http://news.example/h.html");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "http://news.example/i.html"));
        tap(activity);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        popup.dismiss();
        // Offered once: the next tap opens the search page with this page.
        assertEquals("http://news.example/h.html",
                ((EditText) tapAddressBar(activity).findViewById(R.id.url)).getText().toString());

        // Paste hands the clipboard text to the search page's input.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "weather today"));
        activity.findViewById(R.id.web_url_bar).performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_urlbar_paste).performClick();
        assertEquals("weather today", ((EditText) searchPage(activity).findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void addressBarTapOpensTheSearchPageWithThePage() {
        // A result page's URL is reduced to its keyword.
        SearchPageActivity search = tapAddressBar(start("https://yz.m.sm.cn/s?from=SHENMA_PARTNER_ID&q=news+today"));
        assertEquals("news today", ((EditText) search.findViewById(R.id.url)).getText().toString());

        // Another page's URL is shown whole, with the copy button.
        search = tapAddressBar(start("http://news.example/f.html"));
        assertEquals("http://news.example/f.html", ((EditText) search.findViewById(R.id.url)).getText().toString());
        assertTrue(search.findViewById(R.id.urlenter_copyurl).isShown());
    }

    @Test
    public void spacesInTheAddressBarLoadNothing() {
        HomePageWebViewActivity activity = start("http://news.example/g.html");
        EditText bar = (EditText) activity.findViewById(R.id.web_url_bar);
        bar.setText("   ");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://news.example/g.html", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}

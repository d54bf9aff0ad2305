package com.valtatra.home.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.goldcoin.CoinToast;
import com.valtatra.R;
import com.valtatra.blacklist.BlackListView;
import com.valtatra.helper.ClipboardHelper;
import com.valtatra.helper.UrlUtils;
import com.valtatra.home.WebViewLongPressHelper;
import com.valtatra.home.webview.WebViewController;
import com.valtatra.home.webview.WebViewListener;
import com.valtatra.rule.appwhite.AppJumpHandler;
import com.valtatra.rule.appwhite.AppJumpManager;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.starunion.reward.SearchRewardManager;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.BrowserWebViewFactory;
import com.valtatra.webview.ErrorPageView;
import com.valtatra.webview.TitleBar;
import com.valtatra.webview.WebViewConfig;
import com.valtatra.widget.UrlPastePopup;

/**
 * The browser page: an address bar, the page's load progress and a {@link BrowserWebView} run by
 * {@link WebViewController}. Other apps' links go through {@link AppJumpHandler}, a long press on
 * the page opens the link/image menu; a tap on the address bar opens the search page with the
 * page's URL and title, and a long press on it offers to paste.
 */
public class HomePageWebViewActivity extends Activity implements WebViewListener, BlackListView {

    /** The URL to open. */
    public static final String ARG_URL = "arg_url";
    /** Where the page was opened from, one of the WebViewConfig from-types. */
    public static final String ARG_FROM_TYPE = "arg_from_type";
    /** The keyword of a search result page, which times the search reward task. */
    public static final String ARG_KEYWORD = "arg_keyword";
    /** The task center's id of the search task. */
    static final int SEARCH_TASK = 2;

    /**
     * This asset page is loaded in place of a listed URL. showUrl skips it, so the address bar
     * keeps the listed URL.
     */
    static final String BLACKLIST_PAGE = "file:///android_asset/html/blacklist_page.html";
    /** The preference key under which the last pasted or copied URL is kept. */
    static final String CLIPBOARD_KEY = "CLIPBOARD_URL_INTERNAL";

    /** The application whose app-jump rules were loaded: once per process. */
    private static Application jumpRulesLoadedFor;

    private EditText urlBar;
    private TitleBar progressBar;
    private ViewGroup errorContainer;
    private ErrorPageView errorPageView;
    private BrowserWebView webView;
    private WebViewController controller;
    private AppJumpHandler appJumpHandler;
    private UrlPastePopup pastePopup;
    private String failedUrl;
    /** The URL shown in the address bar, handed on to the search page. */
    private String pageUrl;
    private SearchRewardManager searchReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_webview);
        // The field is static, so only the first page opened in a process loads the rules, and
        // later pages skip the load.
        if (jumpRulesLoadedFor != getApplication()) {
            jumpRulesLoadedFor = getApplication();
            AppJumpManager.initRules();
        }
        urlBar = (EditText) findViewById(R.id.web_url_bar);
        progressBar = (TitleBar) findViewById(R.id.web_progress_bar);
        errorContainer = (ViewGroup) findViewById(R.id.web_error_container);

        webView = new BrowserWebView(this);
        // Set up before it is added to the layout and before the controller starts loading into
        // it.
        new BrowserWebViewFactory(this).init(getApplicationContext(), webView);
        ((ViewGroup) findViewById(R.id.web_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebViewLongPressHelper.onWebViewLongClick(v, 0);
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs after the menu.
                return false;
            }
        });
        controller = new WebViewController(webView, this, this);
        appJumpHandler = new AppJumpHandler(this);
        setupUrlBar();

        // A page opened from the hot-word notification reports the click before anything loads.
        if (getIntent().getIntExtra(ARG_FROM_TYPE, 0) == WebViewConfig.FROM_TYPE_NOTIFICATION) {
            HotWordsNotifier.onNotificationClicked(getIntent());
        }
        String url = getIntent().getStringExtra(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            // A missing from-type falls back to URL_FROM_DEFAULT. A missing or empty URL leaves
            // the page blank.
            controller.loadUrl(url, getIntent().getIntExtra(ARG_FROM_TYPE, WebViewConfig.URL_FROM_DEFAULT));
        }
        String keyword = getIntent().getStringExtra(ARG_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            // Only a search result page, which carries a keyword, starts the reward timing.
            startSearchReward(keyword);
        }
    }

    /** Times the search task on this result page: dwell, and clicks on the page, earn its coins. */
    private void startSearchReward(String keyword) {
        searchReward = new SearchRewardManager();
        searchReward.setListener(new SearchRewardManager.RewardListener() {
            @Override
            public void onShowGuide() {
            }

            @Override
            public void onTaskFinish() {
            }

            @Override
            public void onShowCoinDialog(StarTaskBean.RewardBean data, int type) {
                CoinToast.show(HomePageWebViewActivity.this, data.goldCoin);
            }

            @Override
            public void onShowCoinToast(StarTaskBean.RewardBean data) {
                CoinToast.show(HomePageWebViewActivity.this, data.goldCoin);
            }
        });
        // The from-type is 0 when the intent has none.
        searchReward.startTask(getIntent().getIntExtra(ARG_FROM_TYPE, 0), SEARCH_TASK);
        searchReward.begin(keyword, SEARCH_TASK);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, so each tap is recorded once. Returning false leaves the
                // touch to the WebView, so scrolling and links still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchReward.recordClick(v, event.getX(), event.getY());
                }
                return false;
            }
        });
    }

    private void setupUrlBar() {
        urlBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL arrives when a hardware Enter key is pressed, so Enter also opens the
                // input.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                    openInput(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        pastePopup = new UrlPastePopup(this, new UrlPastePopup.PasteActionListener() {
            @Override
            public void onPaste(String clipboardText) {
                ClipboardHelper.saveClipboardUrl(clipboardText);
                // The bar takes no typing; the search page's input does.
                SearchPageActivity.startSearchActivity(HomePageWebViewActivity.this, clipboardText, null, -1);
            }

            @Override
            public void onPasteAndJump(String clipboardText) {
                ClipboardHelper.saveClipboardUrl(clipboardText);
                openInput(clipboardText);
            }
        });
        urlBar.setOnTouchListener(pastePopup.touchListener);
        urlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL copied elsewhere, not yet offered or pasted, is offered once, on the next tap.
                String copied = ClipboardHelper.getNewClipboardUrl(HomePageWebViewActivity.this, CLIPBOARD_KEY);
                if (!TextUtils.isEmpty(copied)) {
                    // Saved before the popup shows, so the same copied URL is not offered again on
                    // the next tap.
                    ClipboardHelper.saveClipboardUrl(copied);
                    pastePopup.show(urlBar);
                } else {
                    // pageUrl is null until the first page has started or loaded.
                    SearchPageActivity.startSearchActivity(HomePageWebViewActivity.this, pageUrl, webView.getTitle(), -1);
                }
            }
        });
        urlBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pastePopup.show(urlBar);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
    }

    /** Loads typed or pasted text: an address as it is, other text as a search. */
    void openInput(String text) {
        // Text that is not an address becomes a search with the current engine. An empty result
        // loads nothing.
        String url = UrlUtils.buildUrl(this, text, true, SearchEngineManager.getCurrentEngine(this).url);
        if (!TextUtils.isEmpty(url)) {
            controller.loadUrl(url, WebViewConfig.URL_FROM_DEFAULT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is nothing
        // left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (searchReward != null) {
            // The reward task is finished before the WebView goes away.
            searchReward.finishTask();
        }
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            // The WebView is taken out of its parent before it is destroyed. The field is then set
            // to null, which the null checks in onBackPressed and here rely on.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadUrl(String url, int mFrom) {
        showUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showUrl(url);
        progressBar.startProgress(view);
    }

    /** Shows a page's URL in the address bar; the blacklist page leaves the listed URL there. */
    private void showUrl(String url) {
        if (!BLACKLIST_PAGE.equals(url)) {
            pageUrl = url;
            urlBar.setText(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.finishProgress(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return appJumpHandler.handleUrl(view, url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        setTitle(title);
        // The title replaces the URL in the bar only while the user is not editing it. pageUrl
        // still holds the URL for the search page.
        if (!urlBar.hasFocus() && !TextUtils.isEmpty(title)) {
            urlBar.setText(title);
        }
    }

    @Override
    public void onFavicon(WebView view, Bitmap icon) {
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.updateProgress(webView);
    }

    @Override
    public void onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts are confirmed at once, without a dialog, so the page's script goes on running.
        result.confirm();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Each error overwrites this field, so Retry reloads the URL that failed last.
        failedUrl = failingUrl;
        // The error view is built and added once, then only shown and hidden.
        if (errorPageView == null) {
            errorPageView = new ErrorPageView(this);
            errorPageView.setCallback(new ErrorPageView.ErrorPageCallback() {
                @Override
                public void onRetry() {
                    if (!TextUtils.isEmpty(failedUrl)) {
                        controller.loadUrl(failedUrl, WebViewConfig.URL_FROM_DEFAULT);
                    }
                }
            });
            errorContainer.addView(errorPageView);
        }
        errorPageView.setShowing(true);
        errorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeWebViewErrorPage() {
        if (errorPageView != null) {
            errorPageView.setShowing(false);
        }
        // The container is hidden even when no error page has been built yet.
        errorContainer.setVisibility(View.GONE);
    }

    @Override
    public void showBlackListPage(boolean isInHistory) {
        controller.loadUrl(BLACKLIST_PAGE, WebViewConfig.URL_FROM_DEFAULT);
    }

    @Override
    public void showBlacklistLayout(boolean show) {
        // The blacklist page is loaded into the WebView itself; the next page replaces it.
    }
}

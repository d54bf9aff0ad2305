package com.valtatra.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valtatra.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.webview.WebViewConfig;

/**
 * The search page: hosts BrowserUrlEnterFragment, opens what it searches or visits in the web
 * page and closes when the fragment hides it.
 */
public class SearchPageActivity extends BaseActivity {

    public static void startSearchActivity(Context context) {
        // An empty URL and -1 open the page with an empty input and no hot word.
        startSearchActivity(context, "", "", -1);
    }

    /**
     * @param url       the page URL to edit, or "" for an empty input
     * @param title     the keyword of the page
     * @param hotWordId the hot word shown in the home bar, or -1
     */
    public static void startSearchActivity(Context context, String url, String title, long hotWordId) {
        Intent intent = new Intent(context, SearchPageActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // All of these extras reach the fragment unchanged as its arguments.
        intent.putExtra("search_page_url", url);
        intent.putExtra("search_page_title", title);
        intent.putExtra("hot_word_id", hotWordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The container needs a fixed id so the fragment manager can put the fragment back into it
        // after recreation.
        root.setId(R.id.search_page_container);
        setContentView(root);
        // After recreation the fragment manager restores the fragment itself. Adding one here as
        // well would stack a second copy.
        if (savedInstanceState == null) {
            BrowserUrlEnterFragment fragment = new BrowserUrlEnterFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.search_page_container, fragment).commit();
        }
    }

    public void hideBrowserUrlPage() {
        finish();
    }

    public void loadUrl(String url, int fromType) {
        HotWordsNotifier.openWebPage(this, url, fromType);
    }

    /** Opens the result page of a keyword search, which hands the keyword on to the search reward. */
    public void loadSearchUrl(String url, String keyword) {
        startActivity(new Intent(this, HomePageWebViewActivity.class)
                .putExtra(HomePageWebViewActivity.ARG_URL, url)
                .putExtra(HomePageWebViewActivity.ARG_FROM_TYPE, WebViewConfig.SOURCE_SEARCH)
                .putExtra(HomePageWebViewActivity.ARG_KEYWORD, keyword));
    }
}

package com.valtatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.dev.server.DevServer;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.home.ui.HomePageWebViewActivity;
import com.valtatra.search.suggest.model.InputRecord;
import com.valtatra.search.suggest.model.SuggestItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Search page and history: go, search, clear, prefix bar, copy URL, engine URL, trimming. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageActivityTest {

    private static SearchPageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPageActivity.class);
        intent.putExtra("search_page_url", url);
        return Robolectric.buildActivity(SearchPageActivity.class, intent).setup().get();
    }

    /** Types the text, presses Go and returns the URL of the page opened. */
    private static String go(SearchPageActivity page, String text, String label) {
        ((EditText) page.findViewById(R.id.url)).setText(text);
        Button goButton = page.findViewById(R.id.browser_go_btn);
        assertEquals(label, goButton.getText().toString());
        goButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertTrue(page.isFinishing());
        return opened == null ? null : opened.getStringExtra(HomePageWebViewActivity.ARG_URL);
    }

    @Before
    public void clearHistory() {
        DevServer.start();
        SearchHistoryManager.getInstance().clearRecords();
    }

    @Test
    public void urlOpensKeywordSearchesAndBothAreRecorded() {
        assertEquals("http://example.com/a", go(open(""), "example.com/a", "进入"));
        String search = go(open(""), "news today", "搜索");
        assertEquals("https://yz.m.sm.cn/s?from=SHENMA_PARTNER_ID&q=news+today", search);
        DataController.getInstance().requestSave(search, "news today - results");
        List<InputRecord> records = SearchHistoryManager.getInstance().queryRecentRecords();
        assertEquals(2, records.size());
        assertEquals("news today - results",
                SearchHistoryManager.getInstance().queryMatchingRecords("q=news").get(0).getTitle());
        assertEquals(1, SearchHistoryManager.getInstance().queryMatchingRecords("example.com").size());
    }

    @Test
    public void emptyGoClosesThePage() {
        assertEquals(null, go(open(""), "", "取消"));
    }

    @Test
    public void clearPrefixBarAndEngineUrlReducedToQuery() {
        SearchPageActivity page = open("https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=abc");
        EditText input = page.findViewById(R.id.url);
        assertEquals("abc", input.getText().toString());
        input.setText("abc.");
        input.setSelection(4);
        TextView dotCom = (TextView) ((android.view.ViewGroup) page.findViewById(R.id.url_prefix_bar)).getChildAt(2);
        dotCom.performClick();
        assertEquals("abc.com", input.getText().toString());
        page.findViewById(R.id.browser_clear_img).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void copyUrlCopiesThePageUrl() {
        SearchPageActivity page = open("http://example.com/page");
        page.findViewById(R.id.urlenter_copyurl).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/page", clipboard.getText().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyOverEightyDropsTheOldestForty() {
        for (int i = 0; i < 81; i++) {
            SuggestItem item = new SuggestItem("page " + i, "http://site" + i + ".example/", 3, null);
            item.time = String.format("2020-01-01 00:%02d:%02d", i / 60, i % 60);
            SearchHistoryManager.getInstance().addRecord(item);
        }
        go(open(""), "site.example", "进入");
        assertEquals(42, SearchHistoryManager.getInstance().countRecords());
        assertEquals(0, SearchHistoryManager.getInstance().queryMatchingRecords("site39.").size());
        assertEquals(1, SearchHistoryManager.getInstance().queryMatchingRecords("site40.").size());
    }
}

package com.valtatra.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.dev.server.DevServer;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.suggest.SuggestHelper;
import com.valtatra.search.suggest.SuggestionAdapter;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Suggestions: network rows from the replacement server plus history, merged within limits. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    @Before
    public void clearHistory() {
        DevServer.start();
        SearchHistoryManager.getInstance().clearRecords();
    }

    @Test
    public void typingShowsHistoryAndNetworkRowsWithTheKeywordHighlighted() throws Exception {
        SuggestHelper.resetSuggestSource();
        SearchHistoryManager.getInstance().addRecord(new SuggestItem("Example page", "http://example.com/x", 3, null));
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.url)).setText("exam");
        ListView list = page.findViewById(R.id.url_tip_listview);
        SuggestionAdapter adapter = (SuggestionAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(5, adapter.getCount());
        assertEquals("Example page", adapter.getItemAt(0).getTitle());
        assertEquals(4, adapter.getItemAt(1).getType());
        assertEquals("example", adapter.getItemAt(1).getTitle());
        CharSequence shown = ((TextView) adapter.getView(1, null, list).findViewById(R.id.title)).getText();
        Spanned spans = (Spanned) shown;
        ForegroundColorSpan span = spans.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, spans.getSpanStart(span));
        assertEquals(4, spans.getSpanEnd(span));
    }

    @Test
    public void mergeKeepsEighteenRowsTenPerSourceTwoHistoryAndNoDuplicates() {
        SuggestHelper.SuggestResults results = new SuggestHelper.SuggestResults();
        for (int i = 0; i < 3; i++) {
            results.addSuggest(new SuggestItem2("http://h" + i + ".example/", "h" + i, 3, null));
        }
        results.addSuggest(new SuggestItem2("w0", null, 4));
        for (int i = 0; i < 12; i++) {
            results.addSuggest(new SuggestItem2("w" + i, null, 4));
        }
        for (int i = 0; i < 12; i++) {
            results.addSuggest(new SuggestItem2("m" + i, null, 10));
        }
        int[] perType = new int[11];
        for (SuggestItem2 item : results.items) {
            perType[item.type]++;
        }
        assertEquals(18, results.items.size());
        assertEquals(2, perType[3]);
        assertEquals(10, perType[4]);
        assertEquals(6, perType[10]);
        assertEquals("w1", results.items.get(3).word);
    }
}

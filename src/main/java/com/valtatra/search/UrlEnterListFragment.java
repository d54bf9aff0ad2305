package com.valtatra.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.search.hotwords.HotWordsRepository;
import com.valtatra.search.hotwords.db.HotWordsEntity;
import com.valtatra.search.suggest.model.InputRecord;
import com.valtatra.search.suggest.model.SuggestItem3;
import com.valtatra.search.view.AbsUrlInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the search page shows while the input is empty: the hot word of the home bar and the last
 * 20 searches and visits, with a button that clears them.
 */
@SuppressLint("ValidFragment")
public class UrlEnterListFragment extends Fragment {

    /**
     * Passed to onHotWordClicked as the source of clicks that come from this list.
     */
    private static final int HOTWORDSFROM_INPUT = 3;

    private final AbsUrlInputView.UrlInputListener listener;
    private final boolean nightMode;
    private final Activity activity;
    private long hotwordsId;
    private ListView listView;
    private TextView clearView;
    private HotWordsEntity hotWord;
    private final List<InputRecord> records = new ArrayList<>();

    public UrlEnterListFragment(AbsUrlInputView.UrlInputListener listener, boolean nightMode, long hotwordsId,
                                Activity activity) {
        this.listener = listener;
        this.nightMode = nightMode;
        this.hotwordsId = hotwordsId;
        this.activity = activity;
    }

    /**
     * Before onCreateView runs, refresh returns at once. The new id is then picked up when the
     * view is built.
     */
    public void setHotwordsId(long hotwordsId) {
        this.hotwordsId = hotwordsId;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_url_enter_list, container, false);
        listView = (ListView) root.findViewById(R.id.url_enter_record_list);
        clearView = (TextView) root.findViewById(R.id.url_enter_record_clear);
        root.setBackgroundResource(nightMode ? R.color.B011 : R.color.B010);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the history is cleared. The hot word row is still shown after refresh.
                SearchHistoryManager.getInstance().clearRecords();
                refresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the hot word only when one is shown; the history rows follow it.
                if (hotWord != null && position == 0) {
                    HotWordsNotifier.onHotWordClicked(activity, hotWord, HOTWORDSFROM_INPUT);
                    return;
                }
                // History rows are shifted down by the hot word row. With a hot word shown,
                // position 3 reads records.get(2).
                InputRecord record = records.get(position - (hotWord != null ? 1 : 0));
                SuggestItem3 item = new SuggestItem3();
                item.type = record.typeId;
                item.title = record.title;
                // Both text and url carry the record URL, so getText returns the URL, not the
                // title.
                item.text = record.url;
                item.url = record.url;
                listener.onSuggestClicked(item);
            }
        });
        refresh();
        return root;
    }

    private void refresh() {
        if (listView == null) {
            return;
        }
        // An id of 0 or less means no hot word.
        hotWord = hotwordsId > 0 ? HotWordsRepository.getHotWordById(hotwordsId) : null;
        // A hot word without a title gets no row, so position 0 then belongs to the history.
        if (hotWord != null && TextUtils.isEmpty(hotWord.title)) {
            hotWord = null;
        }
        // records and rows are rebuilt together, so list positions keep matching the index used by
        // the click handler.
        records.clear();
        records.addAll(SearchHistoryManager.getInstance().queryRecentRecords());
        List<String> rows = new ArrayList<>();
        if (hotWord != null) {
            rows.add(hotWord.title);
        }
        for (InputRecord record : records) {
            rows.add(TextUtils.isEmpty(record.title) ? record.url : record.title);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.url_enter_record_item, rows));
        // Hidden whenever the history is empty, even when the hot word row is shown.
        clearView.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }
}

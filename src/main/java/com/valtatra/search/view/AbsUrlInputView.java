package com.valtatra.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valtatra.search.searchengine.SearchEngineListener;
import com.valtatra.search.suggest.SuggestionAdapter;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem3;

/**
 * The URL/keyword input of the search page. It feeds the typed text to a SuggestionAdapter shown
 * in the page's list and hands rows the user picks on to its UrlInputListener.
 */
public abstract class AbsUrlInputView extends EditText implements SearchEngineListener {

    /**
     * What the page does with the input: open or search an item, fill text, show the tips list.
     */
    public interface UrlInputListener {
        void onSuggestSelected(SuggestItem3 item);

        void onSuggestClicked(SuggestItem3 item);

        void onItemClicked(SuggestItem item);

        void fillInputText(String text);

        void onInputShow();

        void onInputHide();

        void showUrlTips();

        void onKeyPreIme(KeyEvent event);

        void openDeepLink(String url);
    }

    /**
     * Gets every page action; release() clears it, after which all of them stop.
     */
    protected UrlInputListener urlInputListener;
    /**
     * Kept apart from urlInputListener; only its onKeyPreIme is ever called.
     */
    protected UrlInputListener preImeListener;
    protected SuggestionAdapter suggestionAdapter;

    public AbsUrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlInputListener(UrlInputListener listener) {
        urlInputListener = listener;
    }

    public void setPreImeKeyeventListener(UrlInputListener listener) {
        preImeListener = listener;
    }

    /**
     * Shows the suggestions in the list; a click on a row acts on it as a clicked suggestion.
     */
    public void setListView(ListView listView) {
        // Each call builds a new adapter that is told about this view. Suggestions start only
        // after the first call, since updateSuggestions and onInputStarted need the adapter.
        suggestionAdapter = new SuggestionAdapter(getContext(), this);
        listView.setAdapter(suggestionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no item is ignored, and so is a click with no listener.
                SuggestItem row = suggestionAdapter.getItemAt(position);
                if (row == null || urlInputListener == null) {
                    return;
                }
                // The listener hears of the row twice, in this order: first as it is, then as a
                // SuggestItem3 copy.
                urlInputListener.onItemClicked(row);
                SuggestItem3 item = new SuggestItem3();
                item.type = row.getType();
                item.title = row.getTitle();
                item.text = row.getText();
                item.url = row.getUrl();
                // Marks the copy as coming from a click on a list row.
                item.clickType = 1;
                urlInputListener.onSuggestClicked(item);
            }
        });
    }

    /**
     * Does nothing until setListView has made the adapter.
     */
    public void updateSuggestions(CharSequence text) {
        if (suggestionAdapter != null) {
            suggestionAdapter.getFilter().filter(text);
        }
    }

    /**
     * Drops the adapter's pending query when the user starts typing again.
     */
    public void onInputStarted() {
        if (suggestionAdapter != null) {
            suggestionAdapter.cancelQuery();
        }
    }

    /**
     * The adapter is kept and refreshed, not dropped; a later setListView would still replace it.
     */
    public void release() {
        if (suggestionAdapter != null) {
            suggestionAdapter.refresh();
        }
        urlInputListener = null;
        preImeListener = null;
    }

    /**
     * An empty result makes no listener call, so the tips list is not shown.
     */
    public void onSuggestionsEmpty() {
    }

    /**
     * Only a load with results shows the tips list.
     */
    public void onSuggestionsLoaded() {
        if (urlInputListener != null) {
            urlInputListener.showUrlTips();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (preImeListener != null) {
            preImeListener.onKeyPreIme(event);
        }
        // The listener is only told of the key; whether it is consumed is still up to EditText.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Runs first, so the listener sees the view with its new focus already in place.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (urlInputListener != null) {
            if (focused) {
                urlInputListener.onInputShow();
            } else {
                urlInputListener.onInputHide();
            }
        }
    }

    @Override
    public void onSuggestItem(SuggestItem3 suggest) {
        if (urlInputListener != null) {
            urlInputListener.onSuggestSelected(suggest);
        }
    }

    @Override
    public void onQuery(String query) {
        // A query is handled exactly like a filled suggestion: its text goes into the input.
        onFillSuggestion(query);
    }

    @Override
    public void onFillSuggestion(String text) {
        if (urlInputListener != null) {
            urlInputListener.fillInputText(text);
        }
    }

    @Override
    public void onRecommendConfirm(SuggestItem3 item) {
        if (urlInputListener != null) {
            urlInputListener.onSuggestClicked(item);
        }
    }
}

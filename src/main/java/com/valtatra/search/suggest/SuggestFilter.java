/*
 * Filter that fills SuggestionAdapter with suggestions gathered by SuggestHelper. performFiltering
 * runs on the Filter's worker thread. For an empty query it clears the helper's snapshots. For a
 * new query it starts a network request and a history lookup. It then collects the snapshots the
 * helper holds for that query. publishResults hands the collected SuggestResults to the adapter on
 * the UI thread. The adapter and helper are held weakly, so once either is gone the filter
 * produces nothing.
 */
package com.valtatra.search.suggest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.valtatra.search.suggest.model.SuggestItem2;

import java.lang.ref.WeakReference;

public class SuggestFilter extends Filter {

    private WeakReference<SuggestionAdapter> viewRef;
    private WeakReference<SuggestHelper> helperRef;

    SuggestFilter(SuggestionAdapter view, SuggestHelper helper) {
        viewRef = new WeakReference<SuggestionAdapter>(view);
        helperRef = new WeakReference<SuggestHelper>(helper);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        if (helperRef == null || viewRef == null) {
            return null;
        }

        SuggestionAdapter view = viewRef.get();
        SuggestHelper helper = helperRef.get();

        if (view == null || helper == null) {
            return null;
        }

        FilterResults results = new FilterResults();
        // The query is trimmed, so "cat " and "cat" count as the same keyword.
        final String query = constraint == null ? null : constraint.toString().trim();

        if (TextUtils.isEmpty(query)) {
            view.setKeyword(query);
            results.count = 0;
            helper.clearSuggests();
            results.values = new SuggestHelper.SuggestResults();
            return results;
        }

        //当查询词不是当前查询词，立刻加载本地数据
        if (!TextUtils.equals(query, view.getKeyword())) {
            view.setKeyword(query);
            helper.updateQuery(query);
            helper.loadHistorySuggestions(query);
        }

        //采集提示数据
        SuggestHelper.SuggestResults suggests = helper.collectSuggests(query);
        // Only the reported count is clamped by the adapter; values keep the full merged list.
        results.count = view.clampCount(suggests.items.size());
        results.values = suggests;

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, final FilterResults results) {
        if (results == null || results.values == null || !(results.values instanceof SuggestHelper.SuggestResults)) {
            return;
        }

        if (viewRef == null) {
            return;
        }

        final SuggestionAdapter adapter = viewRef.get();
        if (adapter == null) {
            return;
        }

        Context ctx = adapter.getContext();
        // Results are dropped when the adapter's context is not an Activity.
        if (ctx != null && ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setResult((SuggestHelper.SuggestResults) results.values);
                    }
                }
            });
        }
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue == null) {
            return "";
        }
        if (!(resultValue instanceof SuggestItem2)) {
            return "";
        }
        final SuggestItem2 item = (SuggestItem2) resultValue;
        // Type 7 items with a detail yield its title; other items yield displayWord if set, else
        // word.
        if (item.getType() == 7 && item.detail != null) {
            return item.detail.title;
        } else if (item.displayWord != null) {
            return item.displayWord;
        }
        return item.word;
    }
}

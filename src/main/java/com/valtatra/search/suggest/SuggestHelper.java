/*
 * Gathers search suggestions for one query and keeps them as snapshots tagged with that query.
 * updateQuery sends a network request to the source named by the static suggestType and
 * suggestUrl, which SearchEngineLoader sets. loadHistorySuggestions filters matching
 * search-history records. Network callbacks parse each reply, keep it only if it still answers
 * lastQuery, and re-run the adapter's filter. That filter calls collectSuggests, which merges the
 * snapshots matching the current query under per-type and total limits.
 */
package com.valtatra.search.suggest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpClient2;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.helper.UrlUtils;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.suggest.model.Suggest360MobileModel;
import com.valtatra.search.suggest.model.Suggest360PCModel;
import com.valtatra.search.suggest.model.SuggestBaiduModel;
import com.valtatra.search.suggest.model.SuggestItem2;
import com.valtatra.search.suggest.model.SuggestModel;
import com.valtatra.search.view.AbsUrlInputView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 请求搜索联想词，并汇总本地与网络的联想结果
 */
public class SuggestHelper {

    /**
     * Guards replacing and reading the snapshot fields together.
     */
    private final Object lock = new Object();

    private SuggestionAdapter view;
    /**
     * Latest non-empty trimmed query; network replies for any other query are discarded, and the
     * filter re-runs with this value.
     */
    private String lastQuery;

    /**
     * Each snapshot pairs a query with its items, so data left from an earlier query is skipped by
     * collectSuggests rather than shown.
     */
    private volatile SuggestSnapshot historySuggests;
    private volatile SuggestSnapshot wordSuggests;
    private volatile SuggestSnapshot modelSuggests;
    private volatile SuggestSnapshot localSuggests;
    private volatile SuggestSnapshot pendingSuggests;

    /**
     * Static, so one source serves every helper; volatile because the config callback writes it
     * while requests read it.
     */
    private static volatile int suggestType = 1;
    private static volatile String suggestUrl = "http://suggestion.baidu.com/su";

    public Context context;

    /**
     * context stays null without an adapter, and notifyViewUpdate then does nothing.
     */
    SuggestHelper(SuggestionAdapter adapter) {
        this.view = adapter;
        if (view != null) {
            this.context = view.getContext();
        }
    }

    public static void setSuggestSource(int type, String url) {
        // An empty url restores both defaults, so a type is never paired with an empty URL.
        if (!TextUtils.isEmpty(url)) {
            SuggestHelper.suggestType = type;
            SuggestHelper.suggestUrl = url;
        } else {
            resetSuggestSource();
        }
    }

    public static void resetSuggestSource() {
        SuggestHelper.suggestType = 1;
        SuggestHelper.suggestUrl = "http://suggestion.baidu.com/su";
    }

    public void updateQuery(CharSequence constraint) {
        // Blank input is ignored and lastQuery keeps its previous value.
        if (constraint == null || TextUtils.isEmpty(constraint.toString().trim())) {
            return;
        }
        lastQuery = constraint.toString().trim();
        // The source in effect now is used; a later setSuggestSource does not affect a request
        // already sent.
        dispatchRequest(suggestType, suggestUrl, lastQuery);
    }

    private void dispatchRequest(int type, String url, String query) {
        // Any type other than 1, 2 or 3 falls back to requestBaidu with the default URL, ignoring
        // the configured one.
        switch (type) {
            case 1:
                requestBaidu(url, query);
                break;
            case 2:
                request360Mobile(url, query);
                break;
            case 3:
                request360Pc(url, query);
                break;
            default:
                requestBaidu("http://suggestion.baidu.com/su", query);
                break;
        }
    }


    private void request360Mobile(String url, String query) {
        HttpClient2.setTag("SearchSuggestionsHelper");
        HttpParams params = new HttpParams();
        params.put("word", query, new boolean[0]);
        // The callback holds this helper weakly, so its reply is dropped if the helper is
        // collected first.
        HttpClient2.get("SearchSuggestionsHelper", url, params, new Mobile360Callback(this));
    }

    private void request360Pc(String url, String query) {
        HttpClient2.setTag("SearchSuggestionsHelper");
        HttpParams params = new HttpParams();
        params.put("word", query, new boolean[0]);
        params.put("encodein", "utf-8", new boolean[0]);
        params.put("encodeout", "utf-8", new boolean[0]);
        params.put("outfmt", "json", new boolean[0]);
        params.put("format", "json", new boolean[0]);
        HttpClient2.get("SearchSuggestionsHelper", url, params, new Pc360Callback(this));
    }

    private void requestBaidu(String url, String query) {
        HttpClient2.setTag("SearchSuggestionsHelper");
        HttpParams params = new HttpParams();
        // The reply is read by parseBaiduResponse as a JSON array.
        params.put("wd", query, new boolean[0]);
        params.put("action", "opensearch", new boolean[0]);
        params.put("ie", "utf-8", new boolean[0]);
        HttpClient2.get("SearchSuggestionsHelper", url, params, new BaiduCallback(this));
        StatisticsUtils.onEvent("\u641c\u7d22\u8054\u60f3\u8bcd\u63a5\u53e3\u8bf7\u6c42", "baidu");
    }

    /**
     * Runs synchronously on the caller's thread, which in SuggestFilter is the filtering worker.
     */
    public void loadHistorySuggestions(CharSequence constraint) {
        if (constraint == null || TextUtils.isEmpty(constraint.toString().trim())) {
            return;
        }

        String query = constraint == null ? null : constraint.toString().trim();
        List<SuggestItem2> historySuggestions = new ArrayList<SuggestItem2>();

        // History records are the source list, and historySuggestions receives the matches.
        filterSuggests(query, SearchHistoryManager.getInstance().queryMatchingRecords(query), historySuggestions);

        synchronized (lock) {
            // The new snapshot replaces the old one whatever query the old one had.
            this.historySuggests = new SuggestSnapshot(query, historySuggestions);
        }
    }

    /**
     * Copies items from the first list into the second, examining only the first
     * view.getMaxLines() source items and skipping nulls. An item is kept when its displayWord
     * contains the query. Otherwise it is kept when the query is empty, its word is empty, or the
     * normalized word contains the query. For example, query "news" keeps a record whose
     * normalized word contains news. view must be non-null.
     */
    private void filterSuggests(CharSequence constraint, List<SuggestItem2> outSuggestions, List<SuggestItem2> inSuggestions) {
        if (outSuggestions == null || inSuggestions == null) {
            return;
        }

        int cnt = Math.min(outSuggestions.size(), view.getMaxLines());
        for (int i = 0; i < cnt; i++) {
            if (outSuggestions.get(i) == null) {
                continue;
            }
            if (!TextUtils.isEmpty(constraint) && !TextUtils.isEmpty(outSuggestions.get(i).displayWord)
                    && outSuggestions.get(i).displayWord.contains(constraint)) {
                inSuggestions.add(outSuggestions.get(i));
            } else if (TextUtils.isEmpty(constraint) || TextUtils.isEmpty(outSuggestions.get(i).word)
                    || UrlUtils.normalize(outSuggestions.get(i).word).contains(constraint)) {
                inSuggestions.add(outSuggestions.get(i));
            }
        }
    }


    /**
     * Copies the five snapshot references under lock, then adds items in a fixed order: local,
     * history, pending, word, then network. Only snapshots whose query equals the argument count.
     * Because SuggestResults drops repeated words and stops at its limits, earlier sources win; a
     * history "weather" keeps a network "weather" out.
     */
    public SuggestResults collectSuggests(String query) {
        SuggestResults suggests = new SuggestResults();
        SuggestSnapshot historySnapshot;
        SuggestSnapshot pendingSnapshot;
        SuggestSnapshot wordSnapshot;
        SuggestSnapshot modelSnapshot;
        SuggestSnapshot localSnapshot;
        synchronized (lock) {
            localSnapshot = localSuggests;
            historySnapshot = historySuggests;
            pendingSnapshot = pendingSuggests;
            wordSnapshot = wordSuggests;
            modelSnapshot = modelSuggests;
        }

        if (localSnapshot != null && TextUtils.equals(query, localSnapshot.query)) {
            for (SuggestItem2 item : localSnapshot.suggests) {
                suggests.addSuggest(item);
            }
        }

        if (historySnapshot != null && TextUtils.equals(query, historySnapshot.query) && historySnapshot.suggests != null && historySnapshot.suggests.size() > 0) {
            for (SuggestItem2 item : historySnapshot.suggests) {
                suggests.addSuggest(item);
            }
        }

        if (pendingSnapshot != null && TextUtils.equals(query, pendingSnapshot.query)) {
            for (SuggestItem2 item : pendingSnapshot.suggests) {
                suggests.addSuggest(item);
            }
        }

        if (wordSnapshot != null && TextUtils.equals(query, wordSnapshot.query) && wordSnapshot.suggests != null && wordSnapshot.suggests.size() > 0) {
            for (SuggestItem2 item : wordSnapshot.suggests) {
                suggests.addSuggest(item);
            }
        }

        if (modelSnapshot != null && TextUtils.equals(query, modelSnapshot.query)) {
            for (SuggestItem2 item : modelSnapshot.suggests) {
                suggests.addSuggest(item);
            }
        }

        return suggests;
    }


    public void trackStart() {
        // Only sets the shared request tag used by all three request builders.
        HttpClient2.setTag("SearchSuggestionsHelper");
    }

    public void clearSuggests() {
        // Used for an empty query; collectSuggests then returns nothing until new snapshots
        // arrive.
        synchronized (lock) {
            this.historySuggests = null;
            this.wordSuggests = null;
            this.modelSuggests = null;

            this.localSuggests = null;
            this.pendingSuggests = null;
        }
    }

    /**
     * Expects element 0 to be the echoed query and element 1 an array of strings. For example,
     * ["ca",["cat","car"]] gives q "ca" and s [cat, car]. Empty input, fewer than two elements or
     * any parse error gives null, and empty strings are skipped.
     */
    private SuggestBaiduModel parseBaiduResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            JSONArray json = new JSONArray(response);
            if (json.length() < 2) {
                return null;
            }
            if (json.get(0) == null || json.get(1) == null) {
                return null;
            }
            String q = json.get(0).toString();

            List<String> suggests = new ArrayList<String>();

            JSONArray ss = new JSONArray(json.get(1).toString());
            for (int i = 0; i < ss.length(); i++) {
                if (ss.get(i) == null) {
                    continue;
                }

                String suggest = ss.get(i).toString();
                if (!TextUtils.isEmpty(suggest)) {
                    suggests.add(suggest);
                }
            }

            SuggestBaiduModel model = new SuggestBaiduModel();
            model.q = q;
            model.s = suggests;
            return model;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 缓存网络返回的联想词
     */
    private boolean cacheModelSuggests(SuggestModel model, int type) {
        if (model == null) {
            return false;
        }
        String query = model.getQueryWord();
        List<String> words = model.getSuggestWords();

        if (words == null || words.isEmpty()) {
            return false;
        }

        List<SuggestItem2> suggests = new ArrayList<SuggestItem2>();
        for (String word : words) {
            if (!TextUtils.isEmpty(word)) {
                suggests.add(new SuggestItem2(word, null, type));
            }
        }
        if (suggests.size() > 0 && TextUtils.equals(query, lastQuery)) {
            synchronized (lock) {
                // Replaces the previous network snapshot, whatever query it held.
                this.modelSuggests = new SuggestSnapshot(query, suggests);
            }
            return true;
        }
        return false;
    }

    /**
     * 更新view
     */
    private void notifyViewUpdate() {
        // Work is posted to the UI thread of the adapter's Activity; any other context skips it.
        if (view != null && context != null && context instanceof Activity) {
            Activity act = (Activity) context;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }

                    //通知输入框是否有联想结果
                    if (view.searchEngine != null && view.searchEngine instanceof AbsUrlInputView) {
                        boolean noSuggestions = true;

                        synchronized (lock) {
                            // Whether suggestions exist is judged from the local, pending and
                            // model snapshots only, regardless of their query.
                            if ((localSuggests != null && localSuggests.suggests != null && !localSuggests.suggests.isEmpty())
                                    || (pendingSuggests != null && pendingSuggests.suggests != null && !pendingSuggests.suggests.isEmpty())
                                    || (modelSuggests != null && modelSuggests.suggests != null && !modelSuggests.suggests.isEmpty())) {
                                noSuggestions = false;
                            }
                        }
                        if (noSuggestions) {
                            ((AbsUrlInputView) view.searchEngine).onSuggestionsEmpty();
                        } else {
                            ((AbsUrlInputView) view.searchEngine).onSuggestionsLoaded();
                        }
                    }

                    //更新view
                    if (view.getFilter() != null) {
                        // Re-running the filter makes performFiltering collect the new snapshot
                        // for lastQuery and publish it.
                        view.getFilter().filter(lastQuery);
                    }
                }
            });
        }
    }


    /**
     * Each callback holds the helper weakly so an in-flight request does not keep it alive.
     */
    private static class BaiduCallback extends StringCallback {
        WeakReference<SuggestHelper> helperRef;

        BaiduCallback(SuggestHelper helper) {
            helperRef = new WeakReference<SuggestHelper>(helper);
        }

        @Override
        public void onSuccess(Response<String> response) {
            final String json = response.body();
            // An empty body or a collected helper ends handling without effect.
            if (helperRef == null || helperRef.get() == null || TextUtils.isEmpty(json)) {
                return;
            }

            SuggestHelper helper = helperRef.get();
            SuggestBaiduModel model = helper.parseBaiduResponse(json);

            // Items from this source get type 4, while Pc360Callback and Mobile360Callback use 9
            // and 10; SuggestResults limits these three types as network types.
            if (helper.cacheModelSuggests(model, 4)) {
                helper.notifyViewUpdate();
            }
        }
    }

    private static class Pc360Callback extends BaseCallback<Suggest360PCModel> {
        WeakReference<SuggestHelper> helperRef;

        Pc360Callback(SuggestHelper helper) {
            helperRef = new WeakReference<SuggestHelper>(helper);
        }

        @Override
        public void onSuccess(Response<Suggest360PCModel> response) {
            super.onSuccess(response);
            Suggest360PCModel body = response.body();

            if (helperRef == null || helperRef.get() == null || body == null) {
                return;
            }

            SuggestHelper helper = helperRef.get();
            // The parsed model is used as a SuggestModel, which supplies the query word and the
            // suggestion list.
            if (helper.cacheModelSuggests(body, 9)) {
                helper.notifyViewUpdate();
            }
        }
    }

    private static class Mobile360Callback extends BaseCallback<Suggest360MobileModel> {
        WeakReference<SuggestHelper> helperRef;

        Mobile360Callback(SuggestHelper helper) {
            helperRef = new WeakReference<SuggestHelper>(helper);
        }

        @Override
        public void onSuccess(Response<Suggest360MobileModel> response) {
            super.onSuccess(response);
            Suggest360MobileModel body = response.body();

            if (helperRef == null || helperRef.get() == null || body == null) {
                return;
            }

            SuggestHelper helper = helperRef.get();
            if (helper.cacheModelSuggests(body, 10)) {
                helper.notifyViewUpdate();
            }
        }


    }

    /**
     * Holds a query with its own copy of the items; a null or empty list leaves suggests empty but
     * non-null, so callers can iterate it without checks.
     */
    private static class SuggestSnapshot {
        CharSequence query;
        List<SuggestItem2> suggests = new ArrayList<SuggestItem2>();

        public SuggestSnapshot(CharSequence query, List<SuggestItem2> suggests) {
            this.query = query;
            if (suggests != null && !suggests.isEmpty()) {
                this.suggests.addAll(suggests);
            }
        }
    }

    /**
     * Merged result list in insertion order. typeCounts has 11 slots, so item types must lie in 0
     * to 10.
     */
    public static class SuggestResults {
        public ArrayList<SuggestItem2> items = new ArrayList<SuggestItem2>(24);
        private int[] typeCounts = new int[11];

        boolean ready;
        private int size;

        public SuggestResults() {
            this.ready = ready;
        }

        /**
         * Limits are checked first, then duplicates by word against every held item. typeCounts
         * and size grow only for items actually added.
         */
        public void addSuggest(SuggestItem2 item) {

            if (!canAdd(item, size)) {
                return;
            }

            for (SuggestItem2 i : items) {
                if (i != null && i.word != null) {
                    if (TextUtils.equals(i.word, item.word)) {
                        return;
                    }
                }
            }

            items.add(item);
            typeCounts[item.type]++;
            size++;
        }

        /**
         * Type 0 is never added. Types 1, 3, 6 and 7 stop at 2 items each, and network types 4, 9
         * and 10 stop at 10 each. Nothing is added once 18 items are held; with 17 items and a
         * fresh type 4 item, size 17 < 18 admits it as the last.
         */
        private boolean canAdd(SuggestItem2 item, int size) {
            if (ready && item != null) {
                return isSpecialType(item);
            }

            if (item == null || typeCounts == null) {
                return false;
            }

            if (3 == item.type && (typeCounts[item.type] >= 2)) {
                return false;
            }

            if (item.type == 0) {
                return false;
            }

            if (1 == item.type && (typeCounts[item.type] >= 2)) {
                return false;
            }

            if (6 == item.type && (typeCounts[item.type] >= 2)) {
                return false;
            }
            if (7 == item.type && (typeCounts[item.type] >= 2)) {
                return false;
            }

            //网络联想词每类最多10条
            if (isSpecialType(item) && (typeCounts[item.type] >= 10)) {
                return false;
            }


            return size < 18; //总条目数不超过18
        }

        private boolean isSpecialType(SuggestItem2 item) {
            return item != null && (4 == item.type || 9 == item.type || 10 == item.type);
        }
    }

    /**
     * Returns the endpoint last set by setSuggestSource or resetSuggestSource.
     */
    public static String getSuggestUrl(){
        return SuggestHelper.suggestUrl;
    }
}

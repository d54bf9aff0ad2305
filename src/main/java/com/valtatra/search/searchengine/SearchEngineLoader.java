/*
 * Refreshes the search configuration from the server. loadSearchConfig starts a hot-word fetch,
 * then, on a background thread, reads the stored default engine and search content to build
 * version parameters. It hands those parameters to requestSearchConfig through a main-looper
 * LoadHandler message. requestSearchConfig resets the suggestion source and posts the parameters.
 * On success it applies the returned suggestion source, stores newer engine and content data
 * through SearchEngineManager, and updates the home logo cache.
 */
package com.valtatra.search.searchengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.HttpClient2;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.netparams.ApiClient;
import com.valtatra.search.homelogo.HomeLogoCache;
import com.valtatra.search.hotwords.HotWordsLoader;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.search.searchengine.model.SearchEngineBean;
import com.valtatra.search.suggest.SuggestHelper;

/**
 * 请求搜索引擎数据，在子线程中组织请求参数
 */
public class SearchEngineLoader {

    /**
     * Syncs the search config and fetches the hot words; the notification widget is refreshed with
     * the new words.
     */
    public static void loadSearchConfig() {
        // The hot-word fetch has no ordering with the config request below; its listener only
        // refreshes the notification.
        HotWordsLoader.fetchHotWords(new HotWordsLoader.HotWordsLoadedListener() {
            @Override
            public void onHotWordsLoaded() {
                HotWordsNotifier.refreshNotification();
            }
        });
        final Context context = AppContext.getContext();
        // The handler uses the main looper, so the post in handleMessage starts on the main thread
        // while parameters are built in the background.
        LoadHandler searchHandler = new LoadHandler(context.getMainLooper());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Either stored value may be null when nothing has been saved yet.
                SearchEngineBean.DefSearchEngineBean defSearchEngineBean = SearchEngineManager.getDefaultEngine(context);
                SearchEngineBean.SearchContentBean searchContentBean = SearchEngineManager.getSearchContent(context);
                HttpParams params = ApiClient.buildParamsWithDevice();
                // Without a stored default engine all three fields are sent as "0"; for example, a
                // first run sends searchVersion=0, searchChangenum=0 and searchCode=0.
                if (defSearchEngineBean != null) {
                    params.put("searchVersion", defSearchEngineBean.version, new boolean[0]);
                    params.put("searchChangenum", defSearchEngineBean.changeTimstamp + "", new boolean[0]);
                    params.put("searchCode", defSearchEngineBean.code, new boolean[0]);
                } else {
                    params.put("searchVersion", "0", new boolean[0]);
                    params.put("searchChangenum", "0", new boolean[0]);
                    params.put("searchCode", "0", new boolean[0]);
                }

                if (searchContentBean != null) {
                    params.put("contentVersion", searchContentBean.version, new boolean[0]);
                } else {
                    params.put("contentVersion", "0", new boolean[0]);
                }

                // what = 0 is the only code LoadHandler.handleMessage acts on.
                Message m = new Message();
                m.what = 0;
                m.obj = params;
                searchHandler.sendMessage(m);
            }
        });
    }

    private static void requestSearchConfig(HttpParams params) {
        // The source is reset before each request, so a reply without a usable searchSuggestType
        // leaves the type 1 default in place.
        SuggestHelper.resetSuggestSource();
        HttpClient2.post("http://config.example/SearchApi/apiBase/searchCloud", params, new BaseCallback<SearchEngineBean>() {
            @Override
            public void onSuccess(Response<SearchEngineBean> response) {
                super.onSuccess(response);
                SearchEngineBean bean = response.body();

                // A new source is applied only when it carries a non-empty version.
                if (bean != null && bean.searchSuggestType != null && !TextUtils.isEmpty(bean.searchSuggestType.version)) {
                    SuggestHelper.setSuggestSource(bean.searchSuggestType.type, bean.searchSuggestType.url);
                }

                // stat must be positive for stored engine or content data to change; the logo
                // update below does not depend on it.
                if (bean != null && bean.stat > 0) {
                    // A default of the version already stored is not saved again, so the engine that
                    // the user chose since then stays.
                    SearchEngineBean.DefSearchEngineBean stored = SearchEngineManager.getDefaultEngine(AppContext.getContext());
                    if (bean.defaultSearchEngine != null && !TextUtils.isEmpty(bean.defaultSearchEngine.version)
                            && (stored == null || !TextUtils.equals(stored.version, bean.defaultSearchEngine.version))) {
                        SearchEngineManager.saveDefaultEngine(AppContext.getContext(), JSON.toJSONString(bean.defaultSearchEngine));
                    }
                    // Unlike the default engine, search content is saved whenever it has a
                    // version, even an unchanged one; SearchEngineMatcher reads this stored list.
                    if (bean.searchContent != null && !TextUtils.isEmpty(bean.searchContent.version)) {
                        SearchEngineManager.saveSearchContent(AppContext.getContext(), JSON.toJSONString(bean.searchContent));
                    }
                }

                if (bean != null && bean.searchHomeLogo != null) {
                    HomeLogoCache.updateLogo(bean.searchHomeLogo);
                }
            }
        });
    }

    /**
     * Passes the HttpParams carried in obj to requestSearchConfig for message 0 and ignores every
     * other code.
     */
    public static class LoadHandler extends Handler {
        LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                requestSearchConfig((HttpParams) msg.obj);
            }
        }
    }
}

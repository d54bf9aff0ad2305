/*
 * Resolves the search engine to use and its query template from two JSON strings in the default
 * shared preferences: the chosen engine's code and the list of engines. Each read parses the
 * stored text again. An empty key or text that fails to parse falls back to a config built into
 * the class, and if that fails to parse, to hand-built objects holding the same four engines.
 * Lookups match the saved code against the list exactly. They fall back to the list's first entry
 * or to fixed values. Writes replace the stored JSON synchronously.
 */
package com.valtatra.search.searchengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.searchengine.model.SearchEngineBean;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineManager {

    /**
     * Parses the embedded text on each call, so every caller gets a fresh bean and changing one
     * never affects later calls. Both version fields are then forced to "0", so builtin data
     * always reports version "0" whatever the text holds.
     */
    private static SearchEngineBean loadBuiltinConfig() {
        String json = "{\n" +
                "\t\"stat\": 1,\n" +
                "\t\"errorCode\": 0,\n" +
                "\t\"defaultSearchEngine\": {\n" +
                "\t\t\"version\": \"1558596888\",\n" +
                "\t\t\"code\": \"Shenma\",\n" +
                "\t\t\"changenum\": 0\n" +
                "\t},\n" +
                "\t\"searchContent\": {\n" +
                "\t\t\"version\": \"1578044714\",\n" +
                "\t\t\"data\": [\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"code\": \"Shenma\",\n" +
                "\t\t\t\t\"name\": \"神马\",\n" +
                "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/67b7b21b36b5dec491c8136565db9ad920200103174448.png\",\n" +
                "\t\t\t\t\"url\": \"https://yz.m.sm.cn/s?from=SHENMA_PARTNER_ID&q=%s\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"code\": \"Baidu\",\n" +
                "\t\t\t\t\"name\": \"百度\",\n" +
                "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/a595fe11d13895a72f28a6e0185c2db720200103174455.png\",\n" +
                "\t\t\t\t\"url\": \"https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=%s\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"code\": \"Sogou\",\n" +
                "\t\t\t\t\"name\": \"搜狗\",\n" +
                "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/77e344af0fb6df138ac4ec146ca729f620200103174503.png\",\n" +
                "\t\t\t\t\"url\": \"http://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=%s\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"code\": \"Google\",\n" +
                "\t\t\t\t\"name\": \"谷歌\",\n" +
                "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/f48c0ffe2d31767a608c23bafde63d7520200103174510.png\",\n" +
                "\t\t\t\t\"url\": \"http://www.google.com.hk/search?hl=zh-CN&q=%s\"\n" +
                "\t\t\t}\n" +
                "\t\t]\n" +
                "\t}\n" +
                "}";
        // fastjson maps the JSON keys onto the bean's fields; if it throws, the two loaders below
        // catch the exception.
        SearchEngineBean bean = JSON.parseObject(json, SearchEngineBean.class);
        if (bean.defaultSearchEngine != null) {
            bean.defaultSearchEngine.version = "0";
        }
        if (bean.searchContent != null) {
            bean.searchContent.version = "0";
        }
        return bean;
    }

    /**
     * If parsing throws, falls back to a hand-built bean with the same default code.
     */
    private static SearchEngineBean.DefSearchEngineBean loadDefaultEngine() {
        try {
            return loadBuiltinConfig().defaultSearchEngine;
        } catch (Exception e) {
            e.printStackTrace();
            return createFallbackDefEngine();
        }
    }

    private static SearchEngineBean.SearchContentBean loadContentEngines() {
        try {
            return loadBuiltinConfig().searchContent;
        } catch (Exception e) {
            e.printStackTrace();
            return createFallbackContent();
        }
    }

    /**
     * Uses builtin data only and ignores what the user saved. Both the parsed and the hand-built
     * lists have four entries, so get(0) always has an entry. Their first entry also carries the
     * default code, so the match and the fallback give the same engine.
     */
    public static SearchEngineBO getDefaultEngine() {
        SearchEngineBean.DefSearchEngineBean  defaultCode = loadDefaultEngine();
        SearchEngineBean.SearchContentBean content = loadContentEngines();
        for (SearchEngineBO item : content.data) {
            if (TextUtils.equals(defaultCode.code, item.code)) {
                return item;
            }
        }
        return content.data.get(0);
    }

    /**
     * Performs a read-modify-write of the saved default. It starts from the saved bean, or from
     * the builtin one when nothing valid is saved, and keeps its version. It replaces code and
     * changeTimstamp with the chosen engine's values, then stores the JSON. A null engine leaves
     * preferences untouched.
     */
    public static void saveEngine(Context context, SearchEngineBO engine) {
        if (engine != null) {
            SearchEngineBean.DefSearchEngineBean defEngine = getDefaultEngine(context);
            defEngine.code = engine.code;
            defEngine.changeTimstamp = engine.changeTimstamp;
            String defEngineString = JSON.toJSONString(defEngine);
            saveDefaultEngine(context, defEngineString);
        }
    }

    /**
     * Stores the text as given, without validation; text that later fails to parse makes readers
     * fall back to the builtin default. commit writes on the calling thread, and its boolean
     * result is ignored.
     */
    public static void saveDefaultEngine(Context context, String json) {
        LogUtils2.d("BrowserSearchManager", "saveDefSearchEngine : " + json);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("defSearchEngine", json);
        editor.commit();
    }

    /**
     * Gives an empty string when the key was never written; getDefaultEngine(Context) treats that
     * the same as having no saved choice.
     */
    private static String readDefSearchEngineJson(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            String defSearchHistroyStr = sharedPreferences.getString("defSearchEngine", "");
            LogUtils2.d("BrowserSearchManager", "getUserDefSearchEngineStr : " + defSearchHistroyStr);
            return defSearchHistroyStr;
        }
        return null;
    }

    //................上面是默认搜索引擎逻辑，下面是列表逻辑.................................

    public static void saveSearchContent(Context context, String json) {
        // Stores the list text unchecked, like saveDefaultEngine; getSearchContent parses it again
        // on every read.
        LogUtils2.d("BrowserSearchManager", "saveContentSearchEngine : " + json);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SearchEngineContent", json);
        editor.commit();
    }

    private static String readContentSearchEngineJson(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            String defSearchHistroyStr = sharedPreferences.getString("SearchEngineContent", "");
            LogUtils2.d("BrowserSearchManager", "getContentSearchEngine : " + defSearchHistroyStr);
            return defSearchHistroyStr;
        }
        return null;
    }


    //...............................获取默认搜索引擎code相关接口..................................................................
    public static SearchEngineBean.DefSearchEngineBean getDefaultEngine(Context context) {
        // An empty value, or one fastjson cannot parse, yields the builtin default; any parseable
        // saved value is returned as parsed.
        String defjson = readDefSearchEngineJson(context);
        SearchEngineBean.DefSearchEngineBean defEngine = null;
        if (TextUtils.isEmpty(defjson)) {
            defEngine = loadDefaultEngine();
        } else {
            try {
                defEngine = JSON.parseObject(defjson, SearchEngineBean.DefSearchEngineBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                defEngine = loadDefaultEngine();
            }
        }
        return defEngine;
    }

    /**
     * A non-empty list is required to pick from. The saved code then selects the matching entry,
     * and a missing, empty or unmatched code picks the first entry. For example, a code equal to
     * the third entry's code returns the third entry, and an unknown code returns the first. An
     * empty or missing list falls back to the builtin resolution and ignores the saved code.
     */
    public static SearchEngineBO getCurrentEngine(Context context) {
        SearchEngineBean.SearchContentBean engines = getSearchContent(context);
        if (engines != null && engines.data != null && engines.data.size() > 0) {
            SearchEngineBean.DefSearchEngineBean defEngine = getDefaultEngine(context);
            if (defEngine != null && !TextUtils.isEmpty(defEngine.code)) {
                for (SearchEngineBO next : engines.data) {
                    if (TextUtils.equals(defEngine.code, next.code)) {
                        return next;
                    }
                }
                return engines.data.get(0);
            }
            return engines.data.get(0);
        }
        return getDefaultEngine();
    }

    /**
     * The engines offered in Settings: the same list as getSearchContent.
     */
    public static SearchEngineBean.SearchContentBean getEngineList(Context context) {
        return getSearchContent(context);
    }

    public static SearchEngineBean.SearchContentBean getSearchContent(Context context) {
        // Applies the same fallback rule as getDefaultEngine(Context) to the list key. A parsed
        // list is used as it is, even when it is empty or lacks the saved code.
        String str = readContentSearchEngineJson(context);
        SearchEngineBean.SearchContentBean engines = null;
        if (TextUtils.isEmpty(str)) {
            engines = loadContentEngines();
        } else {
            try {
                engines = JSON.parseObject(str, SearchEngineBean.SearchContentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                engines = loadContentEngines();
            }

        }
        return engines;
    }

    /**
     * Returns the matching entry's url as stored. When the saved code is empty, the list is empty
     * or no entry matches, it returns the fixed template, even where getCurrentEngine would return
     * the list's first entry.
     */
    public static String getSearchUrl(Context context) {
        String defaultUrl = "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=%s";
        SearchEngineBean.DefSearchEngineBean defEngine = getDefaultEngine(context);
        if (defEngine != null && !TextUtils.isEmpty(defEngine.code)) {
            SearchEngineBean.SearchContentBean engines = getSearchContent(context);
            if (engines != null && engines.data != null && engines.data.size() > 0) {
                for (SearchEngineBO next : engines.data) {
                    if (TextUtils.equals(defEngine.code, next.code)) {
                        return next.url;
                    }
                }
                return defaultUrl;
            }
            return defaultUrl;
        }
        return defaultUrl;
    }

    /**
     * Uses the same matching as getSearchUrl but returns the entry's name, and a fixed name in
     * every fallback case.
     */
    public static String getCurrentName(Context context) {
        String defaultName = "百度";
        SearchEngineBean.DefSearchEngineBean defEngine = getDefaultEngine(context);
        if (defEngine != null && !TextUtils.isEmpty(defEngine.code)) {
            SearchEngineBean.SearchContentBean engines = getSearchContent(context);
            if (engines != null && engines.data != null && engines.data.size() > 0) {
                for (SearchEngineBO next : engines.data) {
                    if (TextUtils.equals(defEngine.code, next.code)) {
                        return next.name;
                    }
                }
                return defaultName;
            }
            return defaultName;
        }
        return defaultName;
    }

    /**
     * 获取百度搜索地址
     */
    public static String getBaiduSearchUrl(Context context) {
        // Searches the current list by a fixed code, regardless of the saved default. It returns
        // the first entry with that code, or else the same fixed template getSearchUrl uses.
        SearchEngineBean.SearchContentBean engines = getSearchContent(context);
        if (engines != null && engines.data != null && engines.data.size() > 0) {
            for (SearchEngineBO next : engines.data) {
                if ("Baidu".equals(next.code)) {
                    return next.url;
                }
            }
            return "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=%s";
        }
        return "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=%s";
    }

    /**
     * Used only when the builtin JSON fails to parse; it repeats that JSON's default code and
     * forces version "0".
     */
    private static SearchEngineBean.DefSearchEngineBean createFallbackDefEngine() {
        SearchEngineBean.DefSearchEngineBean result = new SearchEngineBean.DefSearchEngineBean();
        result.version = "0";
        result.code = "Shenma";
        return result;
    }

    /**
     * Holds the same four engines, in the same order and with the same templates, as the builtin
     * JSON, so a parse failure does not change which engine comes first.
     */
    private static SearchEngineBean.SearchContentBean createFallbackContent() {
        List<SearchEngineBO> data = new ArrayList<>();
        SearchEngineBO item1 = new SearchEngineBO();
        item1.code = "Shenma";
        item1.name = "神马";
        item1.img = "http://img.example/pic/searchCloud/67b7b21b36b5dec491c8136565db9ad920200103174448.png";
        item1.url = "https://yz.m.sm.cn/s?from=SHENMA_PARTNER_ID&q=%s";
        SearchEngineBO item2 = new SearchEngineBO();
        item2.code = "Baidu";
        item2.name = "百度";
        item2.img = "http://img.example/pic/searchCloud/a595fe11d13895a72f28a6e0185c2db720200103174455.png";
        item2.url = "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&bd_page_type=1&word=%s";
        SearchEngineBO item3 = new SearchEngineBO();
        item3.code = "Sogou";
        item3.name = "搜狗";
        item3.img = "http://img.example/pic/searchCloud/77e344af0fb6df138ac4ec146ca729f620200103174503.png";
        item3.url = "http://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=%s";
        SearchEngineBO item4 = new SearchEngineBO();
        item4.code = "Google";
        item4.name = "谷歌";
        item4.img = "http://img.example/pic/searchCloud/f48c0ffe2d31767a608c23bafde63d7520200103174510.png";
        item4.url = "http://www.google.com.hk/search?hl=zh-CN&q=%s";
        data.add(item1);
        data.add(item2);
        data.add(item3);
        data.add(item4);

        SearchEngineBean.SearchContentBean result = new SearchEngineBean.SearchContentBean();
        result.version = "0";
        result.data = data;

        return result;
    }

    /**
     * 是否用的百度搜索引擎
     */
    public static boolean isBaiduEngine(Context context) {
        // Because getCurrentEngine falls back to the first entry, an unmatched saved code gives
        // true only when that first entry has the code "Baidu".
        SearchEngineBO bo = SearchEngineManager.getCurrentEngine(context);
        if (bo != null && TextUtils.equals(bo.code, "Baidu")) {
            return true;
        }
        return false;
    }

}

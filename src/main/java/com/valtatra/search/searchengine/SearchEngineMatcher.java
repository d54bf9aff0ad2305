/*
 * Matches URLs against the engines in the stored search content and extracts the typed query from
 * a result URL. All comparisons go through pageOf, which normalizes a URL and cuts it at the first
 * '?'. An engine template ending in ?q=%s therefore matches a result URL ending in ?q=cats when
 * the parts before the query agree. extractQuery then reads the parameter that precedes =%s in the
 * template.
 */
package com.valtatra.search.searchengine;

import android.net.Uri;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.helper.UrlUtils;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.searchengine.model.SearchEngineBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来做搜索数据的匹配
 */
public class SearchEngineMatcher {

    /**
     * 根据url匹配列表对象
     */
    public static SearchEngineBO findEngineByUrl(String url) {
        // Empty input, or no stored engine with the same page, gives null; the first match in list
        // order wins.
        url = pageOf(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        SearchEngineBean.SearchContentBean searchContentBean = SearchEngineManager.getSearchContent(AppContext.getContext());
        if (searchContentBean != null && searchContentBean.data != null && searchContentBean.data.size() > 0) {
            for (SearchEngineBO bo : searchContentBean.data) {
                if (TextUtils.equals(url, pageOf(bo.url))) {
                    return bo;
                }
            }

        }
        return null;
    }

    /**
     * The normalized URL up to its query: what a result URL shares with its engine's template.
     */
    private static String pageOf(String url) {
        String page = UrlUtils.normalize(url);
        // A null normalize result stays null, and a URL without '?' is returned whole.
        int query = page == null ? -1 : page.indexOf('?');
        return query < 0 ? page : page.substring(0, query);
    }

    public static boolean matchesEngine(SearchEngineBO bo, String url) {
        if (bo == null) {
            return false;
        }

        String engineUrl = pageOf(bo.url);
        String normalizeUrl = pageOf(url);
        return TextUtils.equals(normalizeUrl, engineUrl);
    }

    /**
     * 抽取查询参数
     *
     * @param bo  搜索引擎匹配对象
     * @param url 搜索的url地址
     * @return 返回查询参数
     */
    public static String extractQuery(SearchEngineBO bo, String url) {
        if (bo == null || TextUtils.isEmpty(url)) {
            return "";
        }

        String normalizeUrl = pageOf(url);

        if (TextUtils.equals(normalizeUrl, pageOf(bo.url))) {
            // Group 1 captures the name of the parameter holding the %s placeholder, e.g. "q" from
            // a template ending in ?q=%s; only the first such parameter is used.
            Pattern queryPatt = Pattern.compile("(?:\\?|&)(\\w+)=%s");
            Matcher m = queryPatt.matcher(bo.url);
            if (m.find() && !TextUtils.isEmpty(url)) {
                String q = m.group(1);

                Uri uri = Uri.parse(url);
                String lookup = "";
                if (uri != null) {
                    // getQueryParameter yields the decoded value, or null when the parameter is
                    // absent; the check below turns that into "".
                    lookup = uri.getQueryParameter(q == null ? "" : q);
                }
                if (!TextUtils.isEmpty(lookup)) {
                    return lookup;
                }
            }
        }
        return "";
    }
}

// Part of the replacement server for the app's own HTTP endpoints (development and tests only): the
// search area's routes (search config, suggestions, hot words), answering from data/search/.
package com.valtatra.dev.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search config sync, hot words and the three suggestion formats (Baidu opensearch, 360 PC, 360
 * mobile). Suggestions are the words of data/search/suggest_words.txt that contain the query.
 */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register() {
        Routes.add("config.example", "/SearchApi/apiBase/searchCloud", SearchRoutes::searchCloud);
        Routes.add("api.example", "/V30/searchWord/getSearchWordData", SearchRoutes::hotWords);
        Routes.add("suggestion.baidu.com", "/su", SearchRoutes::baiduSuggest);
        Routes.add("api.example", "/SearchApi/suggest/pc", SearchRoutes::pcSuggest);
        Routes.add("api.example", "/SearchApi/suggest/mobile", SearchRoutes::mobileSuggest);
    }

    /**
     * The engine list and default go out only when the client's versions differ from the data's;
     * each home logo carries the MD5 of its image file.
     */
    static DevResponse searchCloud(DevRequest request) throws Exception {
        JSONObject config = DevData.json("search/search_cloud.json");
        JSONObject def = config.getJSONObject("defaultSearchEngine");
        if (def.getString("version").equals(request.param("searchVersion"))) {
            config.remove("defaultSearchEngine");
        }
        if (config.getJSONObject("searchContent").getString("version").equals(request.param("contentVersion"))) {
            config.remove("searchContent");
        }
        for (Object o : config.getJSONObject("searchHomeLogo").getJSONArray("data")) {
            JSONObject logo = (JSONObject) o;
            String url = logo.getString("imgUrl");
            logo.put("md5", DevData.md5("files/img.example" + url.substring(url.indexOf("/search/"))));
        }
        return DevResponse.json(config);
    }

    /** The hot words, or no data when the client already has this version. */
    static DevResponse hotWords(DevRequest request) throws Exception {
        JSONObject data = DevData.json("search/hot_words.json");
        JSONObject answer = new JSONObject();
        answer.put("stat", 1);
        answer.put("errorCode", 0);
        if (!data.getString("version").equals(request.param("version"))) {
            answer.put("data", data);
        }
        return DevResponse.json(answer);
    }

    static DevResponse baiduSuggest(DevRequest request) throws Exception {
        String query = request.param("wd");
        JSONArray answer = new JSONArray();
        answer.add(query);
        answer.add(words(query));
        return DevResponse.json(answer);
    }

    static DevResponse pcSuggest(DevRequest request) throws Exception {
        String query = request.param("word");
        JSONObject answer = new JSONObject();
        answer.put("query", query);
        answer.put("result", wordObjects(query));
        return DevResponse.json(answer);
    }

    static DevResponse mobileSuggest(DevRequest request) throws Exception {
        String query = request.param("word");
        JSONObject data = new JSONObject();
        data.put("sug", wordObjects(query));
        JSONObject answer = new JSONObject();
        answer.put("query", query);
        answer.put("data", data);
        return DevResponse.json(answer);
    }

    private static List<String> words(String query) throws Exception {
        List<String> words = new ArrayList<>();
        if (query == null || query.isEmpty()) {
            return words;
        }
        for (String line : DevData.text("search/suggest_words.txt").split("\n")) {
            String word = line.trim();
            if (!word.isEmpty() && word.toLowerCase().contains(query.toLowerCase())) {
                words.add(word);
            }
        }
        return words;
    }

    private static JSONArray wordObjects(String query) throws Exception {
        JSONArray list = new JSONArray();
        for (String word : words(query)) {
            JSONObject o = new JSONObject();
            o.put("word", word);
            list.add(o);
        }
        return list;
    }
}

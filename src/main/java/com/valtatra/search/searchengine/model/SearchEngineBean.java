/*
 * Body of the search config reply. SearchEngineLoader stores defaultSearchEngine and searchContent
 * only when stat is positive. searchSuggestType picks the suggestion source, and searchHomeLogo
 * feeds the logo cache. The stored copies are written with fastjson, and their version strings
 * decide whether newer data replaces them.
 */
package com.valtatra.search.searchengine.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valtatra.common.INoProGuard;

import java.util.List;

public class SearchEngineBean implements INoProGuard {

    public DefSearchEngineBean defaultSearchEngine;
    public SearchContentBean searchContent;
    public SearchSuggestType searchSuggestType;
    public SearchHomeLogo searchHomeLogo;


    public int stat;


    public static class SearchSuggestType implements INoProGuard {
        public int type;
        public String url;
        public String version;
    }

    public static class DefSearchEngineBean implements INoProGuard{
        public String version;
        /**
         * Named changenum in JSON; the loader sends it back as searchChangenum.
         */
        @JSONField(name = "changenum")
        public long changeTimstamp = 0;
        public String code;
    }

    public static class SearchContentBean implements INoProGuard{
        public String version;
        public List<SearchEngineBO> data;
    }

    public static class SearchHomeLogo implements INoProGuard {

        public List<SearchHomeData> data;
        public String version;

        public static class SearchHomeData implements INoProGuard{
            public String code;
            public String imgUrl;
            public String md5;
        }

    }
}

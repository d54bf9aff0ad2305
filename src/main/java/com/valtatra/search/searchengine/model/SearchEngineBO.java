/*
 * One engine entry from the stored search content list.
 */
package com.valtatra.search.searchengine.model;

import com.valtatra.common.INoProGuard;

public class SearchEngineBO implements INoProGuard {
    public String img;
    public String name;
    public String url;
    public String code;

    public long changeTimstamp = 0;
}

package com.valtatra.starunion.reward.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw data of a search-task report: the keyword, the seconds spent on the results, the source
 * flag and the clicked positions.
 */
public class TaskRequestData {

    private final String keyword;
    private final long dwellSeconds;
    private final int sourceType;
    private final List<String> clickPositions;

    public TaskRequestData(String keyword, long dwellSeconds, int sourceType, List<String> clickPositions) {
        this.keyword = keyword;
        this.dwellSeconds = dwellSeconds;
        this.sourceType = sourceType;
        // The list is copied, so later changes to the caller's list do not reach the report. A
        // null list becomes empty, so "clicks" is always an array.
        this.clickPositions = clickPositions == null ? new ArrayList<String>() : new ArrayList<>(clickPositions);
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("keyword", keyword);
        // The dwell time goes out under the key "time", in seconds.
        json.put("time", dwellSeconds);
        json.put("from", sourceType);
        json.put("clicks", clickPositions);
        return json.toJSONString();
    }
}

package com.welvalor.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feedback list as the server sends it:
 * {"code":200,"page":next page,"newReply":bool,"list":[{"user","content","time","images":[urls],"reply":{...}}]}.
 */
public class FeedbackPage {

    /**
     * Absent fields read as 0 or false, so a reply without "code" is not a success.
     */
    private int code;
    private int page;
    private boolean newReply;
    private final List<Item> list = new ArrayList<Item>();

    /** One feedback with the team's reply, if any. */
    public static class Item {
        public String userName;
        public String content;
        public String time;
        public final List<String> images = new ArrayList<String>();
        public String replyName;
        public String replyContent;
        public String replyTime;
    }

    /** Returns null when the text is not such a page. */
    public static FeedbackPage parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            FeedbackPage result = new FeedbackPage();
            result.code = object.optInt("code");
            result.page = object.optInt("page");
            result.newReply = object.optBoolean("newReply");
            JSONArray items = object.optJSONArray("list");
            // A missing list gives an empty page, not null.
            for (int i = 0; items != null && i < items.length(); i++) {
                // One entry that is not an object makes the whole parse fail and return null.
                JSONObject source = items.getJSONObject(i);
                Item item = new Item();
                // optString gives "" for absent keys, so these three fields are never null after
                // parsing.
                item.userName = source.optString("user");
                item.content = source.optString("content");
                item.time = source.optString("time");
                JSONArray images = source.optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) {
                    item.images.add(images.getString(j));
                }
                JSONObject reply = source.optJSONObject("reply");
                // Without a reply object the reply fields stay null.
                if (reply != null) {
                    item.replyName = reply.optString("name");
                    item.replyContent = reply.optString("content");
                    item.replyTime = reply.optString("time");
                }
                result.list.add(item);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public List<Item> getList() {
        return list;
    }

    /** Whether the team answered the user's own feedback since it was last read. */
    public boolean hasNewReply() {
        return newReply;
    }

    /** The page to ask for next. */
    public int getPage() {
        // This is 0 when the server sent no page.
        return page;
    }
}

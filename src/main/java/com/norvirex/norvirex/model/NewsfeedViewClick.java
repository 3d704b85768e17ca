package com.norvirex.norvirex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One feed item's view or click, queued until a batch is sent to the server. */
public class NewsfeedViewClick {
    public final String id, type;

    public NewsfeedViewClick(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public JSONObject getJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("news_feed_id", id).put("type", type);
        } catch (JSONException ignored) {
        }
        return o;
    }
}

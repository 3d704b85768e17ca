package com.norvirex.norvirex.api.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A successful API answer: the envelope's message, data, paging and config. */
public class BaseResponse {
    private final String message;
    private final JsonElement data;
    private final Page page;
    private final JsonElement config;
    private final String accessToken;
    private final int isUserIsTournamentScorer;
    private final JsonElement filter;
    private final String helpLink;
    /** What the last answer that told it said: whether the signed-in user scores for a tournament. */
    public static volatile boolean tournamentScorer;

    public BaseResponse(JsonObject envelope) {
        message = text(envelope, "message");
        data = envelope.get("data");
        config = envelope.get("config");
        filter = envelope.get("filter");
        helpLink = text(envelope, "help_link");
        accessToken = text(envelope, "access_token");
        JsonElement scorer = envelope.get("is_user_is_tournament_scorer");
        isUserIsTournamentScorer = scorer == null || scorer.isJsonNull() ? 0 : scorer.getAsInt();
        if (scorer != null && !scorer.isJsonNull()) tournamentScorer = isUserIsTournamentScorer == 1;
        JsonElement p = envelope.get("page");
        if (p != null && p.isJsonObject()) {
            JsonObject o = p.getAsJsonObject();
            JsonElement time = o.get("serverdatetime");
            page = new Page(text(o, "next"), text(o, "previous"), time == null || time.isJsonNull() ? 0 : time.getAsLong());
        } else {
            page = null;
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public String getMessage() { return message; }
    public String getHelpLink() { return helpLink; }

    /** The data as Gson gives it: JsonObject, JsonArray or a primitive. */
    public Object getData() { return data; }

    public JSONObject getJsonObject() { return object(data); }

    public JSONArray getJsonArray() {
        try {
            return data != null && data.isJsonArray() ? new JSONArray(data.toString()) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJsonConfig() { return object(config); }

    public Page getPage() { return page; }

    public boolean hasPage() { return page != null; }

    private static JSONObject object(JsonElement e) {
        try {
            return e != null && e.isJsonObject() ? new JSONObject(e.toString()) : null;
        } catch (JSONException ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }

    /** The envelope's access_token: sign-in answers carry the new session token there. */
    public String getAccessToken() { return accessToken; }

    /** 1 when the signed-in user scores for the tournament the answer is about. */
    public int getIsUserIsTournamentScorer() { return isUserIsTournamentScorer; }

    /** The envelope's filter object (the filters a list was answered with), empty when it has none. */
    public Object getFilter() { return filter == null || filter.isJsonNull() ? new JsonObject() : filter; }
}

package com.norvirex.norvirex.api.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Pauses an innings: the event (e.g. rain, drinks) and its remark. */
public class MatchPauseRequest {
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final String matchId;
    private final String event;
    private final String remark;

    public MatchPauseRequest(String matchId, String event, String remark) {
        this.matchId = matchId;
        this.event = event;
        this.remark = remark;
    }

    @Override
    public String toString() { return gson.toJson(this); }
}

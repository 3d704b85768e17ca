package com.norvirex.norvirex.api.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Ends a match with a status (Resulted, Abandoned), its description and, for a walkover, the winning team's id. */
public class SetMatchEndRequest {
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final String matchId;
    private final String status;
    private final String resultDescription;
    private final String winningTeamId;

    public SetMatchEndRequest(String matchId, String status, String resultDescription, String winningTeamId) {
        this.matchId = matchId;
        this.status = status;
        this.resultDescription = resultDescription;
        this.winningTeamId = winningTeamId;
    }

    @Override
    public String toString() { return gson.toJson(this); }
}

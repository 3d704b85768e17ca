/*
 * Holds the match id, the id of the team that won the toss and what it elected to do. toString
 * renders the object as JSON with snake_case keys such as match_id, toss_win_team_id and
 * elected_to.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UpdateTossDetailsRequest {
    private int matchId;
    private int tossWinTeamId;
    private String electedTo;
    /**
     * This field is static and shared by all instances, and Gson leaves static fields out of the
     * JSON by default.
     */
    private static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public UpdateTossDetailsRequest(int matchId, int tossWinTeamId, String electedTo) {
        this.matchId = matchId;
        this.tossWinTeamId = tossWinTeamId;
        this.electedTo = electedTo;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}

package com.norvirex.norvirex.api.request;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/** A team's roster roles: its captain and each player's skills and admin flag. */
public class UpdatePlayerProfileInTeamRequest {
    @SerializedName("team_id") private final String teamId;
    @SerializedName("captain_id") private final String captainId;
    @SerializedName("data") private final JsonArray data;

    public UpdatePlayerProfileInTeamRequest(String teamId, String captainId, JsonArray data) {
        this.teamId = teamId;
        this.captainId = captainId;
        this.data = data;
    }
}

package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** A new team: its name, city and (when created for one) tournament. */
public class AddTeamRequest {
    @SerializedName("team_name")
    private final String teamName;
    @SerializedName("city_id")
    private final String cityId;
    @SerializedName("tournament_id")
    private final String tournamentId;

    public AddTeamRequest(String teamName, String cityId, String tournamentId) {
        this.teamName = teamName;
        this.cityId = cityId;
        this.tournamentId = tournamentId;
    }
}

/*
 * Gson body that adds several players to one team in a single call. The ids go as a JSON array
 * under player_ids, and the team id goes as a string under team_id.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/** Adds players (by id) to a team. */
public class AddPlayerToTeamRequest {
    @SerializedName("player_ids") private final JsonArray playerIds;
    @SerializedName("team_id") private final String teamId;

    public AddPlayerToTeamRequest(JsonArray playerIds, String teamId) {
        this.playerIds = playerIds;
        this.teamId = teamId;
    }
}

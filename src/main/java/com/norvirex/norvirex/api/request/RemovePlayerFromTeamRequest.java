/*
 * Gson body that removes players from one team. Unlike AddPlayerToTeamRequest, the ids travel as a
 * single comma-separated string under player_ids, for example "12,15,20".
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Takes players (comma-separated ids) off a team. */
public class RemovePlayerFromTeamRequest {
    @SerializedName("team_id") private final String teamId;
    @SerializedName("player_ids") private final String playerIds;

    /**
     * The team id comes first here, which is the reverse of AddPlayerToTeamRequest's constructor
     * order.
     */
    public RemovePlayerFromTeamRequest(String teamId, String playerIds) {
        this.teamId = teamId;
        this.playerIds = playerIds;
    }
}

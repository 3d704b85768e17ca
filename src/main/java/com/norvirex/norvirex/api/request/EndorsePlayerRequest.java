package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Endorse (like) a match hero: the match, the innings (its team id) and hero slot, the player and the endorsement type. */
public class EndorsePlayerRequest {
    @SerializedName("match_id") private final String matchId;
    @SerializedName("inning_id") private final String inningId;
    @SerializedName("over") private final String over;
    @SerializedName("player_id") private final int playerId;
    @SerializedName("type") private final int type;

    public EndorsePlayerRequest(String matchId, String inningId, String over, int playerId, int type) {
        this.matchId = matchId;
        this.inningId = inningId;
        this.over = over;
        this.playerId = playerId;
        this.type = type;
    }
}

package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One of a team's last matches: a last match plus the id of the side that won it (0 for a tie or no result). */
public class TeamLastMatches extends LastMatch {
    public static final Creator<TeamLastMatches> CREATOR = new JsonCreator<>(TeamLastMatches.class);
    @SerializedName("winning_team_id") @Expose private int winningTeamId;

    public int getWinningTeamId() { return winningTeamId; }
}

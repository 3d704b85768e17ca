package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Asks what the team must do in its next match to reach a place in its group (the smart NRR calculator). */
public class GenerateNrrRequest {
    @SerializedName("tournament_id") private final int tournamentId;
    @SerializedName("team_id") private final int teamId;
    @SerializedName("position") private final int position;
    @SerializedName("opponent_team_id") private final int opponentTeamId;
    @SerializedName("is_batting_first") private final int isBattingFirst;
    @SerializedName("runs") private final int runs;
    @SerializedName("overs") private final int overs;

    public GenerateNrrRequest(int tournamentId, int teamId, int position, int opponentTeamId, int isBattingFirst, int runs, int overs) {
        this.tournamentId = tournamentId;
        this.teamId = teamId;
        this.position = position;
        this.opponentTeamId = opponentTeamId;
        this.isBattingFirst = isBattingFirst;
        this.runs = runs;
        this.overs = overs;
    }
}

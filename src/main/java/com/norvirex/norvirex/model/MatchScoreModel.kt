package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A past match's score line as the insights tabs head it: each side's name, score and overs, and the result. */
class MatchScoreModel {
    @SerializedName("team_a") var teamA: TeamScore = TeamScore()
    @SerializedName("team_b") var teamB: TeamScore = TeamScore()
    @SerializedName("match_summary") var matchSummary: String? = null
    @SerializedName("match_inning") var matchInning: Int? = null

    class TeamScore {
        @SerializedName("name") var name: String? = null
        @SerializedName("summary") var summary: String? = null
        @SerializedName("overs_played") var oversPlayed: String? = null
    }
}

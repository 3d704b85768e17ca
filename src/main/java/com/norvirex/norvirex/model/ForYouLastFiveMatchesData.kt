package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** One of a player's last five matches on the For-You feed: runs off balls and the bowling spell, against whom and when. */
class ForYouLastFiveMatchesData(
    @SerializedName("run_scored") var runScored: Int = 0,
    @SerializedName("ball_faced") var ballFaced: Int = 0,
    @SerializedName("opposite_team_name") var oppositeTeamName: String? = null,
    @SerializedName("match_date_time") var matchDateTime: String? = null,
    @SerializedName("is_having_batting_state") var isHavingBattingState: Int = 0,
    @SerializedName("is_having_bowling_state") var isHavingBowlingState: Int = 0,
    @SerializedName("spell") var spell: String? = null
)

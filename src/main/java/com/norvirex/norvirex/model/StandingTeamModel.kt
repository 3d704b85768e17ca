package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A points-table row as the NRR calculator reads it. */
data class StandingTeamModel(
    @SerializedName("team_id") val teamId: Int = 0,
    @SerializedName("team_name") val teamName: String? = null,
    @SerializedName("played") val played: Int = 0,
    @SerializedName("won") val won: Int = 0,
    @SerializedName("lost") val lost: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("net_run_rate") val netRunRate: String? = null
)

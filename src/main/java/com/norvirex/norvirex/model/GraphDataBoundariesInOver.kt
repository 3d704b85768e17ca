package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** One over of an innings with its balls, total runs and bowlers. */
class GraphDataBoundariesInOver {
    @SerializedName("inning") var inning: String = "1"
    @SerializedName("team_id") var teamId: Int? = 0
    @SerializedName("total_runs") var totalRuns: Double = 0.0
    @SerializedName("bowler_name") var bowlerName: List<String>? = null
    @SerializedName("over_data") var overData: List<OverDataHighestRun> = ArrayList()
}

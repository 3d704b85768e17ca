package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** Runs each side made in each over of a live chase, for the over-by-over comparison chart. */
class OverWiseRunComparision {
    @SerializedName("match_info") var matchInfo: MatchInfo? = null
    @SerializedName("graph_config") var graphConfig: GraphConfig? = null
    @SerializedName("graph_data") var graphData: List<OverRuns>? = null

    class OverRuns {
        @SerializedName("over") var over: Int = 0
        @SerializedName("team_a_runs") var teamARuns: Int = 0
        @SerializedName("team_b_runs") var teamBRuns: Int? = null
    }
}

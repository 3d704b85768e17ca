package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** Overs of a past match with the most boundaries, per innings, with the card's settings and statements. */
class BoundariesInOverModel {
    @SerializedName("graph_config") var graphConfig: GraphConfig? = null
    @SerializedName("match_info") var matchInfo: MatchInfo = MatchInfo()
    @SerializedName("graph_data") var graphData: List<GraphDataBoundariesInOver> = ArrayList()
    @SerializedName("statement") var statement: List<String> = ArrayList()
}

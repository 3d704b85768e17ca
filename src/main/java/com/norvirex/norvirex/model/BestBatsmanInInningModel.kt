package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** The top batsmen of each innings of a past match, with the card's settings. */
class BestBatsmanInInningModel {
    @SerializedName("graph_config") var graphConfig: GraphConfig = GraphConfig()
    @SerializedName("match_info") var matchInfo: MatchInfo = MatchInfo()
    @SerializedName("graph_data") var graphData: List<TopBatsman> = ArrayList()
}

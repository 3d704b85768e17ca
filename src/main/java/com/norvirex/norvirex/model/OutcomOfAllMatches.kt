package com.norvirex.norvirex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Outcome of all matches on the ground: won batting first vs bowling first (counts land in matchInfo). */
class OutcomOfAllMatches {
    @SerializedName("match_info") @Expose var matchInfo: MatchInfo? = null
    @SerializedName("graph_config") @Expose var graphConfig: GraphConfig? = null
}

package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** Two teams' highest partnerships, compared on one card. */
class HighestPartnershipModel {
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    @SerializedName("team_a")
    var teamA: List<HighlightsPlayerData>? = null

    @SerializedName("team_b")
    var teamB: List<HighlightsPlayerData>? = null
}

package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** Each side's best five-over spell of a past match: the overs slot, its runs, wickets, boundaries and the players in it. */
class BestFiveOverModel {
    @SerializedName("graph_config") var graphConfig: GraphConfig = GraphConfig()
    @SerializedName("match_info") var matchInfo: MatchInfo = MatchInfo()
    @SerializedName("graph_data") var graphData: List<Spell> = ArrayList()
    @SerializedName("statement") var statement: List<String> = ArrayList()

    class Spell {
        @SerializedName("team_id") var teamId: Int? = 0
        @SerializedName("slot") var slot: String? = null
        @SerializedName("runs") var runs: Int = 0
        @SerializedName("wicket") var wicket: Int = 0
        @SerializedName("0s") private var zeros: Int = 0
        @SerializedName("4s") private var fours: Int = 0
        @SerializedName("6s") private var sixes: Int = 0
        @SerializedName("batsmen") var batsmenList: List<String>? = null
        @SerializedName("bowlers") var bowlersList: List<String>? = null
        fun get0s() = zeros
        fun get4s() = fours
        fun get6s() = sixes
    }
}

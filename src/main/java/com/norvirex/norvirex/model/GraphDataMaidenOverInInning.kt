package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** A maiden over with the batsmen and bowlers of it. */
class GraphDataMaidenOverInInning {
    @SerializedName("over") var over: Int? = 0
    @SerializedName("batsmen") var batsmenList: List<String>? = null
    @SerializedName("bowlers") var bowlersList: List<String>? = null
}

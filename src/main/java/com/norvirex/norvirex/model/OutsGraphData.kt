package com.norvirex.norvirex.model

import com.google.gson.annotations.SerializedName

/** Outs of one dismissal type in a face-off. */
class OutsGraphData {
    @SerializedName("dismisstype_type") var dismisstypeType: String? = null
    @SerializedName("total_outs") var totalOuts: Int? = null
}

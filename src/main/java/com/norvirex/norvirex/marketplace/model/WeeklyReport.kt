package com.norvirex.norvirex.marketplace.model

import com.google.gson.annotations.SerializedName

/** One week of a seller's report: its title and its figures (title and value each), folded or expanded in the list. */
class WeeklyReport {
    @SerializedName("title") var title: String? = null
    @SerializedName("statistics") var statistics: List<Statistic>? = null
    var isExpand: Boolean? = false

    class Statistic {
        @SerializedName("title") var title: String? = null
        @SerializedName("value") var value: String? = null
    }
}

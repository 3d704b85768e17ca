/*
 * Holds the chart configuration and two players' lists of run-type entries, parsed by Gson and
 * moved between Android components as a Parcelable. The lists start out null, but the Parcel
 * constructor always leaves both of them non-null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingCompareTypesOfRuns() : Parcelable {
    @SerializedName("player_a")
    @Expose
    var playerA: MutableList<BatsmanTypeOfRunsGraph>? = null

    @SerializedName("player_b")
    @Expose
    var playerB: MutableList<BatsmanTypeOfRunsGraph>? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        // The lists start out null, so they need instances to read into
        playerA = ArrayList()
        playerB = ArrayList()
        // readList uses the count that writeList stored; a null list is written with a negative
        // count, so it comes back here as an empty list rather than null.
        parcel.readList(playerA as List<*>, BatsmanTypeOfRunsGraph::class.java.classLoader)
        parcel.readList(playerB as List<*>, BatsmanTypeOfRunsGraph::class.java.classLoader)
    }

    /**
     * The order here, config, then playerA, then playerB, must stay in step with the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeList(playerA)
        dest.writeList(playerB)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BattingCompareTypesOfRuns> =
            object : Parcelable.Creator<BattingCompareTypesOfRuns> {
                override fun createFromParcel(parcel: Parcel): BattingCompareTypesOfRuns {
                    return BattingCompareTypesOfRuns(parcel)
                }

                override fun newArray(size: Int): Array<BattingCompareTypesOfRuns?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

/*
 * Holds the chart configuration and two players' playing-style entries for comparison, loaded by
 * Gson and sent between Android components as a Parcelable; writeToParcel writes config, playerA
 * and playerB, and the Parcel constructor reads them back in that order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingComparePlayingStyleGraph() : Parcelable {
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    @SerializedName("player_a")
    @Expose
    var playerA: List<PlayingStyleGraph>? = mutableListOf()

    @SerializedName("player_b")
    @Expose
    var playerB: List<PlayingStyleGraph>? = mutableListOf()

    constructor(parcel: Parcel) : this() {
        this.graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        playerA?.let {
            parcel.readList(it, PlayingStyleGraph::class.java.classLoader)
        }
        playerB?.let {
            parcel.readList(it, PlayingStyleGraph::class.java.classLoader)
        }

    }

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
        val CREATOR: Parcelable.Creator<BattingComparePlayingStyleGraph> =
            object : Parcelable.Creator<BattingComparePlayingStyleGraph> {
                override fun createFromParcel(parcel: Parcel): BattingComparePlayingStyleGraph {
                    return BattingComparePlayingStyleGraph(parcel)
                }

                override fun newArray(size: Int): Array<BattingComparePlayingStyleGraph?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

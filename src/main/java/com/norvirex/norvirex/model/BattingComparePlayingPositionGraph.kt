/*
 * Holds the chart configuration and two players' batting-position data for a side-by-side
 * comparison, filled by Gson and sent between Android components as a Parcelable. The Parcel
 * constructor reads graphConfig, playerA, then playerB, which is the order writeToParcel writes
 * them in.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingComparePlayingPositionGraph : Parcelable {
    @SerializedName("player_a")
    @Expose
    var playerA: PlayingPositionGraphData? = null

    @SerializedName("player_b")
    @Expose
    var playerB: PlayingPositionGraphData? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor()

    /**
     * writeValue records each object's class, so readValue rebuilds the object and returns null
     * where null was written.
     */
    constructor(parcel: Parcel) {
        this.graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        this.playerA = parcel.readValue(GraphConfig::class.java.classLoader) as PlayingPositionGraphData?
        this.playerB = parcel.readValue(GraphConfig::class.java.classLoader) as PlayingPositionGraphData?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeValue(playerA)
        dest.writeValue(playerB)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BattingComparePlayingPositionGraph> =
            object : Parcelable.Creator<BattingComparePlayingPositionGraph> {
                override fun createFromParcel(parcel: Parcel): BattingComparePlayingPositionGraph {
                    return BattingComparePlayingPositionGraph(parcel)
                }

                override fun newArray(size: Int): Array<BattingComparePlayingPositionGraph?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

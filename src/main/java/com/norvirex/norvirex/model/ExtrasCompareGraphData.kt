package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Config plus one data set per player, parcelled as three values in a fixed order. CREATOR is a
 * JvmField companion property, so it is a public static field for Android to find.
 */
class ExtrasCompareGraphData() : Parcelable {

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    @SerializedName("player_a")
    @Expose
    var playerA: ExtrasGraphData? = null

    @SerializedName("player_b")
    @Expose
    var playerB: ExtrasGraphData? = null

    constructor(parcel: Parcel) : this() {
        // Each cast is to a nullable type, so a null written for any of the three values is
        // read back as null. The class loader passed in is GraphConfig's for all three reads.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        playerA = parcel.readValue(GraphConfig::class.java.classLoader) as ExtrasGraphData?
        playerB = parcel.readValue(GraphConfig::class.java.classLoader) as ExtrasGraphData?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeValue(playerA)
        parcel.writeValue(playerB)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtrasCompareGraphData> =
            object : Parcelable.Creator<ExtrasCompareGraphData> {
                override fun createFromParcel(parcel: Parcel): ExtrasCompareGraphData {
                    return ExtrasCompareGraphData(parcel)
                }

                override fun newArray(size: Int): Array<ExtrasCompareGraphData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

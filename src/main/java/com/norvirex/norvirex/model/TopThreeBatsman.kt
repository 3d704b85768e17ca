/*
 * Holds the top-three batsmen payload of a match, made of match info, chart config and chart data,
 * filled by Gson from the JSON keys named on each field. The same three objects can be passed
 * between Android components as a Parcel. writeToParcel and the Parcel constructor handle the
 * fields in one shared order, and the CREATOR companion rebuilds an instance by calling that
 * constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TopThreeBatsman() : Parcelable {
    @Expose
    @SerializedName("match_info")
    var matchInfo: MatchInfo? = null

    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    @Expose
    @SerializedName("graph_data")
    var graphDataBestBatsman: GraphDataBestBatsman? = null

    /**
     * writeParcelable records each object's class name before its contents, and writes a null
     * marker for a null field, so the reading side gets null back in the same slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(matchInfo, flags)
        parcel.writeParcelable(graphConfig, flags)
        parcel.writeParcelable(graphDataBestBatsman, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in the same order writeToParcel writes, matchInfo, graphConfig, then graphDataBestBatsman; changing one side
     * alone shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        matchInfo = parcel.readParcelable(MatchInfo::class.java.classLoader)
        graphConfig = parcel.readParcelable(GraphConfig::class.java.classLoader)
        graphDataBestBatsman = parcel.readParcelable(GraphDataBestBatsman::class.java.classLoader)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * framework looks up when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<TopThreeBatsman> {
        override fun createFromParcel(parcel: Parcel): TopThreeBatsman {
            return TopThreeBatsman(parcel)
        }

        override fun newArray(size: Int): Array<TopThreeBatsman?> {
            return arrayOfNulls(size)
        }
    }
}

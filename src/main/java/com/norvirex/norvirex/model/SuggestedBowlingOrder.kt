/*
 * Pairs a match's info with its graph configuration, both loaded from JSON through Gson and
 * carried between Android components as nested Parcelables inside this Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuggestedBowlingOrder() : Parcelable {
    @SerializedName("match_info")
    @Expose
    var matchInfo: MatchInfo? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    /**
     * Writes matchInfo and then graphConfig; a null field goes out as a null marker, and the
     * Parcel constructor reads in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(matchInfo, flags)
        parcel.writeParcelable(graphConfig, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Passes each expected type's class loader so the nested creators resolve; null slots come
     * back as null.
     */
    constructor(parcel: Parcel) : this() {
        matchInfo = parcel.readParcelable(MatchInfo::class.java!!.getClassLoader())
        graphConfig = parcel.readParcelable(GraphConfig::class.java!!.getClassLoader())
    }


    companion object CREATOR : Parcelable.Creator<SuggestedBowlingOrder> {
        override fun createFromParcel(parcel: Parcel): SuggestedBowlingOrder {
            return SuggestedBowlingOrder(parcel)
        }

        override fun newArray(size: Int): Array<SuggestedBowlingOrder?> {
            return arrayOfNulls(size)
        }
    }
}

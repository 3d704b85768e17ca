/*
 * Groups a match's info, a graph configuration and batting graph data loaded from JSON by Gson,
 * and carries them between Android components as a Parcelable. The Parcelable holds three nested
 * Parcelables. The write and read sides share one fixed order that differs from declaration order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuggestedBattingOrder() : Parcelable {
    /**
     * Bound to the JSON key graph_data even though the property name differs.
     */
    @SerializedName("graph_data")
    @Expose
    var graphDataSuggestedBatting: GraphDataSuggestedBatting? = null

    @SerializedName("match_info")
    @Expose
    var matchInfo: MatchInfo? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    /**
     * This writes matchInfo, then graphConfig, then graphDataSuggestedBatting. The parcel
     * constructor reads them back in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(matchInfo, flags)
        parcel.writeParcelable(graphConfig, flags)
        parcel.writeParcelable(graphDataSuggestedBatting, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each readParcelable gets the class loader of its expected type so the nested class's creator
     * can be found. A slot that was written as null reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        matchInfo = parcel.readParcelable(MatchInfo::class.java!!.getClassLoader())
        graphConfig = parcel.readParcelable(GraphConfig::class.java!!.getClassLoader())
        graphDataSuggestedBatting = parcel.readParcelable(GraphDataSuggestedBatting::class.java.classLoader)
    }

    /**
     * Used by Android to rebuild instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SuggestedBattingOrder> {
        override fun createFromParcel(parcel: Parcel): SuggestedBattingOrder {
            return SuggestedBattingOrder(parcel)
        }

        override fun newArray(size: Int): Array<SuggestedBattingOrder?> {
            return arrayOfNulls(size)
        }
    }
}

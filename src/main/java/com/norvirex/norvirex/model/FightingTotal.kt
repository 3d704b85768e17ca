/*
 * Groups four nested objects that Gson maps from the "match_info", "graph_config", "graph_data"
 * and "filter_data" keys, each left null when its key is absent. The group is Parcelable:
 * writeToParcel hands each nested object to writeParcelable, and the Parcel constructor reads them
 * back through readParcelable in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FightingTotal() : Parcelable {
    @SerializedName("match_info")
    @Expose
    var matchInfo: MatchInfo? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    @SerializedName("graph_data")
    @Expose
    var graphData: GraphDataFightingTotal? = null

    @SerializedName("filter_data")
    @Expose
    var filterData: FightingTotalFilters? = null

    /**
     * Each readParcelable uses the class loader of the expected type to resolve the class name
     * that writeParcelable stored; a null written there comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        matchInfo = parcel.readParcelable(MatchInfo::class.java.classLoader)
        graphConfig = parcel.readParcelable(GraphConfig::class.java.classLoader)
        graphData = parcel.readParcelable(GraphDataFightingTotal::class.java.classLoader)
        filterData = parcel.readParcelable(FightingTotalFilters::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(matchInfo, flags)
        parcel.writeParcelable(graphConfig, flags)
        parcel.writeParcelable(graphData, flags)
        parcel.writeParcelable(filterData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FightingTotal> {
        override fun createFromParcel(parcel: Parcel): FightingTotal {
            return FightingTotal(parcel)
        }

        override fun newArray(size: Int): Array<FightingTotal?> {
            return arrayOfNulls(size)
        }
    }

}

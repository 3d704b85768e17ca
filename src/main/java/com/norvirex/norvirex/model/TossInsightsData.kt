/*
 * Holds toss-insight data for one match, made of match info, a chart config and toss chart data,
 * filled by Gson from the JSON keys named on each field. The class is Parcelable. writeToParcel
 * writes the three objects with writeParcelable, and the Parcel constructor reads them back in the
 * same order using each type's class loader. CREATOR builds instances and arrays for the
 * framework.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TossInsightsData() : Parcelable {
    @Expose
    @SerializedName("match_info")
    var matchInfo: MatchInfo? = null

    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null


    @Expose
    @SerializedName("graph_data")
    var graphData: GraphDataToss? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(matchInfo, flags)
        parcel.writeParcelable(graphConfig, flags)
        parcel.writeParcelable(graphData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three reads must match writeToParcel's order of match info, config, then data. Swapping
     * two would hand one field's bytes to another field's type.
     */
    constructor(parcel: Parcel) : this() {
        matchInfo = parcel.readParcelable(MatchInfo::class.java.classLoader)
        graphConfig = parcel.readParcelable(GraphConfig::class.java.classLoader)
        graphData = parcel.readParcelable(GraphDataToss::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<TossInsightsData> {
        override fun createFromParcel(parcel: Parcel): TossInsightsData {
            return TossInsightsData(parcel)
        }

        override fun newArray(size: Int): Array<TossInsightsData?> {
            return arrayOfNulls(size)
        }
    }
}

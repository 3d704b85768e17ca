/*
 * Holds a runs graph (its data points plus a display config) that Gson fills from JSON and that is
 * passed between Android components as a Parcelable. writeToParcel writes graphConfig first and
 * then graphData, and the Parcel constructor must read them in that same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AverageRunsModel() : Parcelable {
    @SerializedName("graph_data")
    @Expose
    var graphData: List<TeamRunsGivenGraph>? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        // The cast is nullable, so a parcel written while graphConfig was null restores null
        // here.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        val list = ArrayList<TeamRunsGivenGraph>()
        // If graphData was null when written, nothing is added to this list, so the restored
        // graphData is an empty list rather than null.
        parcel.readList(list, TeamRunsGivenGraph::class.java.classLoader)
        graphData = list
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeList(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageRunsModel> = object : Parcelable.Creator<AverageRunsModel> {
            override fun createFromParcel(parcel: Parcel): AverageRunsModel {
                return AverageRunsModel(parcel)
            }

            override fun newArray(size: Int): Array<AverageRunsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

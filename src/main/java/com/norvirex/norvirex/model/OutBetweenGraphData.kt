/*
 * Pairs a list of OutBetweenGraph items with an optional GraphConfig taken from the data and
 * graph_config keys, and parcels both. The Parcel constructor reads graphConfig first and then the
 * list, matching the order writeToParcel uses.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class OutBetweenGraphData() : Parcelable {
    @SerializedName("data")
    @Expose
    var data: List<OutBetweenGraph>? = ArrayList()

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        data?.let { parcel.readList(it, OutBetweenGraph::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutBetweenGraphData> {
        override fun createFromParcel(parcel: Parcel): OutBetweenGraphData {
            return OutBetweenGraphData(parcel)
        }

        override fun newArray(size: Int): Array<OutBetweenGraphData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a mutable list of OutTypeGraph rows with an optional GraphConfig from the data and
 * graph_config keys, and parcels both, with graphConfig first and the list second in both
 * directions.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class OutTypeGraphData() : Parcelable {
    @SerializedName("data")
    @Expose
    var data: MutableList<OutTypeGraph>? = ArrayList()

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        data?.let { parcel.readList(it, OutTypeGraph::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutTypeGraphData> {
        override fun createFromParcel(parcel: Parcel): OutTypeGraphData {
            return OutTypeGraphData(parcel)
        }

        override fun newArray(size: Int): Array<OutTypeGraphData?> {
            return arrayOfNulls(size)
        }
    }
}

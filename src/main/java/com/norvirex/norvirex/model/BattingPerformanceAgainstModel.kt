/*
 * Pairs a GraphConfig with a list of BattingPerformanceAgainstData entries and passes both through
 * a Parcel, config first and list second.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BattingPerformanceAgainstModel() : Parcelable {

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = GraphConfig()

    @SerializedName("graph_data")
    @Expose
    var graphData: MutableList<BattingPerformanceAgainstData>? = ArrayList()

    /**
     * readValue replaces graphConfig, but readList fills graphData in place by appending to the
     * empty ArrayList that this() has just created.
     */
    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        parcel.readList(graphData as List<*>, BattingPerformanceAgainstData::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For a null graphConfig, writeValue writes only a null tag, which reads back as null.
        dest.writeValue(graphConfig)
        dest.writeList(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BattingPerformanceAgainstModel> {
        override fun createFromParcel(parcel: Parcel): BattingPerformanceAgainstModel {
            return BattingPerformanceAgainstModel(parcel)
        }

        override fun newArray(size: Int): Array<BattingPerformanceAgainstModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a GraphConfig with the list of per-bowling-type rows it describes, and both are mapped
 * from the graph_config and graph_data keys. Parceling writes the config first and the list
 * second, and reading restores them in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformanceAgainstBowlingTypeModel() : Parcelable {

    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = GraphConfig()

    @Expose
    @SerializedName("graph_data")
    var performanceAgainstBowlingTypeData: List<PerformanceAgainstBowlingTypeData>? = ArrayList()

    internal constructor(parcel: Parcel) : this() {
        // The config is read first because writeToParcel writes it first. readList then appends
        // into the ArrayList made by the field initializer, rebuilding each row through its
        // CREATOR. If a null list was written, nothing is added and the list stays empty.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        parcel.readList(performanceAgainstBowlingTypeData as List<*>, PerformanceAgainstBowlingTypeData::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeList(performanceAgainstBowlingTypeData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PerformanceAgainstBowlingTypeModel> {

        override fun createFromParcel(parcel: Parcel): PerformanceAgainstBowlingTypeModel {
            return PerformanceAgainstBowlingTypeModel(parcel)
        }

        override fun newArray(size: Int): Array<PerformanceAgainstBowlingTypeModel?> {
            return arrayOfNulls(size)
        }

    }
}

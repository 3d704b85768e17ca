/*
 * Pairs a graph configuration with its captaincy grid data for Gson parsing and Parcelable
 * transport; both parts are nested values that are written and read in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CaptaincyGridModel() : Parcelable {
    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null
    /** The getter under the name the insights screens call it by. */
    @JvmName("graphConfigOf") fun getGraphConfig() = graphConfig

    @Expose
    @SerializedName("graph_data")
    var captaincyGridData: CaptaincyGridData? = null

    constructor(parcel: Parcel) : this() {
        // Each readValue is given the class's loader so that the nested object's type can be
        // resolved when it is rebuilt.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        captaincyGridData =
            parcel.readValue(CaptaincyGridData::class.java.classLoader) as CaptaincyGridData?

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeValue(captaincyGridData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptaincyGridModel> {
        override fun createFromParcel(parcel: Parcel): CaptaincyGridModel {
            return CaptaincyGridModel(parcel)
        }

        override fun newArray(size: Int): Array<CaptaincyGridModel?> {
            return arrayOfNulls(size)
        }
    }
}

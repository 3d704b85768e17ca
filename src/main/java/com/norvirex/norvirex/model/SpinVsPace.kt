/*
 * Holds graph settings and a list of SpinVsPaceData points, read from the JSON keys graph_config
 * and data. The object passes between components as a Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpinVsPace() : Parcelable {

    @Expose
    @SerializedName("graph_config") var graphConfig: GraphConfig? = null
            @Expose
    @SerializedName("data") var data: MutableList<SpinVsPaceData>? = null
                    constructor(parcel: Parcel) : this() {
        // readValue rebuilds graphConfig from the type tag that writeValue stored, so GraphConfig
        // must be a type Parcel.writeValue can write, such as a Parcelable.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        // data is still null here, so read the list into a fresh one
        val list = ArrayList<SpinVsPaceData>()
        parcel.readList(list as MutableList<*>, SpinVsPaceData::class.java.classLoader)
        data = list
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        // The list is written after graphConfig, the same order in which the Parcel constructor
        // reads them.
        dest.writeList(data as MutableList<*>?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpinVsPace> {
        override fun createFromParcel(parcel: Parcel): SpinVsPace {
            return SpinVsPace(parcel)
        }

        override fun newArray(size: Int): Array<SpinVsPace?> {
            return arrayOfNulls(size)
        }
    }


}

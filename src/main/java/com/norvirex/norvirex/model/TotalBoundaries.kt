/*
 * Holds boundary totals as a list of title–value rows plus the chart config that draws them,
 * filled by Gson from the "data" and "graph_config" keys. For Parcel transport the list is written
 * first and the config second, an order that differs from the field declarations. The constructor
 * reads in that same order, and an explicit @JvmField CREATOR exposes the factory to the
 * framework.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TotalBoundaries() : Parcelable {


    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    @Expose
    @SerializedName("data")
    var data: MutableList<TitleValueModel>? = null


    constructor(parcel: Parcel) : this() {
        // readList appends into the list it is given, so a fresh ArrayList is needed first. A null
        // list written by writeList comes back as this empty list, not as null.
        data = ArrayList()
        parcel.readList(data!!, TitleValueModel::class.java.classLoader)
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(data)
        dest.writeValue(graphConfig)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TotalBoundaries> = object : Parcelable.Creator<TotalBoundaries> {
            override fun createFromParcel(parcel: Parcel): TotalBoundaries {
                return TotalBoundaries(parcel)
            }

            override fun newArray(size: Int): Array<TotalBoundaries?> {
                return arrayOfNulls(size)
            }
        }
    }

}

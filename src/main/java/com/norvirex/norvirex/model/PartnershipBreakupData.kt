/*
 * Holds a graph configuration and a list of partnership breakdown entries. Gson fills both from
 * the graph_config and graph_data keys, and Parcelable lets the object travel between Android
 * components. The parcel constructor reads values in the same order writeToParcel writes them: the
 * config first, then the list.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PartnershipBreakupData() :  Parcelable {
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = GraphConfig()

    @SerializedName("graph_data")
    @Expose
    var partnershipsBreakup: List<PartnershipBreakup>? = ArrayList()

    /**
     * readList appends into the ArrayList created by the property initializer, so that list must
     * still be there when this runs.
     */
    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        parcel.readList(partnershipsBreakup as List<*>, PartnershipBreakup::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(graphConfig)
        parcel.writeList(partnershipsBreakup as List<*>?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnershipBreakupData> {
        override fun createFromParcel(parcel: Parcel): PartnershipBreakupData {
            return PartnershipBreakupData(parcel)
        }

        override fun newArray(size: Int): Array<PartnershipBreakupData?> {
            return arrayOfNulls(size)
        }
    }

}

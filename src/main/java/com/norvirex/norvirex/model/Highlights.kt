package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Highlights() : Parcelable {

    @SerializedName("data")
    @Expose
    var highlightsData: MutableList<HighlightsData>? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    /**
     * Fields are read in the same order that writeToParcel writes them:
     * the highlightsData list first, then graphConfig.
     */
    constructor(parcel: Parcel) : this() {
        highlightsData = mutableListOf<HighlightsData>().also { parcel.readList(it, HighlightsData::class.java.classLoader) }
        // A null graphConfig written to the parcel reads back as null.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeList(highlightsData)
        writeValue(graphConfig)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Highlights> {
        override fun createFromParcel(parcel: Parcel): Highlights {
            return Highlights(parcel)
        }

        override fun newArray(size: Int): Array<Highlights?> {
            return arrayOfNulls(size)
        }
    }
}

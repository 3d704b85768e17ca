/*
 * Holds badge entries and their graph config, filled from JSON by Gson and passed as a Parcelable.
 * Here data is parceled before graphConfig, the reverse of AverageRunsModel, so the constructor
 * must read in this order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BadgesData() : Parcelable {
    @Expose
    @SerializedName("data")
    var data: List<Gamification>? = null

    @Expose
    @SerializedName("graph_config")
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        val list = ArrayList<Gamification>()
        // A data list that was null when written is restored as an empty list, not null.
        parcel.readList(list, Gamification::class.java.classLoader)
        data = list
        // graphConfig may have been null when written, so the cast allows null.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(data)
        dest.writeValue(graphConfig)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BadgesData> {
        override fun createFromParcel(parcel: Parcel): BadgesData {
            return BadgesData(parcel)
        }

        override fun newArray(size: Int): Array<BadgesData?> {
            return arrayOfNulls(size)
        }
    }
}

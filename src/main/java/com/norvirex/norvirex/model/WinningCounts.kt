/*
 * Holds a JSON response with a "data" section and a "graph_config" section, filled by Gson through
 * the serialized names, and lets it cross Android component boundaries as a Parcelable. The parcel
 * constructor must read the two values back in exactly the order writeToParcel writes them.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WinningCounts() : Parcelable {
    @SerializedName("data")
    @Expose
    var data: MatchInfo? = null
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns whatever writeValue stored, so a section that was null before
        // parcelling is null again afterwards; the class loader lets the nested type be found when
        // it is rebuilt.
        data = parcel.readValue(MatchInfo::class.java.classLoader) as MatchInfo?
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(data)
        dest.writeValue(graphConfig)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WinningCounts> {
        override fun createFromParcel(parcel: Parcel): WinningCounts {
            return WinningCounts(parcel)
        }

        override fun newArray(size: Int): Array<WinningCounts?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds the graph configuration, a list of PlayingStyleGraph points and TitleValueModel statements
 * for an inning insights chart; Gson parses it and it is passed as a Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlayingStyleInningInsightsGraphData() : Parcelable {

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null
    @SerializedName("graph_data")
    @Expose
    var graphData: List<PlayingStyleGraph>? = ArrayList() // Initialize the list

    @SerializedName("statements")
    @Expose
    var statements: List<TitleValueModel>? = ArrayList() // Initialize the list

    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        graphData?.let { parcel.readList(it, PlayingStyleGraph::class.java.classLoader) }
        // Like graphData above, readList appends into the empty ArrayList created by the field
        // initializer instead of replacing it, so the list must exist before reading.
        statements?.let { parcel.readList(it, TitleValueModel::class.java.classLoader) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its kind so readValue can rebuild graphConfig or null,
        // and writeList does the same for each element.
        parcel.writeValue(graphConfig)
        parcel.writeList(graphData)
        parcel.writeList(statements)
    }


    companion object CREATOR : Parcelable.Creator<PlayingStyleInningInsightsGraphData> {
        override fun createFromParcel(parcel: Parcel): PlayingStyleInningInsightsGraphData {
            return PlayingStyleInningInsightsGraphData(parcel)
        }

        override fun newArray(size: Int): Array<PlayingStyleInningInsightsGraphData?> {
            return arrayOfNulls(size)
        }
    }

}

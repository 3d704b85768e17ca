/*
 * Pairs a chart configuration with a list of title-value rows, read from JSON by Gson and passed
 * as a Parcelable; the Parcel constructor reads the config, then the list, matching what
 * writeToParcel writes.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BallWiseBoundaryModel() : Parcelable {
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = GraphConfig()

    @SerializedName("graph_data")
    @Expose
    var graphData: MutableList<TitleValueModel>? = mutableListOf()

    /**
     * readList adds the parcelled rows to the empty list the field initializer has already
     * created.
     */
    constructor(parcel: Parcel) : this() {
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        parcel.readList(graphData as List<*>, TitleValueModel::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeList(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BallWiseBoundaryModel> {
        override fun createFromParcel(parcel: Parcel): BallWiseBoundaryModel {
            return BallWiseBoundaryModel(parcel)
        }

        override fun newArray(size: Int): Array<BallWiseBoundaryModel?> {
            return arrayOfNulls(size)
        }
    }

}

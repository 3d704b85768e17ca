/*
 * Wraps the list rows, the grid rows and the graph configuration of a score view, and parcels them
 * as two lists followed by one value. The Parcel constructor reads them back in the same order
 * that writeToParcel writes them.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ScoreOnGround : Parcelable {
    @SerializedName("data")
    @Expose
    var data: MutableList<ScoreOnGroundData>? = null

    @SerializedName("grid_data")
    @Expose
    var scoreOnGroundGrids: List<ScoreOnGroundData>? = null

    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    constructor(`in`: Parcel) {
        // The lists are empty on a fresh instance, so create them before reading into them
        data = ArrayList()
        // readList appends to the list passed in; a null list written by writeList comes back here
        // as an empty list, not null.
        `in`.readList(data as List<*>, ScoreOnGroundData::class.java.classLoader)
        scoreOnGroundGrids = ArrayList()
        `in`.readList(scoreOnGroundGrids as List<*>, ScoreOnGroundData::class.java.classLoader)
        graphConfig = `in`.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
    }

    constructor() {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoreOnGround> = object : Parcelable.Creator<ScoreOnGround> {
            override fun createFromParcel(`in`: Parcel): ScoreOnGround {
                return ScoreOnGround(`in`)
            }

            override fun newArray(size: Int): Array<ScoreOnGround?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(data)
        dest.writeList(scoreOnGroundGrids)
        dest.writeValue(graphConfig)
    }

    override fun describeContents(): Int {
        return 0
    }

}

package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Pairs a graph config with the two-team boundary data; both default to fresh instances rather
 * than null.
 */
class BallWiseBoundaryMatchModel() : Parcelable {
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = GraphConfig()
    /** The getter under the name the insights screens call it by. */
    @JvmName("graphConfigOf") fun getGraphConfig() = graphConfig

    @SerializedName("graph_data")
    @Expose
    var graphData: BallWiseBoundaryMatchData? = BallWiseBoundaryMatchData()

    /**
     * Order matches writeToParcel: config first, then data.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue on a Parcelable stores its class name, and readValue rebuilds it with this
        // loader; a null written earlier reads back as null.
        graphConfig = parcel.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        graphData = parcel.readValue(BallWiseBoundaryMatchData::class.java.classLoader) as BallWiseBoundaryMatchData?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeValue(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BallWiseBoundaryMatchModel> {
        override fun createFromParcel(parcel: Parcel): BallWiseBoundaryMatchModel {
            return BallWiseBoundaryMatchModel(parcel)
        }

        override fun newArray(size: Int): Array<BallWiseBoundaryMatchModel?> {
            return arrayOfNulls(size)
        }
    }

}

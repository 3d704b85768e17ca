package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All three Gson fields go into the Parcel, in the order they are declared.
 */
class FieldingComparison() : Parcelable {

    @SerializedName("matches")
    @Expose
    var matches: Matches? = null

    @SerializedName("out_types_graph")
    @Expose
    var outTypeGraphData: OutTypeGraphData? = null

    @SerializedName("badges_data")
    @Expose
    var badgesData: BadgesData? = null

    constructor(parcel: Parcel) : this() {
        // Reads follow the write order: matches, out-type graph, then badges. The casts are
        // nullable, so a null written for any field reads back as null.
        matches = parcel.readValue(Matches::class.java.classLoader) as Matches?
        outTypeGraphData =
            parcel.readValue(OutTypeGraphData::class.java.classLoader) as OutTypeGraphData?
        badgesData = parcel.readValue(BadgesData::class.java.classLoader) as BadgesData?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(matches)
        parcel.writeValue(outTypeGraphData)
        parcel.writeValue(badgesData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FieldingComparison> =
            object : Parcelable.Creator<FieldingComparison> {
                override fun createFromParcel(parcel: Parcel): FieldingComparison {
                    return FieldingComparison(parcel)
                }

                override fun newArray(size: Int): Array<FieldingComparison?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

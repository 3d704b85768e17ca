/*
 * Pairs a nullable run count with a list of StatesModel entries, and parcels them in a fixed
 * order: the count first, then the list.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnOffSide() : Parcelable {

    @Expose
    @SerializedName("runs")
    var runs: Int? = 0

    @Expose
    @SerializedName("area")
    var area: List<StatesModel> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // The safe cast leaves runs null when the stored value is null or is not an Int.
        runs = parcel.readValue(Int::class.java.classLoader) as? Int
        // The assertion holds because area is non-null, so writeToParcel always writes a list
        // rather than a null marker.
        area = parcel.createTypedArrayList(StatesModel.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(runs)
        parcel.writeTypedList(area)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnOffSide> {
        override fun createFromParcel(parcel: Parcel): OnOffSide {
            return OnOffSide(parcel)
        }

        override fun newArray(size: Int): Array<OnOffSide?> {
            return arrayOfNulls(size)
        }
    }

}

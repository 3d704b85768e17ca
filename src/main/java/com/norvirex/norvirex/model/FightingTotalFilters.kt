/*
 * Holds the over values Gson maps from the "overs" key, null when the key is absent, and
 * implements Parcelable with a writeToParcel that writes nothing.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FightingTotalFilters() : Parcelable {

    @SerializedName("overs")
    @Expose
    var overs: List<Int>? = null

    // Nothing is read back from the parcel; the filters are not parcelled.
    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Named CREATOR so Android finds it as a static field when FightingTotal reads this type back
     * with readParcelable.
     */
    companion object CREATOR : Parcelable.Creator<FightingTotalFilters> {
        override fun createFromParcel(parcel: Parcel): FightingTotalFilters = FightingTotalFilters(parcel)
        override fun newArray(size: Int): Array<FightingTotalFilters?> = arrayOfNulls(size)
    }
}

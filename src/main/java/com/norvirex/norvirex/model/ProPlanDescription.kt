/*
 * Pairs a piece of text with an integer flag, decoded from JSON by Gson and passed through a
 * Parcel as two values written and read in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPlanDescription() : Parcelable {

    @Expose
    @SerializedName("text")
    var text: String? = ""

    /**
     * This flag is an integer rather than a Boolean, matching the JSON field. Because it is boxed,
     * writeValue stores a type tag with it, and readValue returns an Int or null.
     */
    @Expose
    @SerializedName("is_strike_through")
    var isStrikeThrough: Int? = 0

    constructor(parcel: Parcel) : this() {
        text = parcel.readValue(String::class.java.classLoader) as String?
        isStrikeThrough = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(text)
        parcel.writeValue(isStrikeThrough)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProPlanDescription> {
        override fun createFromParcel(parcel: Parcel): ProPlanDescription {
            return ProPlanDescription(parcel)
        }

        override fun newArray(size: Int): Array<ProPlanDescription?> {
            return arrayOfNulls(size)
        }
    }
}

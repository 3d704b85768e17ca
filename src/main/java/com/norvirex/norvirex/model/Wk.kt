/*
 * Holds a dismiss type text and a nullable wicket total parsed by Gson, and writes them to a
 * Parcel and reads them back in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Wk() : Parcelable {
    @SerializedName("dismiss_type_text")
    @Expose
    var dismissTypeText: String? = null
    @SerializedName("total_wickets")
    @Expose
    var totalWickets: Int? = null

    constructor(parcel: Parcel) : this() {
        dismissTypeText = parcel.readString()
        // The total goes through writeValue/readValue rather than writeInt so that null survives
        // the round trip; the safe cast turns a stored null into a null total instead of throwing.
        totalWickets = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dismissTypeText)
        parcel.writeValue(totalWickets)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Wk> {
        override fun createFromParcel(parcel: Parcel): Wk {
            return Wk(parcel)
        }

        override fun newArray(size: Int): Array<Wk?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Has the same shape as PriteNoModelDataOne, but its statistics are plain strings. Gson fills it
 * from JSON, and it parcels the title and then the list, which the Parcel constructor reads back
 * in that order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PriteNoModelDataTwo() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("statistics")
    @Expose
    var statistics: List<String>? = null


    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        // statistics is still unset here, so read into a fresh list
        val list = ArrayList<String>()
        // readList appends the strings into the fresh list, so after unparcelling statistics is
        // always a non-null ArrayList, whatever list type it held before writing.
        parcel.readList(list, String::class.java.classLoader)
        statistics = list
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeList(statistics)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriteNoModelDataTwo> {
        override fun createFromParcel(parcel: Parcel): PriteNoModelDataTwo {
            return PriteNoModelDataTwo(parcel)
        }

        override fun newArray(size: Int): Array<PriteNoModelDataTwo?> {
            return arrayOfNulls(size)
        }
    }
}

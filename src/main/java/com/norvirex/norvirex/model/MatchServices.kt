/*
 * Groups MatchServicesData entries under a title, filled by Gson from the title and data keys or
 * restored from a Parcel. The title is written first and the list second, and the reader follows
 * that order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchServices() :Parcelable{
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("data")
    @Expose
    var data: MutableList<MatchServicesData>? = mutableListOf()

    /**
     * readList appends into the list the initializer has already created and uses the
     * MatchServicesData class loader to rebuild each element through that class's CREATOR.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        data?.let { parcel.readList(it, MatchServicesData::class.java.classLoader) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchServices> {
        override fun createFromParcel(parcel: Parcel): MatchServices {
            return MatchServices(parcel)
        }

        override fun newArray(size: Int): Array<MatchServices?> {
            return arrayOfNulls(size)
        }
    }
}

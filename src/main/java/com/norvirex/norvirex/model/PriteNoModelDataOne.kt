/*
 * Holds one titled section whose statistics are a list of TitleValueModel entries. Gson reads it
 * from JSON, and it passes between Android components as a Parcelable. The title is written first
 * and the list second, and the Parcel constructor reads them in that same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PriteNoModelDataOne() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("statistics")
    @Expose
    var statistics: ArrayList<TitleValueModel>? = null


    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        // statistics is still unset here, so read into a fresh list
        val list = ArrayList<TitleValueModel>()
        // readList appends the entries into the given list, loading TitleValueModel through its
        // class loader. statistics is therefore never null after unparcelling.
        parcel.readList(list, TitleValueModel::class.java.classLoader)
        statistics = list
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeList(statistics)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriteNoModelDataOne> {
        override fun createFromParcel(parcel: Parcel): PriteNoModelDataOne {
            return PriteNoModelDataOne(parcel)
        }

        override fun newArray(size: Int): Array<PriteNoModelDataOne?> {
            return arrayOfNulls(size)
        }
    }
}

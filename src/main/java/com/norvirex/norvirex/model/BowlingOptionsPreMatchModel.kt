/*
 * Holds two optional lists that Gson fills from the option_config and graph_data JSON keys, and
 * lets the object travel between Android components as a Parcelable. writeToParcel writes the two
 * lists in order, and the parcel constructor reads them back in that same order, so both must
 * change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BowlingOptionsPreMatchModel() : Parcelable {
    @Expose
    @SerializedName("option_config")
    var titleValueModel: List<TitleValueModel>? = null

    @Expose
    @SerializedName("graph_data")
    var graphData: List<PlayerDataItem>? = null

    constructor(parcel: Parcel) : this() {
        // readList appends into an existing list, so each field is first set to a new empty
        // ArrayList; after this constructor both lists are non-null.
        titleValueModel = ArrayList()
        parcel.readList(titleValueModel as List<*>, TitleValueModel::class.java.classLoader)
        graphData = ArrayList()
        parcel.readList(graphData as List<*>, PlayerDataItem::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(titleValueModel)
        dest.writeList(graphData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BowlingOptionsPreMatchModel> {
        override fun createFromParcel(parcel: Parcel): BowlingOptionsPreMatchModel {
            return BowlingOptionsPreMatchModel(parcel)
        }

        override fun newArray(size: Int): Array<BowlingOptionsPreMatchModel?> {
            return arrayOfNulls(size)
        }
    }
}

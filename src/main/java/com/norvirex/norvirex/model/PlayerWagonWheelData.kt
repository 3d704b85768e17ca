/*
 * Carries a player's wagon wheel screen data, which Gson fills from JSON and which moves between
 * components as a Parcelable. It holds title texts, several StatesModel statistic lists, the
 * plotted WagonWheelDataItem entries, filter options and a WagonWheelArea. The init block gives
 * the strings and the four lists empty defaults, and the area object stays null. Fields are
 * written and read in one fixed order: three strings, four typed lists, then the area object.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlayerWagonWheelData() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("help_text")
    @Expose
    var helpText: String? = null

    @SerializedName("share_text")
    @Expose
    var shareText: String? = null

    @SerializedName("statistics")
    @Expose
    var statistics: MutableList<StatesModel?>? = null

    @SerializedName("wagon_wheel_data")
    @Expose
    var wagonWheelData: MutableList<WagonWheelDataItem?>? = null


    @SerializedName("wagon_wheel_statistics")
    @Expose
    var wagonWheelStatistics: MutableList<StatesModel?>? = null

    @SerializedName("wagon_wheel_filter")
    @Expose
    var wagonWheelPlayerFilter: MutableList<FilterModel?>? = null

    @SerializedName("wagon_wheel_area")
    @Expose
    var wagonWheelArea: WagonWheelArea? = null

    /**
     * wagonWheelArea gets no default here, so it stays null unless the JSON or a parcel supplies
     * one.
     */
    init {
        title = ""
        helpText = ""
        shareText = ""
        statistics = ArrayList()
        wagonWheelData = ArrayList()
        wagonWheelStatistics = ArrayList()
        wagonWheelPlayerFilter = ArrayList()
    }

    constructor(parcel: Parcel) : this() {
        // The casts to String? keep a title, helpText or shareText that was null when written.
        title = parcel.readValue(String::class.java.classLoader) as String?
        helpText = parcel.readValue(String::class.java.classLoader) as String?
        shareText = parcel.readValue(String::class.java.classLoader) as String?
        statistics = parcel.createTypedArrayList(StatesModel.CREATOR)!!
        // Each list is read with the CREATOR of its own element type, so reordering the
        // writeTypedList calls would decode elements as the wrong type.
        wagonWheelData = parcel.createTypedArrayList(WagonWheelDataItem.CREATOR)!!
        wagonWheelStatistics = parcel.createTypedArrayList(StatesModel.CREATOR)!!
        wagonWheelPlayerFilter = parcel.createTypedArrayList(FilterModel.CREATOR)!!
        // readParcelable uses WagonWheelArea's class loader to locate its CREATOR, and a null
        // written by writeParcelable reads back as null.
        wagonWheelArea = parcel.readParcelable(WagonWheelArea::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(helpText)
        parcel.writeValue(shareText)
        parcel.writeTypedList(statistics)
        parcel.writeTypedList(wagonWheelData)
        parcel.writeTypedList(wagonWheelStatistics)
        parcel.writeTypedList(wagonWheelPlayerFilter)
        parcel.writeParcelable(wagonWheelArea, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerWagonWheelData> {
        override fun createFromParcel(parcel: Parcel): PlayerWagonWheelData {
            return PlayerWagonWheelData(parcel)
        }

        override fun newArray(size: Int): Array<PlayerWagonWheelData?> {
            return arrayOfNulls(size)
        }
    }
}

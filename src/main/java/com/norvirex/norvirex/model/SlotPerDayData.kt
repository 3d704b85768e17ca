/*
 * Describes one day of slot availability: its configuration ids, date and day name, cancel and
 * booking flags, a display text, the day's list of SlotData entries and a selection flag. Gson
 * fills it from JSON. It crosses Android components as a Parcelable, with the nested SlotData list
 * carried by writeList and readList.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SlotPerDayData() : Parcelable {
    @Expose
    @SerializedName("slot_config_id")
    var slotConfigId: Int? = -1

    @Expose
    @SerializedName("slot_day_config_id")
    var slotDayConfigId: Int? = -1

    @Expose
    @SerializedName("slot_date")
    var slotDate: String? = ""

    @Expose
    @SerializedName("day_name")
    var dayName: String? = ""

    @Expose
    @SerializedName("slot")
    var slot: Int? = 0

    @Expose
    @SerializedName("is_cancel")
    var isCancel: Int? = 0

    @Expose
    @SerializedName("is_avail_booking")
    var isAvailBooking: Int? = 0

    @Expose
    @SerializedName("is_slot_blink")
    var isBookingRequest: Int? = 0

    /**
     * The list starts as an empty ArrayList, and the Parcel constructor relies on that. readList
     * adds the entries it reads into the existing list instead of assigning a new one.
     */
    @Expose
    @SerializedName("slot_data")
    var slotData: MutableList<SlotData>? = ArrayList()

    @Expose
    @SerializedName("slot_text")
    var slotText: String? = ""
    /**
     * This field has Expose but no SerializedName, so Gson maps it to a JSON key named after the
     * field itself.
     */
    @Expose
    var isSelected: Boolean? = false

    constructor(parcel: Parcel) : this() {
        slotConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
        slotDayConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
        slotDate = parcel.readValue(String::class.java.classLoader) as String?
        dayName = parcel.readValue(String::class.java.classLoader) as String?
        slot = parcel.readValue(Int::class.java.classLoader) as Int?
        isCancel = parcel.readValue(Int::class.java.classLoader) as Int?
        isAvailBooking = parcel.readValue(Int::class.java.classLoader) as Int?
        isBookingRequest = parcel.readValue(Int::class.java.classLoader) as Int?
        parcel.readList(slotData as MutableList<*>, SlotData::class.java.classLoader)
        slotText = parcel.readValue(String::class.java.classLoader) as String?
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(slotConfigId)
        dest.writeValue(slotDayConfigId)
        dest.writeValue(slotDate)
        dest.writeValue(dayName)
        dest.writeValue(slot)
        dest.writeValue(isCancel)
        dest.writeValue(isAvailBooking)
        dest.writeValue(isBookingRequest)
        // writeList stores each SlotData with its own type tag. The element class must therefore
        // be Parcelable for readList to rebuild the entries with SlotData's class loader.
        dest.writeList(slotData as MutableList<*>?)
        dest.writeValue(slotText)
        dest.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlotPerDayData> {
        override fun createFromParcel(parcel: Parcel): SlotPerDayData {
            return SlotPerDayData(parcel)
        }

        override fun newArray(size: Int): Array<SlotPerDayData?> {
            return arrayOfNulls(size)
        }
    }
}

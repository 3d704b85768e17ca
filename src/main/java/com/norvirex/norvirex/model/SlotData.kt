/*
 * Describes one time slot read from JSON: its price and day configuration ids, start and end
 * times, money amounts, booking state flags, and the booking's team and contact names. Gson fills
 * each field from the snake_case key named in its SerializedName. The object is copied between
 * Android components as a Parcelable, and every field passes through writeValue and readValue so
 * that nulls survive the trip.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SlotData() : Parcelable {

    @Expose
    @SerializedName("slot_day_price_config_id") var slotDayPriceConfigId: Int? = 0
    @Expose
    @SerializedName("slot_day_config_id") var slotDayConfigId: Int? = 0
    @Expose
    @SerializedName("slot_start_time") var slotStartTime: String? = ""
    @Expose
    @SerializedName("slot_end_time") var slotEndTime: String? = ""
    /**
     * Money values are kept as strings, as received, not as parsed numbers, so any arithmetic on
     * them must convert them first.
     */
    @Expose
    @SerializedName("slot_price") var slotPrice: String? = ""
    @Expose
    @SerializedName("deposit_amount") var depositAmount: String? = ""
    @Expose
    @SerializedName("due_amount") var dueAmount: String? = ""
    /**
     * This flag is an Int rather than a Boolean, matching the JSON, and it defaults to 0.
     */
    @Expose
    @SerializedName("is_cancel") var isCancel: Int? = 0
    @Expose
    @SerializedName("user_booking_id") var userBookingId: Int? = 0

    @Expose
    @SerializedName("booking_team_name") var bookingTeamName: String? = ""
    @Expose
    @SerializedName("booking_contact_name") var bookingContactName: String? = ""
    @Expose
    @SerializedName("slot_text") var slotText: String? = ""
    @Expose
    @SerializedName("is_slot_book") var isSlotBook: Int? = 0
    /**
     * This field is filled from the JSON key is_slot_blink and is kept as an Int flag that
     * defaults to 0.
     */
    @Expose
    @SerializedName("is_slot_blink") var isBookingRequest: Int? = 0

    constructor(parcel: Parcel) : this() {
        // Each readValue returns a boxed value or null, which is cast to the field's nullable
        // type. A cast fails if the Parcel was written in a different order, because an Int slot
        // would then hold a String.
        slotDayPriceConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
        slotDayConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
        slotStartTime = parcel.readValue(String::class.java.classLoader) as String?
        slotEndTime = parcel.readValue(String::class.java.classLoader) as String?
        slotPrice = parcel.readValue(String::class.java.classLoader) as String?
        depositAmount = parcel.readValue(String::class.java.classLoader) as String?
        dueAmount = parcel.readValue(String::class.java.classLoader) as String?
        isCancel = parcel.readValue(Int::class.java.classLoader) as Int?
        userBookingId = parcel.readValue(Int::class.java.classLoader) as Int?
        bookingTeamName = parcel.readValue(String::class.java.classLoader) as String?
        bookingContactName = parcel.readValue(String::class.java.classLoader) as String?
        slotText = parcel.readValue(String::class.java.classLoader) as String?
        isSlotBook = parcel.readValue(Int::class.java.classLoader) as Int?
        isBookingRequest = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * This order is the wire format: ids, times, money fields, cancel flag, booking id, names,
     * text, isSlotBook, then isBookingRequest. A new field must go at the same spot in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(slotDayPriceConfigId)
        dest.writeValue(slotDayConfigId)
        dest.writeValue(slotStartTime)
        dest.writeValue(slotEndTime)
        dest.writeValue(slotPrice)
        dest.writeValue(depositAmount)
        dest.writeValue(dueAmount)
        dest.writeValue(isCancel)
        dest.writeValue(userBookingId)
        dest.writeValue(bookingTeamName)
        dest.writeValue(bookingContactName)
        dest.writeValue(slotText)
        dest.writeValue(isSlotBook)
        dest.writeValue(isBookingRequest)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlotData> {
        override fun createFromParcel(parcel: Parcel): SlotData {
            return SlotData(parcel)
        }

        override fun newArray(size: Int): Array<SlotData?> {
            return arrayOfNulls(size)
        }
    }
}

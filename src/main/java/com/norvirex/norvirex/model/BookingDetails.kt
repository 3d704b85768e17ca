/*
 * Carries one slot booking's identifiers, contact details, price, payment and status fields,
 * filled by Gson from the JSON keys in @SerializedName and sent between Android components as a
 * Parcelable. Every property is a nullable boxed value written with writeValue, which stores a
 * type tag with each value, so nulls survive the round trip. The Parcel constructor reads the 23
 * fields in exactly the order writeToParcel writes them. Adding, removing or moving a field in one
 * place but not the other shifts every later read, so casts fail or values land in the wrong
 * fields.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson uses this no-argument constructor, so any key absent from the JSON leaves the matching
 * initial value below in place.
 */
class BookingDetails() : Parcelable {

	/**
	 * Identifier fields start at -1 and flag-like fields at 0, and they keep those values when the
	 * server omits the key.
	 */
	@Expose
	@SerializedName("user_booking_id")
	var userBookingId: Int? = -1

	@Expose
	@SerializedName("slot_config_id")
	var slotConfigId: Int? = -1

	@Expose
	@SerializedName("slot_day_config_id")
	var slotDayConfigId: Int? = -1

	@Expose
	@SerializedName("slot_day_price_config_id")
	var slotDayPriceConfigId: Int? = -1

	@Expose
	@SerializedName("is_booked_all_day")
	var isBookedAllDay: Int? = 0

	@Expose
	@SerializedName("contact_name")
	var contactName: String? = ""

	@Expose
	@SerializedName("team_name")
	var teamName: String? = ""

	@Expose
	@SerializedName("country_id")
	var countryId: Int? = -1

	@Expose
	@SerializedName("country_code")
	var countryCode: String? = ""

	@Expose
	@SerializedName("mobile")
	var mobile: String? = ""

	@Expose
	@SerializedName("slot_price")
	var slotPrice: Int? = -1

	@Expose
	@SerializedName("is_full_payment_received")
	var isFullPaymentReceived: Int? = -1

	@Expose
	@SerializedName("payment_mode")
	var paymentMode: String? = ""

	@Expose
	@SerializedName("deposit_amount")
	var depositAmount: String? = ""

	@Expose
	@SerializedName("day_name")
	var dayName: String? = ""

	@Expose
	@SerializedName("slot_date")
	var slotDate: String? = ""

	@Expose
	@SerializedName("ground_name")
	var groundName: String? = ""

	@Expose
	@SerializedName("slot_start_time")
	var slotStartTime: String? = ""

	@Expose
	@SerializedName("user_booking_payment_id")
	var userBookingPaymentId: Int? = -1

	@Expose
	@SerializedName("note")
	var note: String? = ""

	@Expose
	@SerializedName("is_full_slot_book")
	var isFullSlotBook: Int? = 0

	@Expose
	@SerializedName("is_active")
	var isActive: Int? = 0

	@Expose
	@SerializedName("receipt_url")
	var receiptUrl: String? = ""

	constructor(parcel: Parcel) : this() {
		// Each read is cast to the type written at the same position. For example, the fifth value
		// must be the Int written from isBookedAllDay; reading it as String? would throw
		// ClassCastException.
		userBookingId = parcel.readValue(Int::class.java.classLoader) as Int?
		slotConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
		slotDayConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
		slotDayPriceConfigId = parcel.readValue(Int::class.java.classLoader) as Int?
		isBookedAllDay = parcel.readValue(Int::class.java.classLoader) as Int?
		contactName = parcel.readValue(String::class.java.classLoader) as String?
		teamName = parcel.readValue(String::class.java.classLoader) as String?
		countryId = parcel.readValue(Int::class.java.classLoader) as Int?
		countryCode = parcel.readValue(String::class.java.classLoader) as String?
		mobile = parcel.readValue(String::class.java.classLoader) as String?
		slotPrice = parcel.readValue(Int::class.java.classLoader) as Int?
		isFullPaymentReceived = parcel.readValue(Int::class.java.classLoader) as Int?
		paymentMode = parcel.readValue(String::class.java.classLoader) as String?
		depositAmount = parcel.readValue(String::class.java.classLoader) as String?
		dayName = parcel.readValue(String::class.java.classLoader) as String?
		slotDate = parcel.readValue(String::class.java.classLoader) as String?
		groundName = parcel.readValue(String::class.java.classLoader) as String?
		slotStartTime = parcel.readValue(String::class.java.classLoader) as String?
		userBookingPaymentId = parcel.readValue(Int::class.java.classLoader) as Int?
		note = parcel.readValue(String::class.java.classLoader) as String?
		isFullSlotBook = parcel.readValue(Int::class.java.classLoader) as Int?
		isActive = parcel.readValue(Int::class.java.classLoader) as Int?
		receiptUrl = parcel.readValue(String::class.java.classLoader) as String?
	}

	/**
	 * Keep this order identical to the constructor's, and put any new field at the same position
	 * in both.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeValue(userBookingId)
		dest.writeValue(slotConfigId)
		dest.writeValue(slotDayConfigId)
		dest.writeValue(slotDayPriceConfigId)
		dest.writeValue(isBookedAllDay)
		dest.writeValue(contactName)
		dest.writeValue(teamName)
		dest.writeValue(countryId)
		dest.writeValue(countryCode)
		dest.writeValue(mobile)
		dest.writeValue(slotPrice)
		dest.writeValue(isFullPaymentReceived)
		dest.writeValue(paymentMode)
		dest.writeValue(depositAmount)
		dest.writeValue(dayName)
		dest.writeValue(slotDate)
		dest.writeValue(groundName)
		dest.writeValue(slotStartTime)
		dest.writeValue(userBookingPaymentId)
		dest.writeValue(note)
		dest.writeValue(isFullSlotBook)
		dest.writeValue(isActive)
		dest.writeValue(receiptUrl)
	}

	/**
	 * Returns 0 because none of the fields holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BookingDetails> {
		override fun createFromParcel(parcel: Parcel): BookingDetails {
			return BookingDetails(parcel)
		}

		/**
		 * arrayOfNulls gives the platform an empty array whose slots it fills when unparcelling an
		 * array of bookings.
		 */
		override fun newArray(size: Int): Array<BookingDetails?> {
			return arrayOfNulls(size)
		}
	}


}

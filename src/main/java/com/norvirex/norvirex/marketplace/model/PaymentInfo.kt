/*
 * Holds the payment details attached to a seller profile: header and description text, button
 * text, plan dates, posting counters and a list of MarketPlacePlan. Gson fills it from JSON. As a
 * Parcelable, it travels inside MarketPlaceProfileModel's parcel, and planDetails is written as a
 * typed list whose elements each go through MarketPlacePlan's CREATOR. Read and write orders must
 * match field for field.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentInfo() : Parcelable {
    // PAYMENT INFORMATION
    @Expose
    @SerializedName("card_header_new")
    var cardHeader: String? =""

    @Expose
    @SerializedName("plan_details")
    var planDetails: ArrayList<MarketPlacePlan>? = arrayListOf()

    @Expose
    @SerializedName("card_description_new")
    var cardDescription: String? = ""

    @Expose
    @SerializedName("button_text")
    var buttonText: String? = ""

    @Expose
    @SerializedName("plan_activated_date")
    var planActivatedDate: String? = ""

    @Expose
    @SerializedName("plan_expiry_date")
    var planExpiryDate: String? = ""

    @Expose
    @SerializedName("is_paid_seller")
    var isPaidSeller: Int? = 0

    @Expose
    @SerializedName("post_left")
    var postLeft: Int? = 0

    @Expose
    @SerializedName("post_left_text")
    var postLeftText: String? = ""

    constructor(parcel: Parcel) : this() {
        cardHeader = parcel.readString()
        // createTypedArrayList builds a new ArrayList from the count and elements that
        // writeTypedList stored, replacing the default list. If null was written, the result is
        // null.
        planDetails = parcel.createTypedArrayList(MarketPlacePlan.CREATOR)
        cardDescription = parcel.readString()
        buttonText = parcel.readString()
        planActivatedDate = parcel.readString()
        planExpiryDate = parcel.readString()
        // These three are written with writeValue, so they are read back the same way
        isPaidSeller = parcel.readValue(Int::class.java.classLoader) as? Int
        postLeft = parcel.readValue(Int::class.java.classLoader) as? Int
        postLeftText = parcel.readValue(String::class.java.classLoader) as? String
    }

    /**
     * writeTypedList writes a count and then each plan through MarketPlacePlan.writeToParcel, so
     * any change to the plan's parcel format changes this parcel too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardHeader)
        parcel.writeTypedList(planDetails)
        parcel.writeString(cardDescription)
        parcel.writeString(buttonText)
        parcel.writeString(planActivatedDate)
        parcel.writeString(planExpiryDate)
        parcel.writeValue(isPaidSeller)
        parcel.writeValue(postLeft)
        parcel.writeValue(postLeftText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * MarketPlaceProfileModel's readParcelable builds payment info through this CREATOR; newArray
     * returns an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo {
            return PaymentInfo(parcel)
        }

        override fun newArray(size: Int): Array<PaymentInfo?> {
            return arrayOfNulls(size)
        }
    }
}

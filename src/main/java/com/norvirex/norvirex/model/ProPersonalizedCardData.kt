/*
 * Carries the texts and promo-code flag for a personalised card and its closing card, mapped from
 * JSON keys by Gson and passed between Android components as a Parcelable. The no-arg constructor
 * sets empty-string and zero defaults, so keys absent from the JSON keep those values. Every field
 * is written with writeValue and read back with readValue in one fixed order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPersonalizedCardData() : Parcelable {
    @SerializedName("header_text")
    @Expose
    var headerText: String? = ""

    @SerializedName("chart_footer_text")
    @Expose
    var chartFooterText: String? = ""

    @SerializedName("last_card_header_text")
    @Expose
    var lastCardHeaderText: String? = ""

    @SerializedName("last_card_text")
    @Expose
    var lastCardText: String? = ""

    @SerializedName("last_card_button_primary")
    @Expose
    var lastCardButtonPrimary: String? = ""

    @SerializedName("last_card_button_secondary")
    @Expose
    var lastCardButtonSecondary: String? = ""

    @SerializedName("last_card_footer_text")
    @Expose
    var lastCardFooterText: String? = ""

    /**
     * Held as a nullable boxed Int, so a parcel can also carry null here.
     */
    @SerializedName("is_promocode")
    @Expose
    var isPromoCode: Int? = 0

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = ""

    /**
     * Calling this() first applies the defaults, then each read overwrites them, so a null written
     * by writeToParcel replaces an empty-string default with null.
     */
    constructor(parcel: Parcel) : this() {
        headerText = parcel.readValue(String::class.java.classLoader) as String?
        chartFooterText = parcel.readValue(String::class.java.classLoader) as String?
        lastCardHeaderText = parcel.readValue(String::class.java.classLoader) as String?
        lastCardText = parcel.readValue(String::class.java.classLoader) as String?
        lastCardButtonPrimary = parcel.readValue(String::class.java.classLoader) as String?
        lastCardButtonSecondary = parcel.readValue(String::class.java.classLoader) as String?
        lastCardFooterText = parcel.readValue(String::class.java.classLoader) as String?
        isPromoCode = parcel.readValue(Int::class.java.classLoader) as Int?
        promoCode = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields go out in the same order the Parcel constructor reads them; changing one side
        // alone shifts every later value.
        dest.writeValue(headerText)
        dest.writeValue(chartFooterText)
        dest.writeValue(lastCardHeaderText)
        dest.writeValue(lastCardText)
        dest.writeValue(lastCardButtonPrimary)
        dest.writeValue(lastCardButtonSecondary)
        dest.writeValue(lastCardFooterText)
        dest.writeValue(isPromoCode)
        dest.writeValue(promoCode)
    }

    /**
     * Zero means no file descriptors travel in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this companion through the static CREATOR field and calls
     * createFromParcel to rebuild the card.
     */
    companion object CREATOR : Parcelable.Creator<ProPersonalizedCardData> {
        override fun createFromParcel(parcel: Parcel): ProPersonalizedCardData {
            return ProPersonalizedCardData(parcel)
        }

        override fun newArray(size: Int): Array<ProPersonalizedCardData?> {
            return arrayOfNulls(size)
        }
    }

}

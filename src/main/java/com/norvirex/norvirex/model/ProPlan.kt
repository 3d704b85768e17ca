/*
 * Describes one purchasable plan, with its identifiers, price and amount strings and the texts
 * shown beside it, decoded from JSON by Gson and passed between Android components as a
 * Parcelable. Every field is nullable and starts as null, so any key missing from the JSON stays
 * null. writeToParcel sends all fifteen fields with writeValue, and the Parcel constructor reads
 * them back with readValue in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPlan() : Parcelable {
    @SerializedName("unit_count")
    @Expose
    var unitCount: Int? = null

    /**
     * A boxed Int, so an absent plan_id stays null instead of becoming zero.
     */
    @SerializedName("plan_id")
    @Expose
    var planId: Int? = null

    /**
     * Amounts and prices are kept as the strings the JSON gives; nothing here parses or formats
     * them.
     */
    @SerializedName("amount")
    @Expose
    var amount: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("terms_condition")
    @Expose
    var termsCondition: String? = null

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = null

    /**
     * buttonText, buttonText1 and buttonText2 are separate JSON keys, each mapped on its own.
     */
    @SerializedName("button_text_1")
    @Expose
    var buttonText1: String? = null

    @SerializedName("button_text_2")
    @Expose
    var buttonText2: String? = null

    @SerializedName("footer_text")
    @Expose
    var footerText: String? = null

    @SerializedName("saving_amount")
    @Expose
    var savingAmount: String? = null

    @SerializedName("tshirt_offer_text")
    @Expose
    var tshirtOfferText: String? = null

    @SerializedName("off_amount")
    @Expose
    var offAmount: String? = null

    /**
     * The reads mirror writeToParcel one for one; readValue restores each boxed Int or String from
     * its type tag, and a null written stays null.
     */
    constructor(parcel: Parcel) : this() {
        unitCount = parcel.readValue(Int::class.java.classLoader) as Int?
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        amount = parcel.readValue(String::class.java.classLoader) as String?
        title = parcel.readValue(String::class.java.classLoader) as String?
        price = parcel.readValue(String::class.java.classLoader) as String?
        period = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
        termsCondition = parcel.readValue(String::class.java.classLoader) as String?
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
        buttonText1 = parcel.readValue(String::class.java.classLoader) as String?
        buttonText2 = parcel.readValue(String::class.java.classLoader) as String?
        footerText = parcel.readValue(String::class.java.classLoader) as String?
        savingAmount = parcel.readValue(String::class.java.classLoader) as String?
        tshirtOfferText = parcel.readValue(String::class.java.classLoader) as String?
        offAmount = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Write order defines the parcel layout: a field added here must be read at the same position
     * in the Parcel constructor, or every later field decodes shifted or fails its cast.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(unitCount)
        dest.writeValue(planId)
        dest.writeValue(amount)
        dest.writeValue(title)
        dest.writeValue(price)
        dest.writeValue(period)
        dest.writeValue(description)
        dest.writeValue(termsCondition)
        dest.writeValue(buttonText)
        dest.writeValue(buttonText1)
        dest.writeValue(buttonText2)
        dest.writeValue(footerText)
        dest.writeValue(savingAmount)
        dest.writeValue(tshirtOfferText)
        dest.writeValue(offAmount)
    }

    /**
     * Zero marks that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android reads the static CREATOR field, supplied by this named companion, to rebuild ProPlan
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<ProPlan> {
        override fun createFromParcel(parcel: Parcel): ProPlan {
            return ProPlan(parcel)
        }

        /**
         * Produces an all-null array of the given size, which the framework fills when
         * unparcelling arrays of plans.
         */
        override fun newArray(size: Int): Array<ProPlan?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Describes one marketplace plan. Gson fills it from the JSON keys named in each SerializedName,
 * and Android can pass it between components as a Parcelable. writeToParcel writes fifteen values
 * with writeValue in a fixed order, and the Parcel constructor reads them back in that same order,
 * so the two sequences must always change together. PaymentInfo carries a list of these plans and
 * rebuilds each one through the CREATOR below.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor lets Gson build the object through it, so the field
 * initializers act as defaults for any key missing from the JSON.
 */
class MarketPlacePlan() : Parcelable {
    @Expose
    @SerializedName("plan_id")
    var planId: Int? = -1

    @Expose
    @SerializedName("plan_header")
    var planHeader: String? = ""

    @Expose
    @SerializedName("plan_name")
    var planName: String? = ""

    @Expose
    @SerializedName("save_text")
    var saveText: String? = ""

    @Expose
    @SerializedName("plan_price")
    var planPrice: Int? = -1

    @Expose
    @SerializedName("plan_type")
    var planType: String? = ""

    @Expose
    @SerializedName("plan_desc")
    var planDesc: String? = ""

    @Expose
    @SerializedName("note")
    var note: String? = ""

    @Expose
    @SerializedName("post_count")
    var postCount: Int? = 0

    @Expose
    @SerializedName("photos_count")
    var photosCount: String? = ""

    @Expose
    @SerializedName("locations_count")
    var locationsCount: String? = ""

    @Expose
    @SerializedName("categories_count")
    var categoriesCount: String? = ""

    @Expose
    @SerializedName("plan_note")
    var planNote: String? = ""

    /**
     * With no SerializedName, Gson matches this property by its own field name.
     */
    @Expose
    var isSelected: Boolean? = false

    @Expose
    @SerializedName("currency")
    var currency: String?=null

    /**
     * Fields are read in exactly the order writeToParcel wrote them. Every cast except currency's
     * targets a non-null type, so those values must have been written non-null for the read to
     * succeed. Currency keeps a nullable cast and can come back null.
     */
    constructor(parcel: Parcel) : this() {
        planId = parcel.readValue(Int::class.java.classLoader) as Int
        planHeader = parcel.readValue(String::class.java.classLoader) as String
        planName = parcel.readValue(String::class.java.classLoader) as String
        saveText = parcel.readValue(String::class.java.classLoader) as String
        planPrice = parcel.readValue(Int::class.java.classLoader) as Int
        planType = parcel.readValue(String::class.java.classLoader) as String
        planDesc = parcel.readValue(String::class.java.classLoader) as String
        note = parcel.readValue(String::class.java.classLoader) as String
        postCount = parcel.readValue(Int::class.java.classLoader) as Int
        photosCount = parcel.readValue(String::class.java.classLoader) as String
        locationsCount = parcel.readValue(String::class.java.classLoader) as String
        categoriesCount = parcel.readValue(String::class.java.classLoader) as String
        planNote = parcel.readValue(String::class.java.classLoader) as String
        currency = parcel.readValue(String::class.java.classLoader) as String?
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    /**
     * writeValue tags each value with its type, which is what lets the constructor use readValue
     * and cast. Currency comes before isSelected here and in the constructor; swapping either side
     * would misread both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeValue(planHeader)
        parcel.writeValue(planName)
        parcel.writeValue(saveText)
        parcel.writeValue(planPrice)
        parcel.writeValue(planType)
        parcel.writeValue(planDesc)
        parcel.writeValue(note)
        parcel.writeValue(postCount)
        parcel.writeValue(photosCount)
        parcel.writeValue(locationsCount)
        parcel.writeValue(categoriesCount)
        parcel.writeValue(planNote)
        parcel.writeValue(currency)
        parcel.writeValue(isSelected)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Parcel and PaymentInfo's createTypedArrayList can
     * find it and build plans. newArray returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<MarketPlacePlan> {
        override fun createFromParcel(parcel: Parcel): MarketPlacePlan {
            return MarketPlacePlan(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlacePlan?> {
            return arrayOfNulls(size)
        }
    }
}

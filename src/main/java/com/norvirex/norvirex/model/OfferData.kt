/*
 * Carries an offer's two images, their captions and a footer text. Gson maps these from JSON keys,
 * and the class passes them between Android components as a Parcelable. Each of the five strings
 * is written with writeValue and read back with readValue in the same order, so null fields
 * survive the round trip.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfferData() : Parcelable {

    @Expose
    @SerializedName("first_image")
    var firstImage: String? = null

    @Expose
    @SerializedName("second_image")
    var secondImage: String? = null

    @Expose
    @SerializedName("first_image_text")
    var firstImageText: String? = null

    @Expose
    @SerializedName("second_image_text")
    var secondImageText: String? = null

    @Expose
    @SerializedName("footer_text")
    var footerText: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns whatever typed entry comes next, so swapping two reads puts one string
        // into another field without any error.
        firstImage = parcel.readValue(String::class.java.classLoader) as String?
        secondImage = parcel.readValue(String::class.java.classLoader) as String?
        firstImageText = parcel.readValue(String::class.java.classLoader) as String?
        secondImageText = parcel.readValue(String::class.java.classLoader) as String?
        footerText = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(firstImage)
        parcel.writeValue(secondImage)
        parcel.writeValue(firstImageText)
        parcel.writeValue(secondImageText)
        parcel.writeValue(footerText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR becomes the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<OfferData> {
        override fun createFromParcel(parcel: Parcel): OfferData {
            return OfferData(parcel)
        }

        override fun newArray(size: Int): Array<OfferData?> {
            return arrayOfNulls(size)
        }
    }
}

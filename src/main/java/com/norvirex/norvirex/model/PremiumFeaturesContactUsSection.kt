/*
 * Holds the text of a premium-features "contact us" block, filled by Gson from JSON keys named in
 * the annotations and passed between Android components as a Parcelable. writeToParcel writes the
 * nine strings in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence, so both methods must change together. CREATOR is what the platform uses to rebuild
 * instances from a parcel.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Empty-string defaults hold only until Gson or the parcel constructor assigns a value; the fields
 * stay nullable because either one may assign null.
 */
class PremiumFeaturesContactUsSection() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("price")
    @Expose
    var price: String? = ""

    @SerializedName("price_text")
    @Expose
    var priceText: String? = ""

    @SerializedName("button_pre_text")
    @Expose
    var buttonPreText: String? = ""

    @SerializedName("note")
    @Expose
    var note: String? = ""

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = ""

    @SerializedName("whatsapp_button_text")
    @Expose
    var whatsAppButtonText: String? = ""

    @SerializedName("whatsapp_contact_number")
    @Expose
    var whatsAppContactNumber: String? = ""

    @SerializedName("whatsapp_contact_message")
    @Expose
    var whatsAppContactMessage: String? = ""

    /**
     * Runs this() first so the defaults are set, then overwrites each field in writeToParcel's
     * order; readValue returns null where writeValue wrote null, so a null field survives the
     * round trip.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        price = parcel.readValue(String::class.java.classLoader) as String?
        priceText = parcel.readValue(String::class.java.classLoader) as String?
        buttonPreText = parcel.readValue(String::class.java.classLoader) as String?
        note = parcel.readValue(String::class.java.classLoader) as String?
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
        whatsAppButtonText = parcel.readValue(String::class.java.classLoader) as String?
        whatsAppContactNumber = parcel.readValue(String::class.java.classLoader) as String?
        whatsAppContactMessage = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position;
     * otherwise every later value is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(price)
        dest.writeValue(priceText)
        dest.writeValue(buttonPreText)
        dest.writeValue(note)
        dest.writeValue(buttonText)
        dest.writeValue(whatsAppButtonText)
        dest.writeValue(whatsAppContactNumber)
        dest.writeValue(whatsAppContactMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, the class gets the static CREATOR field that
     * Parcelable lookup uses.
     */
    companion object CREATOR : Parcelable.Creator<PremiumFeaturesContactUsSection> {
        override fun createFromParcel(parcel: Parcel): PremiumFeaturesContactUsSection {
            return PremiumFeaturesContactUsSection(parcel)
        }

        override fun newArray(size: Int): Array<PremiumFeaturesContactUsSection?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the texts, media string and card type for a pro-features card, filled by Gson and carried
 * as a Parcelable. writeToParcel uses plain strings in its own order, which is not the order the
 * fields are declared in, and the Parcel constructor must read in exactly that order. CREATOR
 * builds instances from the parcel.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProChildABTesting() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("description")
    @Expose
    var description: String? = ""

    @SerializedName("media")
    @Expose
    var media: String? = ""

    @SerializedName("footer_note")
    @Expose
    var footerNote: String? = ""

    @SerializedName("primary_button_text")
    @Expose
    var primaryButtonText: String? = ""

    @SerializedName("secondary_button_text")
    @Expose
    var secondaryButtonText: String? = ""

    @SerializedName("view_offer_button_text")
    @Expose
    var viewOfferButtonText: String? = ""

    @SerializedName("card_type")
    @Expose
    var cardType: String? = ""

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = ""

    /**
     * description is written eighth, after cardType, and not second as in the declarations. If the
     * constructor read it second, description would receive the media string and every field after
     * it would also shift by one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString writes no type tag, so these values can only be read back with readString,
        // not with the readValue approach the sibling models use.
        parcel.writeString(title)
        parcel.writeString(media)
        parcel.writeString(footerNote)
        parcel.writeString(primaryButtonText)
        parcel.writeString(secondaryButtonText)
        parcel.writeString(viewOfferButtonText)
        parcel.writeString(cardType)
        parcel.writeString(description)
        parcel.writeString(buttonText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order: title, media, footerNote, the primary, secondary and
     * view-offer button texts, cardType, description, then buttonText.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        media = parcel.readString()
        footerNote = parcel.readString()
        primaryButtonText = parcel.readString()
        secondaryButtonText = parcel.readString()
        viewOfferButtonText = parcel.readString()
        cardType = parcel.readString()
        description = parcel.readString()
        buttonText = parcel.readString()
    }

    /**
     * Naming the companion CREATOR gives the class the static field that Parcelable lookup
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<ProChildABTesting> {
        override fun createFromParcel(parcel: Parcel): ProChildABTesting {
            return ProChildABTesting(parcel)
        }

        override fun newArray(size: Int): Array<ProChildABTesting?> {
            return arrayOfNulls(size)
        }
    }

}

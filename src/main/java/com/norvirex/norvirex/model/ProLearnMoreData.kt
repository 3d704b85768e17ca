/*
 * Holds one learn-more payload that Gson decodes from JSON and that Android passes between
 * components as a Parcelable. writeToParcel writes the nine text fields and then id, and the
 * Parcel constructor reads them back in that same order. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets Gson create an instance and keep these initial values for any
 * key the JSON lacks.
 */
class ProLearnMoreData () : Parcelable {


    @Expose
    @SerializedName("title")
    var title: String? = ""

    /**
     * Gson reads this from either media_url or media, and writes it back under media_url.
     */
    @Expose
    @SerializedName(value = "media_url", alternate = ["media"])
    var mediaUrl: String? = ""

    @Expose
    @SerializedName("description")
    var description: String? = ""

    @Expose
    @SerializedName("note")
    var note: String? = ""

    @Expose
    @SerializedName("primary_button_text")
    var primaryButtonText: String? = ""

    @Expose
    @SerializedName("secondary_button_text")
    var secondaryButtonText: String? = ""

    @Expose
    @SerializedName("card_background_color")
    var cardBackgroundColor: String? = ""

    @Expose
    @SerializedName("type")
    var type: String? = ""

    @Expose
    @SerializedName("offer_image")
    var offerImage: String? = ""

    @Expose
    @SerializedName("id")
    var id: Int? = 0

    @Expose
    @SerializedName("cards")
    var cards: MutableList<Card> = mutableListOf<Card>()

    /**
     * Reads fields in the exact order writeToParcel wrote them, because an extra or skipped read
     * would shift every later field.
     */
    constructor(parcel: Parcel) : this() {
        // The cast to String? keeps a value that was null when written.
        title = parcel.readValue(String::class.java.classLoader) as String?
        mediaUrl = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
        note = parcel.readValue(String::class.java.classLoader) as String?
        primaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
        secondaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
        cardBackgroundColor = parcel.readValue(String::class.java.classLoader) as String?
        type = parcel.readValue(String::class.java.classLoader) as String?
        offerImage = parcel.readValue(String::class.java.classLoader) as String?
        // Reads back the Int boxed by writeValue; a null id reads back as null.
        id = parcel.readValue(Int::class.java.classLoader) as Int?


    }

    /**
     * writeValue stores a type tag with each value, so a null can be written and then read back as
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(mediaUrl)
        dest.writeValue(description)
        dest.writeValue(note)
        dest.writeValue(primaryButtonText)
        dest.writeValue(secondaryButtonText)
        dest.writeValue(cardBackgroundColor)
        dest.writeValue(type)
        dest.writeValue(offerImage)
        dest.writeValue(id)

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable unmarshalling finds this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ProLearnMoreData> {
        override fun createFromParcel(parcel: Parcel): ProLearnMoreData {
            return ProLearnMoreData(parcel)
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<ProLearnMoreData?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Holds the text, media link, background colour and display flag for one landing card, filled by
 * Gson from snake_case keys or copied through a Parcel. Text fields start as empty strings and
 * isDisplay starts as 0, and Gson leaves these defaults when a key is missing. Each field is
 * written with writeValue and read with readValue in declaration order, so nulls survive and the
 * order must match.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyInsightsLandingCardData() :Parcelable{

    @SerializedName("header_text_one")
    @Expose
    var headerTextOne: String? = ""

    @SerializedName("header_text_two")
    @Expose
    var headerTextTwo: String? = ""
    @SerializedName("description")
    @Expose
    var description: String? = ""
    @SerializedName("media_url")
    @Expose
    var mediaUrl: String? = ""
    @SerializedName("primary_button_text")
    @Expose
    var primaryButtonText: String? = ""
    @SerializedName("secondary_button_text")
    @Expose
    var secondaryButtonText: String? = ""
    @SerializedName("footer_note")
    @Expose
    var footerNote: String? = ""

    @SerializedName("bg_color")
    @Expose
    var bgColor: String? = ""

    /**
     * Sent as an integer flag, not a Boolean, so JSON must carry a number here for Gson to parse
     * it.
     */
    @SerializedName("is_display")
    @Expose
    var isDisplay: Int? = 0

    /**
     * Reads the nine values in the order writeToParcel writes them, with the header texts first
     * and isDisplay last.
     */
    constructor(parcel: Parcel) : this() {
        headerTextOne = parcel.readValue(String::class.java.classLoader) as String?
        headerTextTwo = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
        mediaUrl = parcel.readValue(String::class.java.classLoader) as String?
        primaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
        secondaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
        footerNote = parcel.readValue(String::class.java.classLoader) as String?
        bgColor = parcel.readValue(String::class.java.classLoader) as String?
        isDisplay = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * Adding a field means appending it here and in the Parcel constructor at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(headerTextOne)
        dest.writeValue(headerTextTwo)
        dest.writeValue(description)
        dest.writeValue(mediaUrl)
        dest.writeValue(primaryButtonText)
        dest.writeValue(secondaryButtonText)
        dest.writeValue(footerNote)
        dest.writeValue(bgColor)
        dest.writeValue(isDisplay)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyInsightsLandingCardData> {
        override fun createFromParcel(parcel: Parcel): MyInsightsLandingCardData {
            return MyInsightsLandingCardData(parcel)
        }

        override fun newArray(size: Int): Array<MyInsightsLandingCardData?> {
            return arrayOfNulls(size)
        }
    }
}

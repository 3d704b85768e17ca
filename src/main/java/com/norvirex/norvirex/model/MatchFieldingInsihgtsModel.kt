/*
 * Carries the text and per-inning fielding data for one insights screen, read by Gson and passed
 * on as a Parcelable. The four strings default to "" and the inning list to an empty ArrayList. A
 * missing JSON key therefore leaves a usable value, because Gson builds the object through the
 * no-argument constructor. The parcel holds the strings first and the list last.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchFieldingInsihgtsModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("help_text")
    @Expose
    var helpText: String = ""

    @SerializedName("share_text")
    @Expose
    var shareText: String = ""

    @SerializedName("inning")
    @Expose
    var inning: MutableList<DCDataInning>? = ArrayList()

    @SerializedName("help_video")
    @Expose
    var helpVideo: String = ""

    constructor(parcel: Parcel) : this() {
        // Parcel order here is title, helpText, shareText, helpVideo, then inning. This differs
        // from declaration order but matches writeToParcel.
        title = parcel.readValue(String::class.java.classLoader) as String
        helpText = parcel.readValue(String::class.java.classLoader) as String
        shareText = parcel.readValue(String::class.java.classLoader) as String
        helpVideo = parcel.readValue(String::class.java.classLoader) as String
        // readList appends into the empty list made by the field initializer, using the
        // DCDataInning class loader for each element.
        inning?.let { parcel.readList(it, DCDataInning::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(helpText)
        parcel.writeValue(shareText)
        parcel.writeValue(helpVideo)
        // Written last so that the constructor can read the four strings before the list.
        parcel.writeList(inning)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchFieldingInsihgtsModel> {
        override fun createFromParcel(parcel: Parcel): MatchFieldingInsihgtsModel {
            return MatchFieldingInsihgtsModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchFieldingInsihgtsModel?> {
            return arrayOfNulls(size)
        }
    }
}

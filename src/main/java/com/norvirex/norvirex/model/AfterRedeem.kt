/*
 * Holds three nullable strings (text, button text and a date-time value), filled by Gson from the
 * snake_case keys and passed between Android components as a Parcelable. writeToParcel writes them
 * as text, buttonText, dateTime, and the Parcel constructor reads them back in that order, so both
 * lists must change together.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AfterRedeem() :Parcelable{
    @Expose
    @SerializedName("text")
    var text:String? = null
    @Expose
    @SerializedName("button_text")
    var buttonText:String? = null
    @Expose
    @SerializedName("date_time")
    var dateTime:String? = null

    /**
     * readValue returns null for any field that was written as null, so an instance with unset
     * fields round-trips unchanged.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readValue(String::class.java.classLoader) as String?
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
        dateTime = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(text)
        parcel.writeValue(buttonText)
        parcel.writeValue(dateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AfterRedeem> {
        override fun createFromParcel(parcel: Parcel): AfterRedeem {
            return AfterRedeem(parcel)
        }

        override fun newArray(size: Int): Array<AfterRedeem?> {
            return arrayOfNulls(size)
        }
    }


}

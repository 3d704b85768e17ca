/*
 * Carries a phone number, message text and deeplink from JSON, where the "text" key maps to
 * smsMessage. It is Parcelable, and the three strings are written and read in one fixed order.
 */
package com.evtetra.sdk.core.model.response.otp

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

data class InboundModel(
    @SerializedName("phoneNumber")
    @Keep
    val phoneNumber: String,
    @SerializedName("text")
    @Keep
    val smsMessage: String,
    @SerializedName("deeplink")
    @Keep
    val deeplink: String
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them. A null string read here makes the
     * !! throw a NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phoneNumber)
        out.writeString(smsMessage)
        out.writeString(deeplink)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling this type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InboundModel> = object : Parcelable.Creator<InboundModel> {
            override fun createFromParcel(source: Parcel): InboundModel = InboundModel(source)
            override fun newArray(size: Int): Array<InboundModel?> = arrayOfNulls(size)
        }
    }
}

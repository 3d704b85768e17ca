/*
 * Holds the response of an OTP send, mapped from JSON by Gson, and makes it Parcelable.
 * writeToParcel and the Parcel constructor must stay in step. Each nullable Int and the nested
 * InboundModel is preceded by a 0/1 presence flag, while the strings are written directly.
 */
package com.evtetra.sdk.core.model.response.otp

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
data class SendOtpResult(

    @SerializedName("reference")
    @Keep
    val reference: String? = null,

    @SerializedName("timeout")
    @Keep
    val timeout: Int?,

    @SerializedName("phoneNumber")
    @Keep
    val phoneNumber: String?,

    @SerializedName("length")
    @Keep
    val otpCodeLength: Int?,

    @SerializedName("inbound")
    @Keep
    val inboundModel: InboundModel?
) : BaseResult(), Parcelable {

    /**
     * Kotlin evaluates arguments left to right, so each flag is read before its value. For
     * example, the ints 1 then 30 give a timeout of 30, while a lone 0 gives null and no value
     * follows it.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else InboundModel.CREATOR.createFromParcel(source)
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reference)
        if (timeout == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(timeout)
        }
        out.writeString(phoneNumber)
        if (otpCodeLength == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(otpCodeLength)
        }
        // The nested InboundModel is written inline after its flag, so the constructor reads it
        // with InboundModel.CREATOR from the same position.
        if (inboundModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            inboundModel.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendOtpResult> = object : Parcelable.Creator<SendOtpResult> {
            override fun createFromParcel(source: Parcel): SendOtpResult = SendOtpResult(source)
            override fun newArray(size: Int): Array<SendOtpResult?> = arrayOfNulls(size)
        }
    }
}

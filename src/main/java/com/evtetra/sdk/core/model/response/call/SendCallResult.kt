/*
 * Holds a call-send result parsed from JSON and lets it travel through Android Parcels;
 * writeToParcel and createFromParcel must keep the same field order: reference, timeout, then
 * phoneNumber.
 */
package com.evtetra.sdk.core.model.response.call

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
data class SendCallResult(
        @SerializedName("reference")
        @Keep
        val reference: String? = null,

        @SerializedName("timeout")
        @Keep
        val timeout: Int,

        @SerializedName("phoneNumber")
        @Keep
        val phoneNumber: String
) : BaseResult(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Reference may be null; writeString accepts null and readString gives it back as null.
        parcel.writeString(reference)
        parcel.writeInt(timeout)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendCallResult> {
        override fun createFromParcel(parcel: Parcel): SendCallResult {
            return SendCallResult(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SendCallResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a session id and an optional validation status from JSON and parcels them; the nullable
 * Boolean is encoded as a presence int followed by a 0 or 1 value.
 */
package com.evtetra.sdk.core.model.response.check

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.network.BaseResult

@Keep
data class CheckValidationResult(
        @SerializedName("sessionId")
        @Keep
        val sessionId: String? = null,
        @SerializedName("validationStatus")
        @Keep
        val validationStatus: Boolean? = null
) : BaseResult(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        // A presence flag precedes the nullable status value
        if (validationStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: true writes 1 then 1, false writes 1 then 0, and null writes only 0.
            parcel.writeInt(if (validationStatus) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckValidationResult> {
        override fun createFromParcel(parcel: Parcel): CheckValidationResult {
            return CheckValidationResult(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CheckValidationResult?> {
            return arrayOfNulls(size)
        }
    }
}

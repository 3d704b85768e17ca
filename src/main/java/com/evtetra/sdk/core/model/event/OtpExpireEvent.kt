/*
 * Wraps a nullable phone number, country code and reference as a Parcelable so it can travel in
 * Android Parcels. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, or values land in the wrong properties.
 */
package com.evtetra.sdk.core.model.event

import android.os.Parcel
import android.os.Parcelable

data class OtpExpireEvent(val phoneNumber: String?,
                                val countryCode: String?,
                                val reference: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phoneNumber)
        out.writeString(countryCode)
        out.writeString(reference)
    }

    companion object CREATOR : Parcelable.Creator<OtpExpireEvent> {
        override fun createFromParcel(parcel: Parcel): OtpExpireEvent {
            return OtpExpireEvent(parcel)
        }

        override fun newArray(size: Int): Array<OtpExpireEvent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the three strings in the order writeToParcel writes them, so a null written for any
     * field comes back as null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )
}

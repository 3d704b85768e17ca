/*
 * A parcelable country entry for the pickers, with alias properties that expose the same values
 * under other names. writeToParcel and CREATOR must keep the same field order: three strings, two
 * flags as ints, then the flag URL.
 */
package com.evtetra.sdk.ui.uimodel

import android.os.Parcel
import android.os.Parcelable

/** A country as the pickers show it: name, dial code, flag, and which methods it allows. */
data class CountryUiModel(
    val countryCode: String,
    val phoneCode: String,
    val title: String,
    val isInboundEnabled: Boolean,
    val isFlashCallAvailable: Boolean,
    val flagUrl: String
) : Parcelable {
    /**
     * Aliases only: id is countryCode, name and countryName are title, and code, phonePrefix and
     * dialCode are phoneCode. displayName joins them, so title "Chile" with phoneCode "56" gives
     * "Chile (56)".
     */
    val id: String get() = countryCode
    val name: String get() = title
    val countryName: String get() = title
    val displayName: String get() = "$title ($phoneCode)"
    val code: String get() = phoneCode
    val phonePrefix: String get() = phoneCode
    val dialCode: String get() = phoneCode

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(countryCode); out.writeString(phoneCode); out.writeString(title)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isInboundEnabled) 1 else 0); out.writeInt(if (isFlashCallAvailable) 1 else 0)
        out.writeString(flagUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CountryUiModel> {
            // Reads in write order. The !! calls throw if a string slot comes back null, and every
            // string field written above is non-null.
            override fun createFromParcel(p: Parcel) = CountryUiModel(
                p.readString()!!, p.readString()!!, p.readString()!!, p.readInt() != 0, p.readInt() != 0, p.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<CountryUiModel>(size)
        }
    }
}

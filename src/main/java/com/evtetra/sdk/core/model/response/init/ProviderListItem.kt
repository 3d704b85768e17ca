/*
 * Describes one provider entry that Gson reads from JSON and Android passes between components as
 * a Parcelable. writeToParcel and createFromParcel must handle the fields in the same order: seven
 * strings, then a presence flag and value for showDialog.
 */
package com.evtetra.sdk.core.model.response.init

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evtetra.sdk.core.def.ValidationMethod

data class ProviderListItem(
    @SerializedName("appPackage") val appPackage: String,
    @SerializedName("app") val validationMethod: ValidationMethod,
    @SerializedName("textColour") val textColour: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val iconUrl: String,
    @SerializedName("bgColour") val bgColour: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("showDialog") val showDialog: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appPackage)
        // The enum is stored by its name and rebuilt with valueOf, so renaming a constant breaks
        // reading parcels written under the old name.
        parcel.writeString(validationMethod.name)
        parcel.writeString(textColour)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
        parcel.writeString(bgColour)
        parcel.writeString(text)
        // Nullable Boolean: a presence flag, followed by the value when present
        if (showDialog == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: true is written as 1 then 1, false as 1 then 0, and null as a single 0.
            parcel.writeInt(if (showDialog) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProviderListItem> {
            // The !! reads match the non-null appPackage, validationMethod and iconUrl, so a null
            // string read in one of those positions throws.
            override fun createFromParcel(parcel: Parcel) =
                ProviderListItem(
                    parcel.readString()!!,
                    ValidationMethod.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<ProviderListItem>(size)
        }
    }
}

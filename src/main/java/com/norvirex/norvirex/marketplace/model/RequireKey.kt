/*
 * Pairs a database field name with an input field name, both read by Gson from JSON, and passes
 * the pair between Android components as a Parcelable.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both names default to an empty string, which Gson keeps when the JSON omits their keys.
 */
class RequireKey() : Parcelable {

    @SerializedName("database_field")
    @Expose
    var databaseField: String? = ""

    @SerializedName("input_field")
    @Expose
    var inputField: String? = ""

    /**
     * Reads follow writeToParcel's order. Both casts are to String?, so a null written reads back
     * as null.
     */
    constructor(parcel: Parcel) : this() {
        databaseField = parcel.readValue(String::class.java.classLoader) as String?
        inputField = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * The write order must match the Parcel constructor's reads: databaseField first, then
     * inputField.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(databaseField)
        parcel.writeValue(inputField)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequireKey> {
        override fun createFromParcel(parcel: Parcel): RequireKey {
            return RequireKey(parcel)
        }

        override fun newArray(size: Int): Array<RequireKey?> {
            return arrayOfNulls(size)
        }
    }
}

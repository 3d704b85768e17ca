/*
 * Pairs a shortcut's display name with an action string; Gson parses it from JSON and it is passed
 * between components as a Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PopularShortcutModel() : Parcelable {
    @SerializedName("name")
    @Expose
    var name: String?

    @SerializedName("action")
    @Expose
    var action: String?

    init {
        // Gson creates instances through this no-arg constructor, so a key missing from the JSON
        // leaves its field as an empty string.
        name = ""
        action = ""
    }

    /**
     * Name and action are read back as nullable, matching what was written.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readValue(String::class.java.classLoader) as String?
        action = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // name is written before action, and the Parcel constructor reads them back in that order.
        parcel.writeValue(name)
        parcel.writeValue(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopularShortcutModel> {
        override fun createFromParcel(parcel: Parcel): PopularShortcutModel {
            return PopularShortcutModel(parcel)
        }

        override fun newArray(size: Int): Array<PopularShortcutModel?> {
            return arrayOfNulls(size)
        }
    }

}

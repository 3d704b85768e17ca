/*
 * Holds one buyer contact option that Gson fills from JSON and that travels between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the nine
 * properties in the same order. CREATOR rebuilds instances through that constructor, so a new
 * property has to be added to both at the same position.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuyerContactTypeData():Parcelable {

    @Expose
    @SerializedName("title")
    var title: String = ""

    @Expose
    @SerializedName("photo")
    var photo: String = ""

    @Expose
    @SerializedName("key")
    var key: String = ""

    @Expose
    @SerializedName("action_buttons")
    var actionButtons: List<String> = mutableListOf()

    /**
     * It is private and read-only, yet Gson still fills it and it is still carried through the
     * parcel.
     */
    @Expose
    @SerializedName("requireKeys")
    private val requireKeys: List<RequireKey> = mutableListOf()

    @Expose
    var isSelected: Boolean? = false

    @Expose
    var selectedActionIndex: Int? = 0

    @Expose
    var selectionData = ""

    @Expose
    var countryCode = ""

    /**
     * The no-arg constructor runs first, so both lists already exist as empty mutable lists that
     * readList appends into. countryCode is read before selectionData to mirror the write order,
     * not the declaration order.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String
        photo = parcel.readValue(String::class.java.classLoader) as String
        key = parcel.readValue(String::class.java.classLoader) as String
        parcel.readList(actionButtons, String::class.java.classLoader)
        parcel.readList(requireKeys, RequireKey::class.java.classLoader)
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        selectedActionIndex = parcel.readValue(Int::class.java.classLoader) as Int?
        countryCode = parcel.readValue(String::class.java.classLoader) as String
        selectionData = parcel.readValue(String::class.java.classLoader) as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(photo)
        parcel.writeValue(key)
        parcel.writeList(actionButtons)
        parcel.writeList(requireKeys)
        parcel.writeValue(isSelected)
        parcel.writeValue(selectedActionIndex)
        parcel.writeValue(countryCode)
        parcel.writeValue(selectionData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuyerContactTypeData> {
        override fun createFromParcel(parcel: Parcel): BuyerContactTypeData {
            return BuyerContactTypeData(parcel)
        }

        override fun newArray(size: Int): Array<BuyerContactTypeData?> {
            return arrayOfNulls(size)
        }
    }
}

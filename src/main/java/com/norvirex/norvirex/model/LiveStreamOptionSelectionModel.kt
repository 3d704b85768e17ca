/*
 * Holds one live-stream option that Gson reads from the JSON keys in each @SerializedName, and
 * passes it between Android components as a Parcelable. Gson fills the fields through the
 * no-argument constructor. The Parcel constructor and writeToParcel copy the same eight fields in
 * one fixed order, so any change to one must be made in the other.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveStreamOptionSelectionModel() : Parcelable {
    @SerializedName("media")
    @Expose
    var media: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("purchase_plan_text")
    @Expose
    var purchasePlanText: String? = null

    @SerializedName("theme_type")
    @Expose
    var themeType: String? = null

    @SerializedName("streaming_paid_transaction_id")
    @Expose
    var streamingPaidTransactionId: Int? = null

    @SerializedName("is_selected")
    @Expose
    var isSelected: Int? = null
    /**
     * Has no backing field, so neither Gson nor the Parcel code ever sees it. The JvmName renames
     * are needed because isSelected already compiles to isSelected() and setSelected(), and a
     * plain selected property would clash with that setter.
     */
    var selected: Int?
        @JvmName("getSelectedFlag") get() = isSelected
        @JvmName("setSelectedFlag") set(value) { isSelected = value }

    @SerializedName("after_selection_screen_flag")
    @Expose
    var afterSelectionScreenFlag: Int? = null

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines would put the title text
     * into media.
     */
    constructor(parcel: Parcel) : this() {
        media = parcel.readValue(String::class.java.classLoader) as String?
        title = parcel.readValue(String::class.java.classLoader) as String?
        type = parcel.readValue(String::class.java.classLoader) as String?
        purchasePlanText = parcel.readValue(String::class.java.classLoader) as String?
        themeType = parcel.readValue(String::class.java.classLoader) as String?
        streamingPaidTransactionId = parcel.readValue(Int::class.java.classLoader) as Int?
        isSelected = parcel.readValue(Int::class.java.classLoader) as Int?
        afterSelectionScreenFlag = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * writeValue stores a type tag with each value, so a null Int or String reads back as null,
     * not 0 or "".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(media)
        parcel.writeValue(title)
        parcel.writeValue(type)
        parcel.writeValue(purchasePlanText)
        parcel.writeValue(themeType)
        parcel.writeValue(streamingPaidTransactionId)
        parcel.writeValue(isSelected)
        parcel.writeValue(afterSelectionScreenFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStreamOptionSelectionModel> {
        override fun createFromParcel(parcel: Parcel): LiveStreamOptionSelectionModel {
            return LiveStreamOptionSelectionModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveStreamOptionSelectionModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a title, a button text, a list of ProPlanItem cards and a list of ProPlanFeatureGrid rows,
 * filled from JSON by Gson through the serialized names and passed between Android components as a
 * Parcelable. The parcel constructor reads the four entries in the same order that writeToParcel
 * writes them, and each nested list goes through its element type's own Parcelable code.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProPlanData() : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = ""

    @Expose
    @SerializedName("header_details")
    var plans: ArrayList<ProPlanItem>? = ArrayList()

    @Expose
    @SerializedName("features_data")
    var featuresList: MutableList<ProPlanFeatureGrid>? = ArrayList()

    @Expose
    @SerializedName("button_text")
    var buttonText: String? = ""

    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(plans as List<*>, ProPlanItem::class.java.classLoader)
        parcel.readList(featuresList as List<*>, ProPlanFeatureGrid::class.java.classLoader)
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeList(plans)
        parcel.writeList(featuresList)
        parcel.writeValue(buttonText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProPlanData> {
        override fun createFromParcel(parcel: Parcel): ProPlanData {
            return ProPlanData(parcel)
        }

        override fun newArray(size: Int): Array<ProPlanData?> {
            return arrayOfNulls(size)
        }
    }
}

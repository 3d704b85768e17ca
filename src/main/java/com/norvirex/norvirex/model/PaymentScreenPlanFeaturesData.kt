/*
 * Holds one feature row of a payment-screen plan: a title, a note and an integer isEnabled value.
 * Gson fills it from JSON, and it is parceled as an element of PaymentScreenPlanData's feature
 * list, where readList rebuilds each row through this CREATOR.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentScreenPlanFeaturesData() : Parcelable {

    @Expose
    @SerializedName("title")
    var title: String? =""

    @Expose
    @SerializedName("note")
    var note: String? =""

    @Expose
    @SerializedName("is_enabled")
    var isEnabled: Int? =0

    /**
     * The reads follow writeToParcel's order of title, note, isEnabled. Because writeValue tagged
     * each value, any null that was written comes back as null.
     */
    internal constructor(`in`: Parcel) : this() {
        title = `in`.readValue(String::class.java.classLoader) as String?
        note = `in`.readValue(String::class.java.classLoader) as String?
        isEnabled = `in`.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(note)
        dest.writeValue(isEnabled)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentScreenPlanFeaturesData> {

        override fun createFromParcel(parcel: Parcel): PaymentScreenPlanFeaturesData {
            return PaymentScreenPlanFeaturesData(parcel)
        }

        override fun newArray(size: Int): Array<PaymentScreenPlanFeaturesData?> {
            return arrayOfNulls(size)
        }

    }
}

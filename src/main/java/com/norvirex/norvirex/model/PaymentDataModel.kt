/*
 * Holds a payment option's title, icon and code. Gson maps it from JSON, and as a Parcelable it
 * can be passed between Android components.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentDataModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    /**
     * Reads title, icon and code in the order writeToParcel writes them. readValue returns null
     * for any field that was written as null.
     */
    constructor(input: Parcel) : this() {
        title = input.readValue(String::class.java.classLoader) as String?
        icon = input.readValue(String::class.java.classLoader) as String?
        code = input.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(icon)
        dest.writeValue(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR supplies the static field Android needs to rebuild single
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<PaymentDataModel> {
        override fun createFromParcel(parcel: Parcel): PaymentDataModel {
            return PaymentDataModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentDataModel?> {
            return arrayOfNulls(size)
        }
    }

}

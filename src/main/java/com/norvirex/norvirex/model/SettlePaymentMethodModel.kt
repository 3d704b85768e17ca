/*
 * Holds one payment method choice, filled by Gson from the payment_method_id and payment_method
 * keys, plus a selection flag. The object passes between components as a Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SettlePaymentMethodModel() : Parcelable {

    @Expose
    @SerializedName("payment_method_id") var paymentMethodId: Int? = -1
    @Expose
    @SerializedName("payment_method") var paymentMethod: String? = ""
    var isSelected: Boolean = false

    constructor(`in`: Parcel) : this() {
        // writeValue tags each value with its kind, so a null id or name comes back as null
        // instead of failing.
        paymentMethodId = `in`.readValue(Int::class.java.classLoader) as Int?
        paymentMethod = `in`.readValue(String::class.java.classLoader) as String?
        isSelected = `in`.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(paymentMethodId)
        dest.writeValue(paymentMethod)
        // The flag is stored as one byte, 1 for true and 0 for false. On reading, any nonzero byte
        // counts as true.
        dest.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettlePaymentMethodModel> {
        override fun createFromParcel(parcel: Parcel): SettlePaymentMethodModel {
            return SettlePaymentMethodModel(parcel)
        }

        override fun newArray(size: Int): Array<SettlePaymentMethodModel?> {
            return arrayOfNulls(size)
        }
    }

}

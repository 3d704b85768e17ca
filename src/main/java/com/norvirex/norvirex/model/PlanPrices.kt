/*
 * Holds one price breakdown as five nullable Strings: amount, unit, saving, off amount and monthly
 * price. Unlike the other models, it parcels with writeString and readString rather than
 * writeValue, so no type tags are written. Null still survives the round trip, because readString
 * returns null wherever writeString wrote one.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlanPrices() : Parcelable {

    @Expose
    @SerializedName("amount")
    var amount: String ? = null
    @Expose
    @SerializedName("unit")
    var unit: String ? = null
    @Expose
    @SerializedName("saving_amount")
    var savingAmount: String ? = null
    @Expose
    @SerializedName("off_amount")
    var offAmount: String ? = null
    @Expose
    @SerializedName("monthly_price")
    var monthlyPrice: String ? = null

    /**
     * The fields are written in a fixed order: amount, unit, savingAmount, offAmount,
     * monthlyPrice. The Parcel constructor below must read them in this same sequence.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.amount)
        parcel.writeString(this.unit)
        parcel.writeString(this.savingAmount)
        parcel.writeString(this.offAmount)
        parcel.writeString(this.monthlyPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Declared after writeToParcel but bound to its order. Swapping two reads here would put, for
     * example, the unit string into amount without any error.
     */
    constructor(parcel: Parcel) : this() {
        this.amount = parcel.readString()
        this.unit = parcel.readString()
        this.savingAmount = parcel.readString()
        this.offAmount = parcel.readString()
        this.monthlyPrice = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<PlanPrices> {
        override fun createFromParcel(parcel: Parcel): PlanPrices {
            return PlanPrices(parcel)
        }

        override fun newArray(size: Int): Array<PlanPrices?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Describes one pricing plan, with an id, name, period, price and description, which Gson maps
 * from JSON and which is carried as a Parcelable. The Parcel constructor reads fields in the order
 * writeToParcel writes them, and the CREATOR field rebuilds instances.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike the sibling models, each field here defaults to null, so callers must handle null even
 * for an instance that was never filled.
 */
class PricingPlan() : Parcelable {

    @SerializedName("plan_id")
    @Expose
    var planId: Int? = null

    @SerializedName("plan_name")
    @Expose
    var planName: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null


    /**
     * Reads planId first as an Int and then the four strings, matching writeToParcel; reordering
     * either side would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        planName = parcel.readValue(String::class.java.classLoader) as String?
        period = parcel.readValue(String::class.java.classLoader) as String?
        price = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(planId)
        dest.writeValue(planName)
        dest.writeValue(period)
        dest.writeValue(price)
        dest.writeValue(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricingPlan> = object : Parcelable.Creator<PricingPlan> {
            override fun createFromParcel(parcel: Parcel): PricingPlan {
                return PricingPlan(parcel)
            }

            override fun newArray(size: Int): Array<PricingPlan?> {
                return arrayOfNulls(size)
            }
        }
    }
}

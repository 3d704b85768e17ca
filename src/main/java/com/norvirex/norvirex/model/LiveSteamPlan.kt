/*
 * Describes a live-stream plan and maps it from JSON keys. It covers the plan's id, name, note,
 * type, price and currency, its flags, a paid transaction id, and innings and over limits, and it
 * parcels them field by field. Strings go through writeString and readString. The nullable Int
 * fields go through writeValue and readValue so that null survives the round trip. The Parcel
 * constructor reads in the same twelve-step order that writeToParcel writes.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveSteamPlan() : Parcelable {

    @SerializedName("plan_id")
    @Expose
    var planId: Int? = null
    @SerializedName("plan_name")
    @Expose
    var planName: String? = null
    @SerializedName("plan_note")
    @Expose
    var planNote: String? = null
    @SerializedName("plan_type")
    @Expose
    var planType: String? = null
    @SerializedName("plan_price")
    @Expose
    var planPrice: String? = null
    @SerializedName("currency")
    @Expose
    var currency: String? = null
    @SerializedName("is_plan")
    @Expose
    var isPlan: Int? = null
    /**
     * Unlike the fields around it, this has no JSON annotation, yet it is still parcelled between
     * isPlan and transactionId.
     */
    var isCheck: Int? = null
    /**
     * check has no backing field and only forwards to isCheck. The JvmName annotations are needed
     * because the property isCheck already owns the JVM setter name setCheck, which the default
     * setter of check would clash with.
     */
    var check: Int?
        @JvmName("getCheckFlag") get() = isCheck
        @JvmName("setCheckFlag") set(value) { isCheck = value }

    @SerializedName("streaming_paid_transaction_id")
    @Expose
    var transactionId: Int? = null

    @SerializedName("limit_innings")
    @Expose
    var limitInnings: Int? = null

    @SerializedName("limit_max_overs")
    @Expose
    var limitMaxOvers: Int? = null

    @SerializedName("is_free_plan")
    @Expose
    var isFreePlan: Int? = null

    constructor(parcel: Parcel) : this() {
        // The safe cast as? Int gives null both when null was written and when the value read is
        // not an Int.
        planId = parcel.readValue(Int::class.java.classLoader) as? Int
        planName = parcel.readString()
        planNote = parcel.readString()
        planType = parcel.readString()
        planPrice = parcel.readString()
        currency = parcel.readString()
        isPlan = parcel.readValue(Int::class.java.classLoader) as? Int
        isCheck = parcel.readValue(Int::class.java.classLoader) as? Int
        transactionId = parcel.readValue(Int::class.java.classLoader) as? Int
        limitInnings = parcel.readValue(Int::class.java.classLoader) as? Int
        limitMaxOvers = parcel.readValue(Int::class.java.classLoader) as? Int
        isFreePlan = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeString(planName)
        parcel.writeString(planNote)
        parcel.writeString(planType)
        parcel.writeString(planPrice)
        parcel.writeString(currency)
        parcel.writeValue(isPlan)
        parcel.writeValue(isCheck)
        parcel.writeValue(transactionId)
        parcel.writeValue(limitInnings)
        parcel.writeValue(limitMaxOvers)
        parcel.writeValue(isFreePlan)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveSteamPlan> {
        override fun createFromParcel(parcel: Parcel): LiveSteamPlan {
            return LiveSteamPlan(parcel)
        }

        override fun newArray(size: Int): Array<LiveSteamPlan?> {
            return arrayOfNulls(size)
        }
    }

}

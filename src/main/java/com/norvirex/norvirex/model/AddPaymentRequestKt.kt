/*
 * Carries the fields of a payment request, serialised by Gson under the exposed snake_case names
 * and passed between components as a Parcelable. The two field-setting constructors fill the plan,
 * payment, amount, match and both coupon fields, and the longer one also fills isUpgrade. toUserId
 * and isGiftPro keep their defaults unless they are assigned afterwards. writeToParcel and the
 * Parcel constructor list the nine values in one fixed order, because parcel values carry no
 * names.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddPaymentRequestKt() :Parcelable {


    /**
     * The property initializers run first and each value read here then overwrites them. A value
     * written as null comes back as null, not as its default.
     */
    constructor(parcel: Parcel) : this() {
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        paymentId = parcel.readValue(Int::class.java.classLoader) as Int?
        amount = parcel.readValue(String::class.java.classLoader) as String?
        matchId = parcel.readValue(Int::class.java.classLoader) as Int?
        couponMasterId = parcel.readValue(Int::class.java.classLoader) as Int?
        userCouponMappingId = parcel.readValue(Int::class.java.classLoader) as Int?
        isUpgrade = parcel.readValue(Int::class.java.classLoader) as Int?
        toUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        isGiftPro = parcel.readValue(Int::class.java.classLoader) as Int?
    }
    /**
     * Passing null for couponMasterId or userCouponMappingId stores null over the -1 default.
     * isUpgrade, toUserId and isGiftPro stay at 0, -1 and 0.
     */
    constructor(
        planId: Int?,
        paymentId: Int?,
        amount: String?,
        matchId: Int?,
        couponMasterId: Int?,
        userCouponMappingId: Int?
    ) : this() {
        this.planId = planId
        this.paymentId = paymentId
        this.amount = amount
        this.matchId = matchId
        this.couponMasterId = couponMasterId
        this.userCouponMappingId = userCouponMappingId

    }

    /**
     * Same assignments as the six-argument constructor, plus isUpgrade. A null here also replaces
     * the 0 default.
     */
    constructor(
        planId: Int?,
        paymentId: Int?,
        amount: String?,
        matchId: Int?,
        couponMasterId: Int?,
        userCouponMappingId: Int?,
        isUpgrade: Int?
    ) : this() {
        this.planId = planId
        this.paymentId = paymentId
        this.amount = amount
        this.matchId = matchId
        this.couponMasterId = couponMasterId
        this.userCouponMappingId = userCouponMappingId
        this.isUpgrade = isUpgrade
    }

    /**
     * Because of Kotlin's initialisation order, these initializers take effect through the primary
     * constructor before the body of any secondary constructor runs.
     */
    @Expose
    @SerializedName("plan_id")
    var planId: Int? = null
    @Expose
    @SerializedName("payment_id")
    var paymentId: Int? = null
    @Expose
    @SerializedName("amount")
    var amount: String? = null
    @Expose
    @SerializedName("match_id")
    var matchId: Int? = null
    @Expose
    @SerializedName("coupon_master_id")
    var couponMasterId: Int? = -1
    @Expose
    @SerializedName("user_coupon_mapping_id")
    var userCouponMappingId: Int? = -1
    @Expose
    @SerializedName("is_upgrade")
    var isUpgrade: Int? = 0
    @Expose
    @SerializedName("to_user_id")
    var toUserId: Int? = -1
    @Expose
    @SerializedName("is_gift_pro")
    var isGiftPro: Int? = 0

    /**
     * Adding a field means adding it at the same position here and in the Parcel constructor.
     * Otherwise every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeValue(paymentId)
        parcel.writeValue(amount)
        parcel.writeValue(matchId)
        parcel.writeValue(couponMasterId)
        parcel.writeValue(userCouponMappingId)
        parcel.writeValue(isUpgrade)
        parcel.writeValue(toUserId)
        parcel.writeValue(isGiftPro)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddPaymentRequestKt> {
        override fun createFromParcel(parcel: Parcel): AddPaymentRequestKt {
            return AddPaymentRequestKt(parcel)
        }

        override fun newArray(size: Int): Array<AddPaymentRequestKt?> {
            return arrayOfNulls(size)
        }
    }


}

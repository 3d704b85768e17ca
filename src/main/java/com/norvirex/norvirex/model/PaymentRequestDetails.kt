/*
 * Bundles what a payment screen needs about a plan purchase, an upgrade or a renewal, and passes
 * it between Android components as a Parcelable. Fields start from non-null defaults, but the
 * Parcel constructor overwrites every one of them, null included, with whatever writeToParcel
 * stored. The two methods handle the 19 fields in the same order, so they must change together.
 * Extra Kotlin accessors give Java callers flag getters and setters under non-clashing names.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor supplies the defaults that the Parcel constructor then replaces
 * through this().
 */
class PaymentRequestDetails() : Parcelable {
    var title: String? = ""
    var planTitle: String? = ""
    var paymentFor: String? = ""
    var planType: String? = ""
    /**
     * Ints start at -1 or 0 and strings at empty, so a fresh instance built without a parcel has
     * no null fields.
     */
    var planId: Int? = -1
    var price: String? = ""
    var currency: String? = ""
    var planNote: String? = ""
    var tagForEvent: String? = ""
    var couponCode: String? = ""
    var marketPlaceOrJobId: Int? = -1
    var sellerOrJobUserId: Int? = -1
    var isUpgradePlan: Int? = 0
    var isRenewPlan: Int? = 0
    var matchCount: Int? = 0
    var planStartDate: String? = ""

    var paymentSuccessFullEventName: String? = ""
    var paymentCancelEventName: String? = ""
    var paymentGatewaySelectionEventName: String? = ""

    /** The names the plan screens set the two flags by. */
    var upgradePlan: Int?
        @JvmName("getUpgradePlanFlag") get() = isUpgradePlan
        /**
         * The JVM setter of isUpgradePlan is already named setUpgradePlan, which would clash with
         * this property's default setter, so both accessors are renamed. Both read and write the
         * same field.
         */
        @JvmName("setUpgradePlanFlag") set(value) { isUpgradePlan = value }
    var renewPlan: Int?
        @JvmName("getRenewPlanFlag") get() = isRenewPlan
        /**
         * isRenewPlan already owns the JVM setter setRenewPlan, so this property's accessors get
         * the Flag names to avoid the clash.
         */
        @JvmName("setRenewPlanFlag") set(value) { isRenewPlan = value }
    /**
     * This function has the same JVM signature as the isUpgradePlan property getter, so it is
     * exported as upgradePlanFlag. It returns the same value.
     */
    @JvmName("upgradePlanFlag") fun isUpgradePlan(): Int? = isUpgradePlan

    /**
     * Reads one value per field in exactly the order writeToParcel writes them. The casts rely on
     * that order, since nothing in the stream marks which field a value belongs to.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        planTitle = parcel.readValue(String::class.java.classLoader) as String?
        paymentFor = parcel.readValue(String::class.java.classLoader) as String?
        planType = parcel.readValue(String::class.java.classLoader) as String?
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        price = parcel.readValue(Int::class.java.classLoader) as String?
        currency = parcel.readValue(Int::class.java.classLoader) as String?
        planNote = parcel.readValue(Int::class.java.classLoader) as String?
        tagForEvent = parcel.readValue(Int::class.java.classLoader) as String?
        couponCode = parcel.readValue(Int::class.java.classLoader) as String?
        marketPlaceOrJobId = parcel.readValue(Int::class.java.classLoader) as Int?
        sellerOrJobUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        isUpgradePlan = parcel.readValue(Int::class.java.classLoader) as Int?
        isRenewPlan = parcel.readValue(Int::class.java.classLoader) as Int?
        matchCount = parcel.readValue(Int::class.java.classLoader) as Int?
        planStartDate = parcel.readValue(String::class.java.classLoader) as String?
        paymentSuccessFullEventName = parcel.readValue(String::class.java.classLoader) as String?
        paymentCancelEventName = parcel.readValue(String::class.java.classLoader) as String?
        paymentGatewaySelectionEventName = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * This order is the wire format the Parcel constructor reads back, so any field added here
     * must be read at the same position there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(planTitle)
        parcel.writeValue(paymentFor)
        parcel.writeValue(planType)
        parcel.writeValue(planId)
        parcel.writeValue(price)
        parcel.writeValue(currency)
        parcel.writeValue(planNote)
        parcel.writeValue(tagForEvent)
        parcel.writeValue(couponCode)
        parcel.writeValue(marketPlaceOrJobId)
        parcel.writeValue(sellerOrJobUserId)
        parcel.writeValue(isUpgradePlan)
        parcel.writeValue(isRenewPlan)
        parcel.writeValue(matchCount)
        parcel.writeValue(planStartDate)
        parcel.writeValue(paymentSuccessFullEventName)
        parcel.writeValue(paymentCancelEventName)
        parcel.writeValue(paymentGatewaySelectionEventName)
    }

    /**
     * Returning 0 declares that the parcel content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR is compiled to a static field of that name, which is where Android
     * looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<PaymentRequestDetails> {
        override fun createFromParcel(parcel: Parcel): PaymentRequestDetails {
            return PaymentRequestDetails(parcel)
        }

        override fun newArray(size: Int): Array<PaymentRequestDetails?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Holds the fields of a payment-update request, which Gson maps to and from the snake_case keys in
 * the @SerializedName marks, and lets the object pass between Android components as a Parcelable.
 * Callers fill it through one of five constructors, each setting a different group of fields, or
 * through the empty constructor and the setters; fields a constructor does not take keep their
 * declared defaults. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because each readValue takes the next tagged value. paymentResponse crosses the parcel as
 * JSON text and is parsed back with Gson.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatePaymentRequestKt : Parcelable {
    @SerializedName("coupon_master_id")
    @Expose
    var couponMasterId: Int? = -1

    @SerializedName("user_coupon_mapping_id")
    @Expose
    var userCouponMappingId: Int? = -1

    /**
     * No constructor sets toUserId or isGiftPro, so they change only through setters or when read
     * from a parcel.
     */
    @SerializedName("to_user_id")
    @Expose
    var toUserId: Int? = -1

    @SerializedName("is_gift_pro")
    @Expose
    var isGiftPro: Int? = 0

    /**
     * Only the twelve-argument constructor sets this; it takes a non-null Int there, but a setter
     * or a parcel can still make it null.
     */
    @SerializedName("match_count")
    @Expose
    var matchCount: Int? = 0

    @SerializedName("cust_id")
    @Expose
    var custId: String? = null

    @SerializedName("order_id")
    @Expose
    var orderId: String? = null

    @SerializedName("match_id")
    @Expose
    var matchId: Int? = null

    @SerializedName("checksum")
    @Expose
    var checksum: String? = null

    /**
     * Held as a Gson tree; writeToParcel turns it into its JSON string and the Parcel constructor
     * parses that string back.
     */
    @SerializedName("payment_response")
    @Expose
    var paymentResponse: JsonObject? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("seller_id")
    @Expose
    var sellerId: String? = null

    @SerializedName("market_place_id")
    @Expose
    var marketPlaceId: String? = null

    @SerializedName("job_user_profile_id")
    @Expose
    var jobUserProfileId: String? = null

    @SerializedName("job_id")
    @Expose
    var jobId: String? = null

    @SerializedName("posted_date")
    @Expose
    var postedDate: String? = null

    @SerializedName("plan_activated_date")
    @Expose
    var planActivatedDate: String? = null

    @SerializedName("plan_type")
    @Expose
    var planType: String? = null

    /**
     * Set only by the twelve-argument constructor.
     */
    @SerializedName("payment_transaction_id")
    @Expose
    var paymentTransactionId: Int? = null

    /**
     * Leaves every field at its declared default: -1 for the two coupon ids and toUserId, 0 for
     * isGiftPro and matchCount, and null for the rest.
     */
    constructor()

    /**
     * Sets the order, match and coupon fields; the seller, job, date and plan fields stay null.
     */
    constructor(
        custId: String?, orderId: String?, matchId: Int?, checksum: String?,
        paymentResponse: JsonObject?, status: String?, couponMasterId: Int?, userCouponMappingId: Int?
    ) {
        this.custId = custId
        this.orderId = orderId
        this.matchId = matchId
        this.checksum = checksum
        this.paymentResponse = paymentResponse
        this.status = status
        this.couponMasterId = couponMasterId
        this.userCouponMappingId = userCouponMappingId
    }

    /**
     * The widest constructor, and the only one that sets matchCount, planType and
     * paymentTransactionId.
     */
    constructor(
        custId: String?, orderId: String?, matchId: Int?, matchCount: Int, planType: String?,
        checksum: String?, paymentResponse: JsonObject?, status: String?, couponMasterId: Int?,
        userCouponMappingId: Int?, planActivatedDate: String?, paymentTransactionId: Int?
    ) {
        this.custId = custId
        this.orderId = orderId
        this.matchId = matchId
        this.matchCount = matchCount
        this.planType = planType
        this.checksum = checksum
        this.paymentResponse = paymentResponse
        this.status = status
        this.couponMasterId = couponMasterId
        this.userCouponMappingId = userCouponMappingId
        this.planActivatedDate = planActivatedDate
        this.paymentTransactionId = paymentTransactionId
    }

    /**
     * The same as the eight-argument coupon constructor, plus planActivatedDate.
     */
    constructor(
        custId: String?, orderId: String?, matchId: Int?, checksum: String?,
        paymentResponse: JsonObject?, status: String?, couponMasterId: Int?, userCouponMappingId: Int?,
        planActivatedDate: String?
    ) {
        this.custId = custId
        this.orderId = orderId
        this.matchId = matchId
        this.checksum = checksum
        this.paymentResponse = paymentResponse
        this.status = status
        this.couponMasterId = couponMasterId
        this.userCouponMappingId = userCouponMappingId
        this.planActivatedDate = planActivatedDate
    }

    /**
     * Sets the seller, marketplace and posted-date fields; the coupon ids keep -1 because this
     * constructor does not take them.
     */
    constructor(
        custId: String?, orderId: String?, matchId: Int?, checksum: String?,
        paymentResponse: JsonObject?, status: String?, sellerId: String?, marketPlaceId: String?, postedDate: String?
    ) {
        this.custId = custId
        this.orderId = orderId
        this.matchId = matchId
        this.checksum = checksum
        this.paymentResponse = paymentResponse
        this.status = status
        this.sellerId = sellerId
        this.marketPlaceId = marketPlaceId
        this.postedDate = postedDate
    }

    /**
     * Takes no matchId, so matchId stays null; it sets the job fields and postedDate instead.
     */
    constructor(
        custId: String?, orderId: String?, checksum: String?, paymentResponse: JsonObject?,
        status: String?, jobUserProfileId: String?, jobId: String?, postedDate: String?
    ) {
        this.custId = custId
        this.orderId = orderId
        this.checksum = checksum
        this.paymentResponse = paymentResponse
        this.status = status
        this.jobUserProfileId = jobUserProfileId
        this.jobId = jobId
        this.postedDate = postedDate
    }

    override fun toString(): String {
        return "UpdatePaymentRequestKt(" +
                "custId=$custId, orderId=$orderId, checksum=$checksum, matchId=$matchId, paymentResponse=$paymentResponse, status=$status, " +
                "couponMasterId=$couponMasterId, userCouponMappingId=$userCouponMappingId, " +
                "sellerId=$sellerId, marketPlaceId=$marketPlaceId, jobUserProfileId=$jobUserProfileId, jobId=$jobId, postedDate=$postedDate, " +
                "planActivatedDate=$planActivatedDate, toUserId=$toUserId, isGiftPro=$isGiftPro, matchCount=$matchCount, planType=$planType, paymentTransactionId=$paymentTransactionId)"
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Each cast depends on
     * that order: if two reads were swapped, a String could reach an "as Int?" cast and throw
     * ClassCastException.
     */
    constructor(parcel: Parcel) {
        custId = parcel.readValue(String::class.java.classLoader) as String?
        orderId = parcel.readValue(String::class.java.classLoader) as String?
        matchId = parcel.readValue(Int::class.java.classLoader) as Int?
        checksum = parcel.readValue(String::class.java.classLoader) as String?
        paymentResponse = (parcel.readValue(String::class.java.classLoader) as String?)?.let { Gson().fromJson(it, JsonObject::class.java) }
        status = parcel.readValue(String::class.java.classLoader) as String?
        couponMasterId = parcel.readValue(Int::class.java.classLoader) as Int?
        userCouponMappingId = parcel.readValue(Int::class.java.classLoader) as Int?
        sellerId = parcel.readValue(String::class.java.classLoader) as String?
        marketPlaceId = parcel.readValue(String::class.java.classLoader) as String?
        jobUserProfileId = parcel.readValue(String::class.java.classLoader) as String?
        jobId = parcel.readValue(String::class.java.classLoader) as String?
        postedDate = parcel.readValue(String::class.java.classLoader) as String?
        planActivatedDate = parcel.readValue(String::class.java.classLoader) as String?
        toUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        isGiftPro = parcel.readValue(Int::class.java.classLoader) as Int?
        matchCount = parcel.readValue(Int::class.java.classLoader) as Int?
        planType = parcel.readValue(String::class.java.classLoader) as String?
        paymentTransactionId = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * writeValue stores a type tag before each value, which lets readValue rebuild nulls and the
     * mix of String and Int values; paymentResponse is written as its JSON text.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the Parcel constructor's read order field for field, so any
        // field added here must also be read there at the same position.
        dest.writeValue(custId)
        dest.writeValue(orderId)
        dest.writeValue(matchId)
        dest.writeValue(checksum)
        // The JsonObject is written as its JSON string, or as null when there is no response.
        dest.writeValue(paymentResponse?.toString())
        dest.writeValue(status)
        dest.writeValue(couponMasterId)
        dest.writeValue(userCouponMappingId)
        dest.writeValue(sellerId)
        dest.writeValue(marketPlaceId)
        dest.writeValue(jobUserProfileId)
        dest.writeValue(jobId)
        dest.writeValue(postedDate)
        dest.writeValue(planActivatedDate)
        dest.writeValue(toUserId)
        dest.writeValue(isGiftPro)
        dest.writeValue(matchCount)
        dest.writeValue(planType)
        dest.writeValue(paymentTransactionId)
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * Parcelable machinery looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<UpdatePaymentRequestKt> {
        override fun createFromParcel(parcel: Parcel): UpdatePaymentRequestKt {
            return UpdatePaymentRequestKt(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the framework fills in
         * afterwards.
         */
        override fun newArray(size: Int): Array<UpdatePaymentRequestKt?> {
            return arrayOfNulls(size)
        }
    }
}

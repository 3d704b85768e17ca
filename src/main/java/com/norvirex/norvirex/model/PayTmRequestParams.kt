/*
 * Bundles the values of a payment request, such as checksum, merchant and channel ids, amount,
 * callback URL, vpa and payee name. Gson maps them to and from JSON, and as a Parcelable the
 * object can be passed between Android components. Every value is nullable and starts as null.
 * writeToParcel and the parcel constructor work as a pair: both move the same twenty values in the
 * same order, so a field added to one must go in at the same position in the other.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayTmRequestParams(): Parcelable {
    @Expose
    @SerializedName("currency")
    var currency: String? = null

    @Expose
    @SerializedName("customer_id")
    var customerId: String? = null

    @Expose
    @SerializedName("order_id")
    var orderId: String? = null

    /**
     * The JSON key is id, while the property is named subscriptionId.
     */
    @Expose
    @SerializedName("id")
    var subscriptionId: String? = null

    @Expose
    @SerializedName("checksum")
    var checksum: String? = null

    @Expose
    @SerializedName("mid")
    var mid: String? = null

    @Expose
    @SerializedName("industry_type_id")
    var industryTypeId: String? = null

    @Expose
    @SerializedName("channel_id")
    var channelId: String? = null

    @Expose
    @SerializedName("mkey")
    var mkey: String? = null

    @Expose
    @SerializedName("callback_url")
    var callbackUrl: String? = null

    /**
     * Kept as text, so no numeric parsing or rounding happens in this class.
     */
    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("website")
    var website: String? = null

    @Expose
    @SerializedName("payment_mode")
    var paymentMode: String? = null

    /**
     * An integer flag rather than a Boolean; this class gives its values no meaning.
     */
    @Expose
    @SerializedName("is_production")
    var isProduction: Int? = null

    @SerializedName("payment_transaction_id")
    @Expose
    var paymentTransactionId: Int? = null

    @SerializedName("vpa")
    @Expose
    var vpa: String? = null

    @SerializedName("payee_name")
    @Expose
    var payeeName: String? = null

    @SerializedName("transaction_ref_id")
    @Expose
    var transactionRefId: String? = null

    @SerializedName("package_name")
    @Expose
    var packageName: String? = null

    @SerializedName("transaction_note")
    @Expose
    var transactionNote: String? = null

    /**
     * Its JSON key is camelCase, unlike the snake_case keys around it.
     */
    @SerializedName("orgId")
    @Expose
    var orgId: String? = null


    /**
     * readValue returns the boxed value that writeValue stored, or null where null was written, so
     * nulls survive the round trip. The Int? casts for isProduction and paymentTransactionId rely
     * on writeToParcel having written Integers into those two slots.
     */
    constructor(parcel: Parcel) : this() {
        customerId = parcel.readValue(String::class.java.classLoader) as String?
        orderId = parcel.readValue(String::class.java.classLoader) as String?
        subscriptionId = parcel.readValue(String::class.java.classLoader) as String?
        checksum = parcel.readValue(String::class.java.classLoader) as String?
        mid = parcel.readValue(String::class.java.classLoader) as String?
        industryTypeId = parcel.readValue(String::class.java.classLoader) as String?
        channelId = parcel.readValue(String::class.java.classLoader) as String?
        mkey = parcel.readValue(String::class.java.classLoader) as String?
        callbackUrl = parcel.readValue(String::class.java.classLoader) as String?
        amount = parcel.readValue(String::class.java.classLoader) as String?
        website = parcel.readValue(String::class.java.classLoader) as String?
        paymentMode = parcel.readValue(String::class.java.classLoader) as String?
        isProduction = parcel.readValue(Int::class.java.classLoader) as Int?
        paymentTransactionId = parcel.readValue(Int::class.java.classLoader) as Int?
        vpa = parcel.readValue(String::class.java.classLoader) as String?
        payeeName = parcel.readValue(String::class.java.classLoader) as String?
        transactionRefId = parcel.readValue(String::class.java.classLoader) as String?
        packageName = parcel.readValue(String::class.java.classLoader) as String?
        transactionNote = parcel.readValue(String::class.java.classLoader) as String?
        orgId = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(customerId)
        parcel.writeValue(orderId)
        parcel.writeValue(subscriptionId)
        parcel.writeValue(checksum)
        parcel.writeValue(mid)
        parcel.writeValue(industryTypeId)
        parcel.writeValue(channelId)
        parcel.writeValue(mkey)
        parcel.writeValue(callbackUrl)
        parcel.writeValue(amount)
        parcel.writeValue(website)
        parcel.writeValue(paymentMode)
        parcel.writeValue(isProduction)
        parcel.writeValue(paymentTransactionId)
        parcel.writeValue(vpa)
        parcel.writeValue(payeeName)
        parcel.writeValue(transactionRefId)
        parcel.writeValue(packageName)
        parcel.writeValue(transactionNote)
        parcel.writeValue(orgId)
    }

    /**
     * Zero because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that it appears as the static CREATOR field Android looks up when
     * rebuilding this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PayTmRequestParams> {
        override fun createFromParcel(parcel: Parcel): PayTmRequestParams {
            return PayTmRequestParams(parcel)
        }

        /**
         * Android uses this to size arrays of parcelled objects, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<PayTmRequestParams?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries one payment and plan record, with its device list, between Android components as a
 * Parcelable. Gson maps each field to the JSON key named in its @SerializedName. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order, with the device list placed
 * between deviceNote and isRenew. CREATOR is the entry point the framework uses to rebuild an
 * instance from that stream.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets the Parcel constructor start from the defaults through
 * this(), so devices is already an empty list before readList fills it.
 */
class PaymentDetails() : Parcelable {

    /**
     * Starts as an empty mutable list rather than null, so the Parcel constructor's devices?.let
     * always has a list to read entries into.
     */
    @Expose
    @SerializedName("devices")
    var devices: MutableList<Device>? = arrayListOf()

    @Expose
    @SerializedName("user_transaction_id")
    var userTransactionId: Int? = null

    @Expose
    @SerializedName("customer_id")
    var customerId: String? = null

    @Expose
    @SerializedName("order_id")
    var orderId: String? = null

    @Expose
    @SerializedName("price")
    var price: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("transaction_id")
    var transactionId: String? = null

    @Expose
    @SerializedName("plan_name")
    var planName: String? = null

    @Expose
    @SerializedName("period")
    var period: String? = null

    @Expose
    @SerializedName("plan_description")
    var planDescription: String? = null

    @Expose
    @SerializedName("payment_type")
    var paymentType: String? = null

    @Expose
    @SerializedName("payment_logo")
    var paymentLogo: String? = null

    @Expose
    @SerializedName("plan_activated_date")
    var planActivatedDate: String? = null

    @Expose
    @SerializedName("plan_expiry_date")
    var planExpiryDate: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("device_note")
    var deviceNote: String? = null

    @Expose
    @SerializedName("is_renew")
    var isRenew: Int? = null

    @Expose
    @SerializedName("renew_text")
    var renewText: String? = null

    /**
     * Each readValue takes the next value from the stream, so reads must match writeToParcel one
     * for one. A field added, dropped or moved in only one of the two methods shifts every later
     * value, and the casts then fail or assign wrong data.
     */
    constructor(parcel: Parcel) : this() {
        // When null was written, readValue returns null, so the nullable casts keep null fields
        // null.
        userTransactionId = parcel.readValue(Int::class.java.classLoader) as Int?
        customerId = parcel.readValue(String::class.java.classLoader) as String?
        orderId = parcel.readValue(String::class.java.classLoader) as String?
        price = parcel.readValue(String::class.java.classLoader) as String?
        status = parcel.readValue(String::class.java.classLoader) as String?
        transactionId = parcel.readValue(String::class.java.classLoader) as String?
        planName = parcel.readValue(String::class.java.classLoader) as String?
        period = parcel.readValue(String::class.java.classLoader) as String?
        planDescription = parcel.readValue(String::class.java.classLoader) as String?
        paymentType = parcel.readValue(String::class.java.classLoader) as String?
        paymentLogo = parcel.readValue(String::class.java.classLoader) as String?
        planActivatedDate = parcel.readValue(String::class.java.classLoader) as String?
        planExpiryDate = parcel.readValue(String::class.java.classLoader) as String?
        title = parcel.readValue(String::class.java.classLoader) as String?
        deviceNote = parcel.readValue(String::class.java.classLoader) as String?
        devices?.let { parcel.readList(it, Device::class.java.classLoader) }
        // Read after the device list because writeToParcel writes the list between deviceNote and
        // isRenew.
        isRenew = parcel.readValue(Int::class.java.classLoader) as Int?
        renewText = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userTransactionId)
        parcel.writeValue(customerId)
        parcel.writeValue(orderId)
        parcel.writeValue(price)
        parcel.writeValue(status)
        parcel.writeValue(transactionId)
        parcel.writeValue(planName)
        parcel.writeValue(period)
        parcel.writeValue(planDescription)
        parcel.writeValue(paymentType)
        parcel.writeValue(paymentLogo)
        parcel.writeValue(planActivatedDate)
        parcel.writeValue(planExpiryDate)
        parcel.writeValue(title)
        parcel.writeValue(deviceNote)
        // Written with writeList rather than writeValue, so the reading side pairs it with
        // readList into the existing list.
        parcel.writeList(devices)
        parcel.writeValue(isRenew)
        parcel.writeValue(renewText)
    }

    /**
     * Returning 0 declares that the parcel content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR is compiled to a static field of that name, which is where the
     * Parcelable machinery looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<PaymentDetails> {
        override fun createFromParcel(parcel: Parcel): PaymentDetails {
            return PaymentDetails(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<PaymentDetails?> {
            return arrayOfNulls(size)
        }
    }
}

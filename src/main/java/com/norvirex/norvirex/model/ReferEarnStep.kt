/*
 * Describes one step record: its texts, images, integer flags, plan and price values and a nested
 * AfterRedeem. Gson fills it from the serialized names, and it is passed between Android
 * components as a Parcelable. Every field is nullable, so an absent JSON key leaves null. The
 * Parcel constructor and writeToParcel handle sixteen values in one fixed order that both must
 * keep.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReferEarnStep : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("photo")
    @Expose
    var photo: String? = null

    @SerializedName("active_photo")
    @Expose
    var activePhoto: String? = null

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = null

    @SerializedName("remaining_text")
    @Expose
    var remainingText: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * These flags are nullable Int, so callers must tell a missing key (null) apart from an
     * explicit 0.
     */
    @SerializedName("is_unlock")
    @Expose
    var isUnlock: Int? = null

    @SerializedName("is_redeem")
    @Expose
    var isRedeem: Int? = null

    @SerializedName("is_display_refer_now")
    @Expose
    var isDisplayReferNow: Int? = null

    @SerializedName("plan_id")
    @Expose
    var planId: Int? = null

    @SerializedName("ios_plan_id")
    @Expose
    var iosPlanId: Int? = null

    @SerializedName("payment_id")
    @Expose
    var paymentId: Int? = null

    @SerializedName("price")
    @Expose
    var price: Int? = null

    @SerializedName("ios_price")
    @Expose
    var iosPrice: Int? = null

    @SerializedName("expire_day")
    @Expose
    var expireDay: Int? = null

    /**
     * Gson builds this from the after_redeem object. The parcel code stores it with writeValue,
     * which accepts it only if AfterRedeem is a type that Parcel supports, such as a Parcelable.
     */
    @SerializedName("after_redeem")
    @Expose
    var afterRedeem: AfterRedeem? = null

    /**
     * Reads in exactly the order writeToParcel writes. writeValue records null with its own tag,
     * so each nullable field comes back as null rather than a default.
     */
    constructor(parcel: Parcel) {
        title = parcel.readValue(String::class.java.classLoader) as String?
        photo = parcel.readValue(String::class.java.classLoader) as String?
        activePhoto = parcel.readValue(String::class.java.classLoader) as String?
        buttonText = parcel.readValue(String::class.java.classLoader) as String?
        remainingText = parcel.readValue(String::class.java.classLoader) as String?
        type = parcel.readValue(String::class.java.classLoader) as String?
        isUnlock = parcel.readValue(Int::class.java.classLoader) as Int?
        isRedeem = parcel.readValue(Int::class.java.classLoader) as Int?
        isDisplayReferNow = parcel.readValue(Int::class.java.classLoader) as Int?
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        iosPlanId = parcel.readValue(Int::class.java.classLoader) as Int?
        paymentId = parcel.readValue(Int::class.java.classLoader) as Int?
        price = parcel.readValue(Int::class.java.classLoader) as Int?
        iosPrice = parcel.readValue(Int::class.java.classLoader) as Int?
        expireDay = parcel.readValue(Int::class.java.classLoader) as Int?
        afterRedeem = parcel.readValue(AfterRedeem::class.java.classLoader) as AfterRedeem?
    }

    /**
     * Lets Gson and callers create an empty instance whose fields all start as null.
     */
    constructor()


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * or every later value is read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(photo)
        parcel.writeValue(activePhoto)
        parcel.writeValue(buttonText)
        parcel.writeValue(remainingText)
        parcel.writeValue(type)
        parcel.writeValue(isUnlock)
        parcel.writeValue(isRedeem)
        parcel.writeValue(isDisplayReferNow)
        parcel.writeValue(planId)
        parcel.writeValue(iosPlanId)
        parcel.writeValue(paymentId)
        parcel.writeValue(price)
        parcel.writeValue(iosPrice)
        parcel.writeValue(expireDay)
        parcel.writeValue(afterRedeem)
    }

    companion object CREATOR : Parcelable.Creator<ReferEarnStep> {
        override fun createFromParcel(parcel: Parcel): ReferEarnStep {
            return ReferEarnStep(parcel)
        }

        override fun newArray(size: Int): Array<ReferEarnStep?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Holds one purchasable plan for a payment screen. Gson fills it from the JSON keys named in each
 * @SerializedName, and it moves between Android components as a Parcelable. A Parcel stores no
 * field names, so the Parcel constructor must read values in exactly the order writeToParcel
 * writes them. The nested feature list is always written and read last. Gson uses the no-argument
 * constructor, so a key missing from the JSON keeps the non-null default shown here, while an
 * explicit JSON null overwrites it with null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentScreenPlanData() : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? =""

    @Expose
    @SerializedName("icon")
    var icon: String? =""

    @Expose
    @SerializedName("plan_duration")
    var planDuration: String? =""

    @Expose
    @SerializedName("plan_id")
    var planId: Int? =0

    @Expose
    @SerializedName("is_promocode_applicable")
    var isPromocodeApplicable: Int? =0

    @Expose
    @SerializedName("is_subscription_enabled_for_plan")
    var isSubscriptionEnabledForPlan: Int? =0

    @Expose
    @SerializedName("price")
    var price: String? =""

    @Expose
    @SerializedName("plan_note")
    var planNote: String? =""

    @Expose
    @SerializedName("plan_type")
    var planType: String? =""

    @Expose
    @SerializedName("actual_price")
    var actualPrice: String? =""

    /**
     * Typed Int while the other price fields are String, so it crosses the Parcel as a boxed
     * Integer and is cast back with as Int?.
     */
    @Expose
    @SerializedName("discount_price")
    var discountPrice: Int?=0

    @Expose
    @SerializedName("original_price")
    var originalPrice: String? =""

    @Expose
    @SerializedName("tag_text")
    var tagText: String? =""

    @Expose
    @SerializedName("note")
    var note: String? =""

    @Expose
    @SerializedName("currency")
    var currency: String? =""

    @Expose
    @SerializedName("default_promocode")
    var defaultPromocode: String? =""

    @Expose
    @SerializedName("features_data")
    var featuresData: ArrayList<PaymentScreenPlanFeaturesData>? = ArrayList()

    internal constructor(`in`: Parcel) : this() {
        // Sixteen scalar reads come first, then the feature list, in the same sequence
        // writeToParcel uses. Adding or moving a field on only one side shifts every later read
        // onto the wrong value, and a mismatched type fails at the cast. readList appends into the
        // empty ArrayList created by the field initializer.
        title = `in`.readValue(String::class.java.classLoader) as String?
        icon = `in`.readValue(String::class.java.classLoader) as String?
        planDuration = `in`.readValue(String::class.java.classLoader) as String?
        planId = `in`.readValue(Int::class.java.classLoader) as Int?
        isPromocodeApplicable= `in`.readValue(Int::class.java.classLoader) as Int?
        isSubscriptionEnabledForPlan=`in`.readValue(Int::class.java.classLoader) as Int?
        price =  `in`.readValue(String::class.java.classLoader) as String?
        planNote =`in`.readValue(String::class.java.classLoader) as String?
        planType =`in`.readValue(String::class.java.classLoader) as String?
        actualPrice =`in`.readValue(String::class.java.classLoader) as String?
        discountPrice =`in`.readValue(Int::class.java.classLoader) as Int?
        originalPrice =`in`.readValue(String::class.java.classLoader) as String?
        tagText =`in`.readValue(String::class.java.classLoader) as String?
        note =`in`.readValue(String::class.java.classLoader) as String?
        currency =`in`.readValue(String::class.java.classLoader) as String?
        defaultPromocode =`in`.readValue(String::class.java.classLoader) as String?
        `in`.readList(featuresData!!, PaymentScreenPlanFeaturesData::class.java.classLoader)
    }

    /**
     * writeValue writes a type tag before each value, so a null field comes back as null rather
     * than as its default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(icon)
        dest.writeValue(planDuration)
        dest.writeValue(planId)
        dest.writeValue(isPromocodeApplicable)
        dest.writeValue(isSubscriptionEnabledForPlan)
        dest.writeValue(price)
        dest.writeValue(planNote)
        dest.writeValue(planType)
        dest.writeValue(actualPrice)
        dest.writeValue(discountPrice)
        dest.writeValue(originalPrice)
        dest.writeValue(tagText)
        dest.writeValue(note)
        dest.writeValue(currency)
        dest.writeValue(defaultPromocode)
        // writeList writes the size and then each element through writeValue, so each feature runs
        // its own writeToParcel. A null list is written with size -1, and the reader's loop then
        // adds nothing, so it comes back as an empty list.
        dest.writeList(featuresData)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin exposes it as the static CREATOR field that
     * Android looks up by reflection when it unparcels this class. newArray returns nulls for the
     * caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<PaymentScreenPlanData> {

        override fun createFromParcel(parcel: Parcel): PaymentScreenPlanData {
            return PaymentScreenPlanData(parcel)
        }

        override fun newArray(size: Int): Array<PaymentScreenPlanData?> {
            return arrayOfNulls(size)
        }

    }
}

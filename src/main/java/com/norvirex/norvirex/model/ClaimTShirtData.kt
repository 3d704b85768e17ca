/*
 * Carries the content of a T-shirt claim screen: image strings, title, button text, size list, a
 * nested setting object, a payment-flow value, price strings and terms. Gson reads it from JSON,
 * and it passes between Android components through a Parcel. writeToParcel and the Parcel
 * constructor move the ten fields in the same sequence. The two lists go through
 * writeList/readList and everything else through writeValue/readValue.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults are empty lists, empty strings, a fresh setting object and 0. Gson keeps each default
 * when its key is absent from the JSON.
 */
class ClaimTShirtData() : Parcelable {

    @SerializedName("claim_tshirt_screen_images")
    @Expose
    var claimTshirtScreenImages: MutableList<String>? = ArrayList()

    @SerializedName("claim_tshirt_screen_size_chart_image")
    @Expose
    var claimTshirtScreenSizeChartImage: String? = ""

    @SerializedName("claim_tshirt_screen_title")
    @Expose
    var claimTshirtScreenTitle: String? = ""

    @SerializedName("claim_tshirt_screen_button_text")
    @Expose
    var claimTshirtScreenButtonText: String? = ""

    @SerializedName("claim_tshirt_screen_sizes")
    @Expose
    var tShirtSizes: MutableList<TShirtSize>? = ArrayList()

    @SerializedName("claim_tshirt_screen_setting")
    @Expose
    var setting: ClaimTshirtScreenSetting? = ClaimTshirtScreenSetting()

    @SerializedName("is_enable_payment_flow")
    @Expose
    var isEnablePaymentFlow: Int? = 0

    @SerializedName("pro_tshirt_price")
    @Expose
    var proTshirtPrice: String? = ""

    @SerializedName("pro_tshirt_price_text")
    @Expose
    var proTshirtPriceText: String? = ""

    @SerializedName("claim_tshirt_terms")
    @Expose
    var claimTshirtTTerms: String? = ""

    /**
     * Because this() runs first, both lists are already empty ArrayLists here. readList appends
     * into the list it is given instead of returning a new one, so the reads fill these existing
     * lists, and the null check on the image list passes at this point.
     */
    constructor(parcel: Parcel) : this() {
        // Sizes come first because writeToParcel writes them first. TShirtSize's class loader lets
        // each element be rebuilt.
        parcel.readList(tShirtSizes as List<*>, TShirtSize::class.java.classLoader)
        claimTshirtScreenTitle = parcel.readValue(String::class.java.classLoader) as String?
        claimTshirtScreenImages?.let { parcel.readList(it, String::class.java.classLoader) }
        claimTshirtScreenSizeChartImage = parcel.readValue(String::class.java.classLoader) as String?
        claimTshirtScreenButtonText = parcel.readValue(String::class.java.classLoader) as String?
        setting = parcel.readValue(ClaimTshirtScreenSetting::class.java.classLoader) as ClaimTshirtScreenSetting?
        isEnablePaymentFlow = parcel.readValue(String::class.java.classLoader) as Int?
        proTshirtPrice = parcel.readValue(String::class.java.classLoader) as String?
        proTshirtPriceText = parcel.readValue(String::class.java.classLoader) as String?
        claimTshirtTTerms = parcel.readValue(String::class.java.classLoader) as String?
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Any change to this order needs the same change in the Parcel constructor, or values land
        // in the wrong fields.
        dest.writeList(tShirtSizes)
        dest.writeValue(claimTshirtScreenTitle)
        // writeList stores the element count followed by each element as a value, which readList
        // reads back into the image list.
        dest.writeList(claimTshirtScreenImages)
        dest.writeValue(claimTshirtScreenSizeChartImage)
        dest.writeValue(claimTshirtScreenButtonText)
        dest.writeValue(setting)
        dest.writeValue(isEnablePaymentFlow)
        dest.writeValue(proTshirtPrice)
        dest.writeValue(proTshirtPriceText)
        dest.writeValue(claimTshirtTTerms)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds this companion through the CREATOR name when it rebuilds a
     * ClaimTShirtData from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ClaimTShirtData> {
        override fun createFromParcel(parcel: Parcel): ClaimTShirtData {
            return ClaimTShirtData(parcel)
        }

        override fun newArray(size: Int): Array<ClaimTShirtData?> {
            return arrayOfNulls(size)
        }
    }

}

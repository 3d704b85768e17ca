/*
 * Holds a seller's marketplace profile as Gson parses it from the keys in each SerializedName. It
 * nests posts, brand ads, seller settings and payment info, which carries its own plan list. As a
 * Parcelable, it writes and reads the same sixteen fields in the same order, mixing writeString,
 * writeValue, writeList and writeParcelable. Each field must therefore be read with the method
 * that matches how it was written. SellerSetting and PaymentInfo are stored with writeParcelable
 * and rebuilt with readParcelable.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson constructs through this no-argument constructor, so the initializers below stay in place
 * for keys absent from the response.
 */
class MarketPlaceProfileModel() : Parcelable {
    // PROFILE
    @Expose
    @SerializedName("name")
    var name: String? = ""

    @Expose
    @SerializedName("seller_id")
    var sellerId: Int? = 0

    @Expose
    @SerializedName("is_user_profile_photo")
    var isUserProfilePhoto: Int? = -1

    @Expose
    @SerializedName("mobile")
    var mobile: String? = ""

    @Expose
    @SerializedName("city_id")
    var cityId: Int? = 0

    @Expose
    @SerializedName("city_name")
    var cityName: String? = ""

    @Expose
    @SerializedName("profile_photo")
    var profilePhoto: String? = ""

    @Expose
    @SerializedName("email")
    var email: String? = ""

    @Expose
    @SerializedName("website")
    var website: String? = ""

    @Expose
    @SerializedName("created_date")
    var createdDate: String? = ""

    @Expose
    @SerializedName("my_post")
    var myPost: List<Post>? = mutableListOf()

    @Expose
    @SerializedName("brand_ads")
    var brandAds: MutableList<MarketBrandAdModel>? = mutableListOf()

    /**
     * A fresh SellerSetting and PaymentInfo act as defaults, so a response without these keys
     * still leaves non-null objects here.
     */
    @Expose
    @SerializedName("seller_setting")
    var sellerSetting: SellerSetting? = SellerSetting()

    @Expose
    @SerializedName("payment_details")
    var paymentInfo: PaymentInfo? = PaymentInfo()

    @Expose
    @SerializedName("is_brand_seller")
    var isBrandSeller: Int? = -1

    @Expose
    @SerializedName("market_brand_id")
    var marketPlaceBrandId: Int? = -1

    /**
     * This runs after this(), so myPost and brandAds already hold the empty lists from their
     * initializers. readList adds the parceled items into those lists instead of assigning new
     * ones. Integer fields use a safe cast, so a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        sellerId = parcel.readValue(Int::class.java.classLoader) as? Int
        isUserProfilePhoto = parcel.readValue(Int::class.java.classLoader) as? Int
        mobile = parcel.readString()
        cityId = parcel.readValue(Int::class.java.classLoader) as? Int
        cityName = parcel.readString()
        profilePhoto = parcel.readString()
        email = parcel.readString()
        website = parcel.readString()
        createdDate = parcel.readString()
        parcel.readList(myPost as List<*>, Post::class.java.classLoader)
        parcel.readList(brandAds as List<*>, MarketBrandAdModel::class.java.classLoader)
        // readParcelable uses the class name that writeParcelable stored to rebuild the object,
        // and returns null if null was written.
        sellerSetting = parcel.readParcelable(SellerSetting::class.java.classLoader)
        paymentInfo = parcel.readParcelable(PaymentInfo::class.java.classLoader)
        isBrandSeller = parcel.readValue(Int::class.java.classLoader) as? Int
        marketPlaceBrandId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The Int? fields use writeValue because it can record null, which writeInt cannot. The order
     * here must match the constructor line for line.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(sellerId)
        parcel.writeValue(isUserProfilePhoto)
        parcel.writeString(mobile)
        parcel.writeValue(cityId)
        parcel.writeString(cityName)
        parcel.writeString(profilePhoto)
        parcel.writeString(email)
        parcel.writeString(website)
        parcel.writeString(createdDate)
        parcel.writeList(myPost)
        parcel.writeList(brandAds)
        parcel.writeParcelable(sellerSetting, flags)
        parcel.writeParcelable(paymentInfo, flags)
        parcel.writeValue(isBrandSeller)
        parcel.writeValue(marketPlaceBrandId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Parcel can rebuild profiles; newArray returns an array of nulls of the
     * given size.
     */
    companion object CREATOR : Parcelable.Creator<MarketPlaceProfileModel> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceProfileModel {
            return MarketPlaceProfileModel(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceProfileModel?> {
            return arrayOfNulls(size)
        }
    }
}

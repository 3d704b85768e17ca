/*
 * Carries the setup for a marketplace listing form: a category title and list, a banner title,
 * settings, seller or job user info, and positions. Gson maps these from JSON through the
 * SerializedName keys. Every field is also marked Expose, so a Gson instance that requires that
 * annotation still includes them. The object can be passed through a Parcel, where writeToParcel
 * and the parcel constructor must keep the same six-step order.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketPlaceFormData() : Parcelable {
    /**
     * Because the class has a no-argument constructor, Gson starts from these defaults, so a key
     * missing from the JSON leaves the empty value in place.
     */
    @SerializedName("category_title")
    @Expose
    var categoryTitle: String? = ""

    @SerializedName("category_data")
    @Expose
    var categoryData: List<CategoryData>? = ArrayList()

    @SerializedName("banner_add_title")
    @Expose
    var bannerAddTitle: String? = ""

    @SerializedName("setting_data")
    @Expose
    var settingData: SettingData? = SettingData()

    @SerializedName("seller_info")
    @Expose
    var sellerOrJobUserInfo: SellerOrJobUserInfo? = SellerOrJobUserInfo()

    /**
     * Gson replaces the default with whatever the positions key holds, including null when the key
     * is present with a null value.
     */
    @SerializedName("positions")
    @Expose
    var positions: List<Int>? = ArrayList()

    /**
     * Reads must match writeToParcel's order. Each value written with writeValue is read back with
     * readValue and a nullable cast, so a null written there reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        categoryTitle = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(categoryData as List<*>, CategoryData::class.java.classLoader)
        bannerAddTitle = parcel.readValue(String::class.java.classLoader) as String?
        settingData = parcel.readValue(SettingData::class.java.classLoader) as SettingData?
        sellerOrJobUserInfo = parcel.readValue(SellerOrJobUserInfo::class.java.classLoader) as SellerOrJobUserInfo?
        parcel.readList(positions as List<*>, Int::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryTitle)
        // Lists go through writeList, which tags each element with its kind, so CategoryData items
        // must be a type a Parcel can write.
        parcel.writeList(categoryData)
        parcel.writeValue(bannerAddTitle)
        // settingData and sellerOrJobUserInfo go through writeValue, which accepts only values a
        // Parcel knows how to write, such as Parcelable or Serializable objects.
        parcel.writeValue(settingData)
        parcel.writeValue(sellerOrJobUserInfo)
        parcel.writeList(positions)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves as the Parcelable creator the Android runtime looks up; newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<MarketPlaceFormData> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceFormData {
            return MarketPlaceFormData(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceFormData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one marketplace listing as parsed from JSON by Gson and lets it travel between Android
 * components as a Parcelable. The @SerializedName annotations map snake_case JSON keys onto the
 * Kotlin properties. writeToParcel flattens every property into the Parcel in one fixed order, and
 * the Parcel constructor reads them back in that same order. The CREATOR companion is the entry
 * point Parcel uses to call that constructor. MarketPlaceDetailsData nests an instance of this
 * class and parcels it through the same path.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-arg primary constructor lets Gson create the object before setting fields, so any key
 * missing from the JSON keeps its default below: -1 for numbers, an empty string for text and an
 * empty list for media and cities.
 */
class MarketPlaceData() : Parcelable {

    @SerializedName("user_id")
    @Expose
    var userId: Int? = -1

    @SerializedName("seller_id")
    @Expose
    var sellerId: Int? = -1

    @SerializedName("plan_id")
    @Expose
    var planId: Int? = -1

    @SerializedName("seller_name")
    @Expose
    var sellerName: String? = ""

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = ""

    @SerializedName("market_place_id")
    @Expose
    var marketPlaceId: Int? = -1


    @SerializedName("title")
    @Expose
    var title: String? = ""


    @SerializedName("description")
    @Expose
    var description: String? = ""


    @SerializedName("website_url")
    @Expose
    var websiteUrl: String? = ""

    @SerializedName("action_button_name")
    @Expose
    var actionButtonName: String? = ""

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = ""


    @SerializedName("mobile")
    @Expose
    var mobile: String? = ""

    @SerializedName("email")
    @Expose
    var email: String? = ""


    @SerializedName("contact_type")
    @Expose
    var contactType: String? = ""

    @SerializedName("min_price")
    @Expose
    var minPrice: String? = ""

    @SerializedName("price")
    @Expose
    var price: String? = ""


    @SerializedName("currency_symbol")
    @Expose
    var currencySymbol: String? = ""


    @SerializedName("posted_date")
    @Expose
    var postedDate: String? = ""

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = ""

    /**
     * A missing key leaves -1, but an explicit JSON null sets the field to null. Code that reads
     * these integer fields must handle both values.
     */
    @SerializedName("is_publish")
    @Expose
    var isPublish: Int? = -1

    @SerializedName("is_draft")
    @Expose
    var isDraft: Int? = -1


    @SerializedName("is_active")
    @Expose
    var isActive: Int? = -1

    @SerializedName("is_available")
    @Expose
    var isAvailable: Int? = -1

    @SerializedName("total_view")
    @Expose
    var totalView: Int? = -1

    @SerializedName("marketplace_brand_id")
    @Expose
    var marketPlaceBrandId: Int? = -1


    @SerializedName("is_brand_post")
    @Expose
    var isBrandPost: Int? = -1

    /**
     * Both lists start as empty ArrayLists, and the Parcel constructor depends on this. Its
     * readList call adds items into the existing list instead of assigning a new one.
     */
    @SerializedName("media")
    @Expose
    var marketPlaceMedia: MutableList<Media>? = arrayListOf()

    @SerializedName("cities")
    @Expose
    var cities: MutableList<City>? = arrayListOf()

    /**
     * Reads 26 values and then 2 lists in exactly the order writeToParcel writes them. readValue
     * returns whatever type was tagged at that position, so if the order shifts, an `as Int?` cast
     * can hit a String and throw ClassCastException, or a value can land in the wrong field of the
     * same type.
     */
    constructor(parcel: Parcel) : this() {
        // readValue also restores a null that was written for a null field, so the field becomes
        // null rather than its -1 or empty default.
        userId = parcel.readValue(Int::class.java.classLoader) as Int?
        sellerId = parcel.readValue(Int::class.java.classLoader) as Int?
        planId = parcel.readValue(Int::class.java.classLoader) as Int?
        sellerName = parcel.readValue(String::class.java.classLoader) as String?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        marketPlaceId = parcel.readValue(Int::class.java.classLoader) as Int?
        title = parcel.readValue(String::class.java.classLoader) as String?
        description = parcel.readValue(String::class.java.classLoader) as String?
        websiteUrl = parcel.readValue(String::class.java.classLoader) as String?
        actionButtonName = parcel.readValue(String::class.java.classLoader) as String?
        countryCode = parcel.readValue(String::class.java.classLoader) as String?
        mobile = parcel.readValue(String::class.java.classLoader) as String?
        email = parcel.readValue(String::class.java.classLoader) as String?
        contactType = parcel.readValue(String::class.java.classLoader) as String?
        minPrice = parcel.readValue(String::class.java.classLoader) as String?
        price = parcel.readValue(String::class.java.classLoader) as String?
        currencySymbol = parcel.readValue(String::class.java.classLoader) as String?
        postedDate = parcel.readValue(String::class.java.classLoader) as String?
        createdDate = parcel.readValue(String::class.java.classLoader) as String?
        isPublish = parcel.readValue(Int::class.java.classLoader) as Int?
        isDraft = parcel.readValue(Int::class.java.classLoader) as Int?
        isActive = parcel.readValue(Int::class.java.classLoader) as Int?
        isAvailable = parcel.readValue(Int::class.java.classLoader) as Int?
        totalView = parcel.readValue(Int::class.java.classLoader) as Int?
        marketPlaceBrandId = parcel.readValue(Int::class.java.classLoader) as Int?
        isBrandPost = parcel.readValue(Int::class.java.classLoader) as Int?
        parcel.readList(marketPlaceMedia as List<*>, Media::class.java.classLoader)
        parcel.readList(cities as List<*>, City::class.java.classLoader)
    }

    /**
     * Each writeValue records a type tag before the value and accepts null. A new property must be
     * added at the same position both here and in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(userId)
        dest.writeValue(sellerId)
        dest.writeValue(planId)
        dest.writeValue(sellerName)
        dest.writeValue(profilePhoto)
        dest.writeValue(marketPlaceId)
        dest.writeValue(title)
        dest.writeValue(description)
        dest.writeValue(websiteUrl)
        dest.writeValue(actionButtonName)
        dest.writeValue(countryCode)
        dest.writeValue(mobile)
        dest.writeValue(email)
        dest.writeValue(contactType)
        dest.writeValue(minPrice)
        dest.writeValue(price)
        dest.writeValue(currencySymbol)
        dest.writeValue(postedDate)
        dest.writeValue(createdDate)
        dest.writeValue(isPublish)
        dest.writeValue(isDraft)
        dest.writeValue(isActive)
        dest.writeValue(isAvailable)
        dest.writeValue(totalView)
        dest.writeValue(marketPlaceBrandId)
        dest.writeValue(isBrandPost)
        // writeList passes each element to writeValue, so every Media and City must be a type
        // Parcel can write, or this call throws.
        dest.writeList(marketPlaceMedia)
        dest.writeList(cities)
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * by reflection. This happens when readValue in MarketPlaceDetailsData meets a parceled
     * MarketPlaceData.
     */
    companion object CREATOR : Parcelable.Creator<MarketPlaceData> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceData {
            return MarketPlaceData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, ready for Parcel to fill
         * when reading arrays of this type.
         */
        override fun newArray(size: Int): Array<MarketPlaceData?> {
            return arrayOfNulls(size)
        }
    }
}
